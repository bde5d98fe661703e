/*
 * Maps a subcategory to the fragment that displays it, choosing by the subcategory's type. Each
 * branch passes the chosen fragment's factory method one of three inputs: the category and
 * subcategory ids, a navigation URI, or a content path read from the subcategory. Types without a
 * branch, a null subcategory, and radar without working Play services all fall back to
 * UnsupportFragment, which shows a plain text label.
 */
package com.obdaro.android.mln.categoryviewer;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdaro.android.mln.R;
import com.obdaro.android.mln.app.fragment.TrafficFragment;
import com.obdaro.android.mln.app.fragment.WeatherForecastFragment;
import com.obdaro.android.mln.app.ui.stream.gallery.fragments.GalleryStreamFragment;
import com.obdaro.android.mln.app.ui.stream.video.fragments.VideoStreamFragment;
import com.obdaro.android.mln.application.MobileLocalNews;
import com.obdaro.android.mln.audio.data.PlayableAudioEntry;
import com.obdaro.android.mln.audio.views.StreamingAudioFragment;
import com.obdaro.android.mln.categoryviewer.webfragments.WebViewFragment;
import com.obdaro.mlndata.content.Subcategory;
import com.obdaro.mlndata.uri.MlnNavUri;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import java.util.Iterator;

public class SubcategoryFragmentFactory {
    /**
     * Argument key under which UnsupportFragment stores the id it displays.
     */
    private static final String INDEX_KEY = "index";

    /**
     * Never returns null, because when no branch yields a fragment it returns an UnsupportFragment
     * carrying the subcategory id, or null for a null subcategory.
     */
    public static Fragment createSubcategoryView(Context context, String catId, Subcategory subcategory) {
        Fragment result = null;
        if (subcategory != null) {
            switch (subcategory.getSubcategoryType()) {
                case TRAFFIC:
                    result = TrafficFragment.newInstance(catId, subcategory.getId());
                    break;
                case WEATHER:
                    result = WeatherForecastFragment.newInstance(Optional.absent());
                    break;
                case RADAR:
                    // Radar needs Google Play services, and any status other than SUCCESS leaves
                    // result null and so falls back to UnsupportFragment.
                    int playServiceStatus = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
                    if (playServiceStatus == ConnectionResult.SUCCESS) {
                        result = MobileLocalNews.getWeatherModule().getRadarProvider().newRadarFragment(null);
                    }
                    break;
                // These three types share the mixed stream fragment, as MULTI_SLIDESHOW does
                // below.
                case ARTICLE_STREAM:
                case ARTICLE:
                case PUSH:
                    result = MixedStreamFragment.newInstance(catId, subcategory.getId());
                    break;
                case AUDIO_STREAM:
                    // The navigation URI here uses the subcategory's parent id rather than catId,
                    // and getPathForSubcategory throws if no path is defined.
                    PlayableAudioEntry taggedItem = new PlayableAudioEntry(
                            getPathForSubcategory(subcategory),
                            subcategory.getImageUrl(),
                            context.getString(R.string.streaming),
                            subcategory.getName(),
                            subcategory,
                            new MlnNavUri(subcategory.getParent().getId(), subcategory.getId())
                    );
                    result = StreamingAudioFragment.newInstance(taggedItem);
                    break;
                case MULTI_SLIDESHOW:
                    result = MixedStreamFragment.newInstance(catId, subcategory.getId());
                    break;
                case SLIDESHOW:
                    result = GalleryStreamFragment.newInstance(new MlnNavUri(catId, subcategory.getId()));
                    break;
                case VIDEO:
                    result = VideoStreamFragment.newInstance(new MlnNavUri(catId, subcategory.getId()));
                    break;
                case UGC:
                    result = UGCFragment.newInstance(catId, subcategory.getId());
                    break;
                case WEB_VIEW:
                    final String path = getPathForSubcategory(subcategory);
                    // A path containing ".m3u" anywhere, which also covers ".m3u8", opens in the
                    // video fragment, and all other paths load in a web view.
                    if(path.contains(".m3u")) {
                        result = VideoFragment.newInstance(catId, subcategory.getId(), path);
                    } else {
                        result = WebViewFragment.newInstance(catId, subcategory.getId(), path);
                    }
                    break;
            }
        }
        if (result == null) {
            result = UnsupportFragment.newInstance(subcategory != null ? subcategory.getId() : null);
        }
        return result;
    }

    /**
     * Returns the first element of the subcategory's path iterable, and an empty one fails with
     * IllegalStateException whose message names the subcategory.
     */
    private static String getPathForSubcategory(Subcategory subcategory) {
        Iterator<String> pathIterator = subcategory.get().iterator();
        Preconditions.checkState(pathIterator.hasNext(), "Subcategory found without a defined path " + subcategory);
        return pathIterator.next();
    }

    public static class UnsupportFragment extends Fragment {
        public static UnsupportFragment newInstance(String index) {
            UnsupportFragment f = new UnsupportFragment();

            Bundle args = new Bundle();
            args.putString(INDEX_KEY, index);
            f.setArguments(args);

            return f;
        }

        public String getShownIndex() {
            return getArguments().getString(INDEX_KEY);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView text = null;
            // Without a container there is nothing to attach the view to, so no view is created.
            if (container == null) {
                return null;
            }

            text = new TextView(getActivity());
            // Converts 4 dp to pixels for this screen, so at density 2.0 the padding is 8 px.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    4, getActivity().getResources().getDisplayMetrics());
            text.setPadding(padding, padding, padding, padding);
            text.setText("Unsupported " + getShownIndex());

            return text;
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            // Adds one entry, so the saved Bundle is never empty.
            outState.putString("FAKE_KEY", "FAKE_VALUE");
            super.onSaveInstanceState(outState);
        }
    }
}
