/*
 * Content action for sharing through Android, with the shared data as its label.
 */
package com.obdaro.android.mln.session.events.generic;

import com.obdaro.android.mln.session.EventConstants;
import com.obdaro.android.mln.session.events.ActionEvent;

public class ShareEvent extends ActionEvent {

    /**
     * Takes the data before the timestamp, the reverse of most events here.
     */
    public ShareEvent(final String data, final long timestamp) {
        super(timestamp, EventConstants.EVENT_CATEGORY_CONTENT, EventConstants.EVENT_ACTION_SHARE_VIA_ANDROID, data);
    }
}
