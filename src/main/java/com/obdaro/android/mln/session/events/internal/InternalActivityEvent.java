/*
 * Application-category action whose action name comes straight from the caller, so any string
 * passed as eventName is reported as the action. The timestamp is the last argument.
 */
package com.obdaro.android.mln.session.events.internal;

import com.obdaro.android.mln.session.EventConstants;
import com.obdaro.android.mln.session.events.ActionEvent;

/**
 * An application event named by the caller; the label is whom it was presented to.
 */
public class InternalActivityEvent extends ActionEvent {

    public InternalActivityEvent(final String eventName, final String presentedTo, final long timestamp) {
        super(timestamp, EventConstants.EVENT_CATEGORY_APPLICATION, eventName, presentedTo);
    }
}
