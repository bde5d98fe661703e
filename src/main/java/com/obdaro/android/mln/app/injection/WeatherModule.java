/*
 * Supplies radar screens: the module owns one RadarProvider, which builds a RadarFragment carrying
 * the url to load in its arguments. When the fragment creates its view it builds a
 * JavaScript-enabled WebView and loads that url, or, for a null url, the first entry of the RADAR
 * subcategory found in the loaded content.
 */
package com.obdaro.android.mln.app.injection;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obdaro.android.mln.application.MobileLocalNews;
import com.obdaro.mlndata.content.Subcategory;
import com.obdaro.mlndata.content.SubcategoryType;
import com.obdaro.mlndata.uri.MlnJumpUri;
import com.obdaro.mlndata.uri.MlnUris;
import com.google.common.collect.Iterables;

public class WeatherModule {
    private final RadarProvider radarProvider = new RadarProvider();

    public RadarProvider getRadarProvider() {
        return radarProvider;
    }

    public static class RadarProvider {

        /**
         * @param url the page to show; null shows the first RADAR subcategory's page
         */
        public Fragment newRadarFragment(@Nullable String url) {
            Bundle args = new Bundle();
            // A null url is stored as is; the fragment takes it as the request to look up the
            // radar page.
            args.putString(RadarFragment.ARG_URL, url);
            RadarFragment fragment = new RadarFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }

    /**
     * Shows the radar page in a WebView.
     */
    public static class RadarFragment extends Fragment {
        static final String ARG_URL = "url";

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            WebView webView = new WebView(getActivity());
            webView.getSettings().setJavaScriptEnabled(true);
            // A plain WebViewClient makes link navigation load inside this WebView rather than
            // being handed to another app.
            webView.setWebViewClient(new WebViewClient());
            // Arguments are kept across fragment re-creation, so the url is read from them here
            // rather than from a field.
            String url = getArguments().getString(ARG_URL);
            if (url == null) {
                url = radarPage();
            }
            // With no url given and no radar subcategory, or one with no entries, the WebView is
            // returned blank.
            if (url != null) {
                webView.loadUrl(url);
            }
            return webView;
        }

        @Nullable
        private static String radarPage() {
            Subcategory radar = MlnUris.getSubcategory(MobileLocalNews.getContentRetriever(),
                    new MlnJumpUri(SubcategoryType.RADAR)).first().orNull();
            // Takes the subcategory's first element as the page url; an empty one yields null.
            return radar == null ? null : Iterables.getFirst(radar.get(), null);
        }
    }
}
