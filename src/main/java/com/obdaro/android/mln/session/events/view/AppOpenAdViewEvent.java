/*
 * Screen view of the app-open ad, always named "App Open Ad".
 */
package com.obdaro.android.mln.session.events.view;

import com.obdaro.android.mln.session.events.ScreenEvent;

public class AppOpenAdViewEvent extends ScreenEvent {

    public AppOpenAdViewEvent(final long timestamp) {
        super(timestamp, "App Open Ad");
    }
}
