/*
 * Keeps an in-memory debug log of the session and posts it when the session ends. Each activity
 * pause or resume, crash report, Google Analytics event or screen, and session start or end
 * becomes a timestamped EventEntry. Events and screens are also counted by key. endSession builds
 * a Summary of the entries plus both count maps sorted by count, serialises it with Gson and posts
 * it as a gist through GistUtils. On success it opens an email share intent carrying the returned
 * string. endSession does not clear the entries or counts, so a later session's summary still
 * includes earlier ones.
 */
package com.obdaro.android.mln.session.doapp.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obdaro.android.mln.application.MobileLocalNews;
import com.obdaro.android.mln.debug.GistUtils;
import com.obdaro.android.mln.session.ReadableSessionInfo;
import com.obdaro.android.mln.session.events.BaseEventRecorder;
import com.obdaro.android.mln.session.events.Event;
import com.obdaro.android.mln.session.google.analytics.GoogleAnalyticsEvent;
import com.obdaro.android.mln.session.google.analytics.GoogleAnalyticsScreen;
import com.obdaro.time.Clock;
import com.google.common.base.Functions;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Ordering;
import com.google.gson.Gson;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import rx.Subscription;
import rx.functions.Action1;

import timber.log.Timber;

public class DebugEventRecorder extends BaseEventRecorder {
	
	/**
	 * addEntry appends here in call order. endSession hands this same list to the Summary rather
	 * than a copy.
	 */
	private List<EventEntry> entries = Lists.newArrayList();
	
    public static final String EVENT_TYPE_EVENT = "event";
    public static final String EVENT_TYPE_SCREEN = "screen";
    public static final String EVENT_TYPE_ACTIVITY_RESUME = "onActivityResumed";
    public static final String EVENT_TYPE_ACTIVITY_PAUSE = "onActivityPaused";

	/**
	 * Keyed by "Category=...,Action=..." without label or value, so events that differ only in
	 * label or value share one count.
	 */
	private Map<String, Integer> eventCounts = Maps.newHashMap();
    /**
     * Keyed by the screen name alone.
     */
    private Map<String, Integer> screenCounts = Maps.newHashMap();

	/**
	 * Formats clock.now() for each entry down to milliseconds, with the zone offset.
	 */
	private static final DateTimeFormatter FORMATTER = DateTimeFormat.forPattern("YYYY-MM-dd HH:mm:ss.SSS Z");
	
	private Clock clock;
    /**
     * Kept so a later endSession can unsubscribe the previous gist post before starting another,
     * which also drops that earlier post's email callback.
     */
    private Subscription endSessionSubscription;

    public DebugEventRecorder(final Clock clock) {
		this.clock = clock; 
	}
	
	private void addEntry(final String eventType, final String data)
	{
	    // The time comes from the injected clock when the entry is added, not from any time
	    // carried by the event.
	    entries.add(new EventEntry(FORMATTER.print(clock.now()), eventType, data));
	}

    public void onCrash() {
        Timber.d("%s: %s", EVENT_TYPE_EVENT, "Application Crashed");
        addEntry(EVENT_TYPE_EVENT, "Application Crashed");
    }
    
    @Override
    public void onActivityPaused(final Activity activity) {
        // The log line shows the full class, while the stored entry keeps only the simple name.
        Timber.d("%s: %s", EVENT_TYPE_ACTIVITY_PAUSE, activity.getClass());
        addEntry(EVENT_TYPE_ACTIVITY_PAUSE, activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityResumed(final Activity activity) {
        Timber.d("%s: %s", EVENT_TYPE_ACTIVITY_RESUME, activity.getClass());
        addEntry(EVENT_TYPE_ACTIVITY_RESUME, activity.getClass().getSimpleName());
    }

    @Override
    public void onEvent(final Event event){
        // This is a separate if, not an else-if, so an object that is both an event and a screen
        // is recorded as each.
        if(event instanceof GoogleAnalyticsEvent){
            final GoogleAnalyticsEvent googleAnalyticsEvent = (GoogleAnalyticsEvent) event;
            final String eCat = googleAnalyticsEvent.getEventCategory();
            final String eAction = googleAnalyticsEvent.getEventAction();
            final String eLabel = googleAnalyticsEvent.getEventLabel();
            final Optional<Long> eValue = googleAnalyticsEvent.getEventValue();

            recordEvent(eCat, eAction, eLabel, eValue);
        }
        if(event instanceof GoogleAnalyticsScreen) {
            final GoogleAnalyticsScreen screen = (GoogleAnalyticsScreen) event;
            final String screenName = screen.getScreenName();
            recordScreenChange(screenName);
        }
    }

    private void recordScreenChange(final String screenName){
        Timber.d("onScreenChange: " + screenName);
        addEntry(EVENT_TYPE_SCREEN, screenName);
        // A missing key counts as zero, so the first visit to a screen stores 1 and the third
        // stores 3.
        Integer newCount = screenCounts.get(screenName);
        if (newCount == null) {
            newCount = 1;
        } else {
            newCount += 1;
        }
        screenCounts.put(screenName, newCount);
    }
    private void recordEvent(final String eCat, final String eAction, final String eLabel, final Optional<Long> value){
        Timber.d("onEvent: Category=%s, Action=%s, Label=%s, Value=%s",
                eCat, eAction, eLabel, value.orNull());
        // An absent value is written as the text "null" through orNull and String.valueOf, for
        // example ",value=null".
        addEntry(EVENT_TYPE_EVENT, "Category="+eCat
                +",Action="+eAction
                +",Label="+eLabel
                +",value="+String.valueOf(value.orNull()));
        // The count key leaves out the label, matching the key built for the put below.
        Integer newCount = eventCounts.get("Category="+eCat+",Action="+eAction);
        if (newCount == null) {
            newCount = 1;
        } else {
            newCount += 1;
        }
        eventCounts.put("Category="+eCat+",Action="+eAction, newCount);
    }
    @Override
    public void endSession(final Context context, final ReadableSessionInfo info)
    {
        // Cancels any gist post still pending from an earlier endSession, so at most one post is
        // in flight.
        if (endSessionSubscription != null) {
            endSessionSubscription.unsubscribe();
        }
        Timber.d("endSession %s", info.getSessionId());
        // Added before the summary is built, so the end marker is the last entry in the posted
        // list.
        addEntry("sessionEnd", "Session " + info.getSessionId() + " @" + Long.toString(clock.timestamp()));
    	final String sessionId = info.getSessionId();
        Summary summary = new Summary();
        summary.events = entries;
        // Sorts keys by descending count and breaks ties alphabetically: counts {A=2, B=5, C=2}
        // come out as B, A, C. The tie-break is needed because a TreeMap treats keys that compare
        // equal as one key. Without it, keys with equal counts would collapse into a single entry.
        // forMap looks up counts in eventCounts, so every key put here must exist in that map,
        // which putAll from it guarantees.
        Comparator<String> eventValueComparator = Ordering.natural().reverse().onResultOf(Functions.forMap(eventCounts)).compound(Ordering.natural());
        summary.eventSummary = new TreeMap<>(eventValueComparator);
        summary.eventSummary.putAll(eventCounts);
        Comparator<String> screenValueComparator = Ordering.natural().reverse().onResultOf(Functions.forMap(screenCounts)).compound(Ordering.natural());
        summary.screenSummary = new TreeMap<>(screenValueComparator);
        summary.screenSummary.putAll(screenCounts);
    	// postGist returns an Rx observable. Each emitted string goes into the email as the gist
    	// URL, and errors are only logged.
    	endSessionSubscription = GistUtils.postGist("Session " + sessionId, sessionId + ".json", new Gson().toJson(summary)).subscribe(new Action1<String>() {

            @Override
            public void call(final String s) {
                emailPostedSessionGist(context, sessionId, s);
            }
        }, new Action1<Throwable>() {

            @Override
            public void call(Throwable throwable) {
                Timber.e(throwable, "Failed to post MLNSession gist");
            }
        });
    }

    private void emailPostedSessionGist(Context context, String sessionId, String gistUrl) {
        // Builds a plain-text ACTION_SEND intent with subject, recipients and a body that includes
        // the app id, phone model and the gist URL, then starts it from the given context.
        final Intent ishare = new Intent(Intent.ACTION_SEND);
        ishare.putExtra(Intent.EXTRA_SUBJECT, "Gist for Session " + sessionId);
        ishare.setType("text/plain");
        ishare.putExtra(Intent.EXTRA_EMAIL, new String[]{"dev.one@mail.example", "dev.two@mail.example"});
        String body = String.format("AppId: %s, Version: %s, Build #%s, Phone: %s\n\nGist URL: %s",
                MobileLocalNews.getAppId(), "v4.27.0.5", 4908038, MobileLocalNews.getPhoneModel(), gistUrl);
        ishare.putExtra(Intent.EXTRA_TEXT, body);
        context.startActivity(ishare);
    }

    @Override
    public void startSession(final Context context, final String packageName, final String version, final ReadableSessionInfo info)
    {
    	// Unlike the pause and resume overrides, this one also runs the base class behaviour
    	// before logging.
    	super.startSession(context, packageName, version, info);
    	Timber.d("startSession for %s - %s : start session %s at %s",
				packageName,
				version,
				info.getSessionId(),
				info.getStartDate());
    	addEntry("sessionStart", "Session " + info.getSessionId() + " @" + Long.toString(clock.timestamp()));
    }    
    
    public Iterable<EventEntry> getEntries()
    {
    	// Returns a snapshot copy, so callers cannot change the log and entries added later do not
    	// appear in it.
    	return ImmutableList.copyOf(entries);
    }

    @SuppressWarnings("UnusedDeclaration")
    public class EventEntry
    {
    	public EventEntry(final String timeStamp, final String type, final String data) {
			this.time = timeStamp;
			this.type = type;
			this.data = data;
		}
		public String time;
    	public String type;
    	public String data;
    }

    @SuppressWarnings("UnusedDeclaration")
    private class Summary {
        List<EventEntry> events;
        Map<String, Integer> eventSummary;
        Map<String, Integer> screenSummary;
    }

}
