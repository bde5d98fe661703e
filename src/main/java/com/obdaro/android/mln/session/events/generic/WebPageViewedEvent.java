/*
 * Content action for a web page view, labelled with the page URL as given. The constructor takes
 * the URL before the timestamp.
 */
package com.obdaro.android.mln.session.events.generic;

import com.obdaro.android.mln.session.EventConstants;
import com.obdaro.android.mln.session.events.ActionEvent;

public class WebPageViewedEvent extends ActionEvent {

    public WebPageViewedEvent(final String pageUrl, final long timestamp) {
        super(timestamp, EventConstants.EVENT_CATEGORY_CONTENT, EventConstants.EVENT_ACTION_WEB_PAGE_VIEWED, pageUrl);
    }
}
