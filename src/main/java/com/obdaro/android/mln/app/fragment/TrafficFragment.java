/*
 * Creates a WebViewFragment for a category and subcategory id pair, passing withPath the path that
 * pathOf gives for the subcategory found by a nav uri of those ids.
 */
package com.obdaro.android.mln.app.fragment;

import com.obdaro.android.mln.categoryviewer.webfragments.WebViewFragment;
import com.obdaro.mlndata.content.SubcategoryType;
import com.obdaro.mlndata.uri.MlnNavUri;

/**
 * The traffic subcategory's page.
 */
public class TrafficFragment extends WebViewFragment {

    public static TrafficFragment newInstance(String catId, String subcatId) {
        return withPath(new TrafficFragment(), catId, subcatId, pathOf(findSubcategory(new MlnNavUri(catId, subcatId))));
    }

    @Override
    protected SubcategoryType getSubcatType() {
        // Fixes the type the base fragment reports for this page.
        return SubcategoryType.TRAFFIC;
    }
}
