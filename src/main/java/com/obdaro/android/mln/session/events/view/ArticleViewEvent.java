/*
 * Screen view of one article, named by its place in the content tree. Null parts become the
 * unknown marker.
 */
package com.obdaro.android.mln.session.events.view;

import com.obdaro.android.mln.session.events.ScreenEvent;

/**
 * The screen name is "category / subcategory / recorded name".
 */
public class ArticleViewEvent extends ScreenEvent {

    public ArticleViewEvent(final long timestamp, final String catName, final String subCatName,
                            final String recordedName) {
        super(timestamp, PATH.join(catName, subCatName, recordedName));
    }
}
