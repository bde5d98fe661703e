/*
 * Screen view of the loading screen, always named "Loading Screen".
 */
package com.obdaro.android.mln.session.events.view;

import com.obdaro.android.mln.session.events.ScreenEvent;

public class LoadingScreenViewEvent extends ScreenEvent {

    public LoadingScreenViewEvent(final long timestamp) {
        super(timestamp, "Loading Screen");
    }
}
