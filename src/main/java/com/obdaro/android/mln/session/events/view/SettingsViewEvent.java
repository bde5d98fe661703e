/*
 * Screen view of the settings page, always named "Settings".
 */
package com.obdaro.android.mln.session.events.view;

import com.obdaro.android.mln.session.events.ScreenEvent;

public class SettingsViewEvent extends ScreenEvent {

    public SettingsViewEvent(final long timestamp) {
        super(timestamp, "Settings");
    }
}
