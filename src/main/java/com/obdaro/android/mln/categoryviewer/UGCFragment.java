package com.obdaro.android.mln.categoryviewer;

import com.obdaro.android.mln.categoryviewer.webfragments.WebViewFragment;
import com.obdaro.mlndata.content.SubcategoryType;
import com.obdaro.mlndata.uri.MlnNavUri;

/**
 * The page of a user-generated-content subcategory, where readers send in their own material.
 */
public class UGCFragment extends WebViewFragment {

    public static UGCFragment newInstance(String catId, String subcatId) {
        return withPath(new UGCFragment(), catId, subcatId, pathOf(findSubcategory(new MlnNavUri(catId, subcatId))));
    }

    @Override
    protected SubcategoryType getSubcatType() {
        return SubcategoryType.UGC;
    }
}
