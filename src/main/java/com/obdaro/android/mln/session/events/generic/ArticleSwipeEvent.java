/*
 * Content action for swiping between articles. It carries no label, so only its category and
 * action tell it apart.
 */
package com.obdaro.android.mln.session.events.generic;

import com.obdaro.android.mln.session.EventConstants;
import com.obdaro.android.mln.session.events.ActionEvent;

public class ArticleSwipeEvent extends ActionEvent {

    public ArticleSwipeEvent(final long timestamp) {
        super(timestamp, EventConstants.EVENT_CATEGORY_CONTENT, EventConstants.EVENT_ACTION_SWIPE, null);
    }
}
