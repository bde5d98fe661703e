/*
 * Navigation action for opening an article set, labelled with category and subcategory joined by
 * PATH, as in "News / Local". A null name shows as the unknown marker.
 */
package com.obdaro.android.mln.session.events.generic;

import com.obdaro.android.mln.session.EventConstants;
import com.obdaro.android.mln.session.events.ActionEvent;

public class ArticleSetOpenEvent extends ActionEvent {

    public ArticleSetOpenEvent(final long timestamp, final String catName, final String subCatName) {
        super(timestamp, EventConstants.EVENT_CATEGORY_NAVIGATION, EventConstants.EVENT_ACTION_ARTICLE_SET_OPEN,
              PATH.join(catName, subCatName));
    }
}
