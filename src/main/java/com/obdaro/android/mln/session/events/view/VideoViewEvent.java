/*
 * Screen view of a video, named by category, subcategory and recorded name, with the subcategory
 * type in context. Here the type parameter comes after the names, unlike in SubcategoryViewEvent.
 */
package com.obdaro.android.mln.session.events.view;

import com.obdaro.android.mln.session.events.ScreenEvent;
import com.obdaro.mlndata.content.SubcategoryType;

/**
 * The screen name is "category / subcategory / recorded name".
 */
public class VideoViewEvent extends ScreenEvent {

    public VideoViewEvent(final long timestamp, final String catName, final String subCatName,
                          final SubcategoryType type, final String recordedName) {
        super(timestamp, PATH.join(catName, subCatName, recordedName));
        putContext("mln.subcategoryType", type);
    }
}
