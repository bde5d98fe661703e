/*
 * Base for analytics events. A subclass constructor passes the timestamp up, then calls putContext
 * for any extra fields. A recorder later merges those fields over its own base data through
 * getContextData. Labels built from names go through PATH, so a null part becomes the unknown
 * marker instead of failing.
 */
package com.obdaro.android.mln.session.events;

import com.obdaro.android.mln.session.EventConstants;
import com.google.common.base.Joiner;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds an event's timestamp and the context data it adds to the recorder's base data.
 */
public abstract class BaseEvent implements Event {

    /**
     * Joins category, subcategory and item names into one label, as in "News / Top Stories".
     */
    protected static final Joiner PATH = Joiner.on(" / ").useForNull(EventConstants.UNKNOWN);

    private final long timestamp;
    private final Map<String, Object> contextData = new HashMap<>();

    protected BaseEvent(final long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Null values are left out.
     */
    protected final void putContext(final String key, final Object value) {
        if (value != null) {
            contextData.put(key, value);
        }
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Copies base, then overlays this event's entries, so on a shared key the event's value wins
     * and base itself is left unchanged. For example, base {app=A} with context
     * {mln.subcategoryType=VIDEO} gives a map holding both keys.
     */
    public Map<String, Object> getContextData(final Map<String, Object> base) {
        final Map<String, Object> data = new HashMap<>(base);
        data.putAll(contextData);
        return data;
    }
}
