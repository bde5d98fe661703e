/*
 * Navigation action for scrolling a stream, carrying the subcategory type as context data.
 */
package com.obdaro.android.mln.session.events.view;

import com.obdaro.android.mln.session.EventConstants;
import com.obdaro.android.mln.session.events.ActionEvent;
import com.obdaro.mlndata.content.SubcategoryType;
import com.google.common.base.Optional;

/**
 * The label is the subcategory name and the value the position scrolled to.
 */
public class StreamScrollEvent extends ActionEvent {

    public StreamScrollEvent(final long timestamp, final SubcategoryType type, final String subCatName,
                             final int positionInList) {
        // The int position widens to long for the event value, so 12 becomes 12L. The value is
        // always present.
        super(timestamp, EventConstants.EVENT_CATEGORY_NAVIGATION, EventConstants.EVENT_ACTION_SCROLL_STREAM,
              subCatName, Optional.of((long) positionInList));
        // A null type leaves the context key out.
        putContext("mln.subcategoryType", type);
    }
}
