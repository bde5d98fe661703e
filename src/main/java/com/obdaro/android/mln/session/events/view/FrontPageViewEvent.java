/*
 * Screen view of the front page, named by the front-page constant for both trackers.
 */
package com.obdaro.android.mln.session.events.view;

import com.obdaro.android.mln.session.EventConstants;
import com.obdaro.android.mln.session.events.ScreenEvent;

public class FrontPageViewEvent extends ScreenEvent {

    public FrontPageViewEvent(final long timestamp) {
        super(timestamp, EventConstants.FRONTPAGE);
    }
}
