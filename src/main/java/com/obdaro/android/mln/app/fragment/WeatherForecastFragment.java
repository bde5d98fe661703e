/*
 * Builds the weather WebViewFragment by looking up the WEATHER subcategory through a jump uri,
 * then passing withPath its category and subcategory ids and either the caller's url or that
 * subcategory's path.
 */
package com.obdaro.android.mln.app.fragment;

import com.obdaro.android.mln.categoryviewer.webfragments.WebViewFragment;
import com.obdaro.mlndata.content.Subcategory;
import com.obdaro.mlndata.content.SubcategoryType;
import com.obdaro.mlndata.uri.MlnJumpUri;
import com.google.common.base.Optional;

/**
 * The forecast: the page of the loaded content's weather subcategory.
 */
public class WeatherForecastFragment extends WebViewFragment {

    /**
     * @param url a page to show instead of the weather subcategory's
     */
    public static WeatherForecastFragment newInstance(Optional<String> url) {
        Subcategory weather = findSubcategory(new MlnJumpUri(SubcategoryType.WEATHER));
        // When no weather subcategory is found both ids are null, and the path is the given url or
        // whatever pathOf returns for null.
        return withPath(new WeatherForecastFragment(),
                weather == null ? null : weather.getParent().getId(),
                weather == null ? null : weather.getId(),
                url.isPresent() ? url.get() : pathOf(weather));
    }

    @Override
    protected SubcategoryType getSubcatType() {
        return SubcategoryType.WEATHER;
    }
}
