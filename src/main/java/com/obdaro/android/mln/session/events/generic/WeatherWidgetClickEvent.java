/*
 * Navigation action for a tap on the weather widget. The label is always the user-click constant,
 * so instances differ only in their timestamp.
 */
package com.obdaro.android.mln.session.events.generic;

import com.obdaro.android.mln.session.EventConstants;
import com.obdaro.android.mln.session.events.ActionEvent;

public class WeatherWidgetClickEvent extends ActionEvent {

    public WeatherWidgetClickEvent(final long timestamp) {
        super(timestamp, EventConstants.EVENT_CATEGORY_NAVIGATION, EventConstants.EVENT_ACTION_WEATHER_WIDGET_CLICK,
              EventConstants.USER_CLICK);
    }
}
