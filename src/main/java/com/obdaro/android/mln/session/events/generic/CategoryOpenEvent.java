/*
 * Navigation action for choosing a top-level category.
 */
package com.obdaro.android.mln.session.events.generic;

import com.obdaro.android.mln.session.EventConstants;
import com.obdaro.android.mln.session.events.ActionEvent;

/**
 * The label is "Root Category: " followed by the category name.
 */
public class CategoryOpenEvent extends ActionEvent {

    /**
     * Uses plain string concatenation rather than PATH, so a null name is appended as the text
     * "null" instead of the unknown marker.
     */
    public CategoryOpenEvent(final long timestamp, final String catName) {
        super(timestamp, EventConstants.EVENT_CATEGORY_NAVIGATION, EventConstants.EVENT_ACTION_CATEGORY_SELECTED,
              EventConstants.ROOT_CATEGORY + catName);
    }
}
