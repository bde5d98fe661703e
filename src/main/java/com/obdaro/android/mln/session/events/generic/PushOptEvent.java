/*
 * Application action recording a change of the push option.
 */
package com.obdaro.android.mln.session.events.generic;

import com.obdaro.android.mln.session.EventConstants;
import com.obdaro.android.mln.session.events.ActionEvent;

/**
 * The label holds the change, as in "0 to 2".
 */
public class PushOptEvent extends ActionEvent {

    /**
     * Both ints are written in decimal, old value first, so a change from 2 to 0 reads "2 to 0".
     */
    public PushOptEvent(final long timestamp, final int oldPushOption, final int newPushOption) {
        super(timestamp, EventConstants.EVENT_CATEGORY_APPLICATION, EventConstants.EVENT_ACTION_PUSH_OPTION,
              oldPushOption + " to " + newPushOption);
    }
}
