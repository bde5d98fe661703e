/*
 * Screen view of a subcategory page, named by category and subcategory joined with PATH. Its type
 * goes into context under mln.subcategoryType and is dropped when null.
 */
package com.obdaro.android.mln.session.events.view;

import com.obdaro.android.mln.session.events.ScreenEvent;
import com.obdaro.mlndata.content.SubcategoryType;

/**
 * The screen name is "category / subcategory".
 */
public class SubcategoryViewEvent extends ScreenEvent {

    public SubcategoryViewEvent(final long timestamp, final SubcategoryType type, final String catName,
                                final String subCatName) {
        super(timestamp, PATH.join(catName, subCatName));
        putContext("mln.subcategoryType", type);
    }
}
