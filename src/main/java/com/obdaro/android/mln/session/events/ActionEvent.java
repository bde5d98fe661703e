package com.obdaro.android.mln.session.events;

import com.obdaro.android.mln.session.adobe.analytics.AdobeAction;
import com.obdaro.android.mln.session.google.analytics.GoogleAnalyticsEvent;
import com.google.common.base.Optional;

/**
 * An event recorded as a Google Analytics event and an Adobe action named by its event action.
 */
public abstract class ActionEvent extends BaseEvent implements GoogleAnalyticsEvent, AdobeAction {

    private final String category;
    private final String action;
    private final String label;
    private final Optional<Long> value;

    protected ActionEvent(final long timestamp, final String category, final String action, final String label) {
        this(timestamp, category, action, label, Optional.<Long>absent());
    }

    protected ActionEvent(final long timestamp, final String category, final String action, final String label,
                          final Optional<Long> value) {
        super(timestamp);
        this.category = category;
        this.action = action;
        this.label = label;
        this.value = value;
        putContext("mln.category", category);
        putContext("mln.label", label);
        putContext("mln.value", value.orNull());
    }

    @Override
    public String getEventCategory() {
        return category;
    }

    @Override
    public String getEventAction() {
        return action;
    }

    @Override
    public String getEventLabel() {
        return label;
    }

    @Override
    public Optional<Long> getEventValue() {
        return value;
    }

    @Override
    public String getActionName() {
        return action;
    }
}
