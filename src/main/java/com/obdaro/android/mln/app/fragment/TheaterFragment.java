/*
 * Hosts a WebView's fullscreen custom view in a black FrameLayout that the fragment creates as its
 * own view. The DefaultChromeClient built with this fragment is handed out through
 * getChromeClient. onShowCustomView and onHideCustomView add and remove the view and keep its
 * callback, and a non-null customView is what marks a show as running. Each change is reported to
 * the host activity when it implements Listener.
 */
package com.obdaro.android.mln.app.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

import com.obdaro.android.mln.web.browser.DefaultChromeClient;

/**
 * Shows a web page's custom view (fullscreen web video) over the screen. Its view starts hidden;
 * the host activity, as Listener, shows and hides it when the show starts and ends.
 */
public class TheaterFragment extends Fragment {
    private final DefaultChromeClient chromeClient = new DefaultChromeClient(this);
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;

    public interface Listener {
        void onShowStateChanged(boolean running);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The stage is the fragment's root; both show and hide cast getView() back to ViewGroup,
        // so the root must stay a ViewGroup.
        FrameLayout stage = new FrameLayout(inflater.getContext());
        stage.setBackgroundColor(Color.BLACK);
        stage.setVisibility(View.GONE);
        return stage;
    }

    public DefaultChromeClient getChromeClient() {
        return chromeClient;
    }

    public boolean getShowIsRunning() {
        // A show is running exactly while a custom view is held.
        return customView != null;
    }

    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // One show at a time; a second one is refused at once, as WebView expects.
        if (customView != null || getView() == null) {
            // Also refused before onCreateView or after the view is gone, as there is no stage to
            // add it to; no state changes on this path.
            callback.onCustomViewHidden();
            return;
        }
        // Both fields are set together here and cleared together in onHideCustomView, so the
        // callback is non-null whenever customView is.
        customView = view;
        customViewCallback = callback;
        ((ViewGroup) getView()).addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Notified after the view is added, so getShowIsRunning is already true inside the
        // listener.
        notifyListener(true);
    }

    public void onHideCustomView() {
        if (customView == null) {
            return;
        }
        ((ViewGroup) getView()).removeView(customView);
        customView = null;
        // The WebView may answer with its own onHideCustomView, which then finds no show.
        customViewCallback.onCustomViewHidden();
        customViewCallback = null;
        // Notified last, after the state is cleared, so getShowIsRunning returns false inside the
        // listener.
        notifyListener(false);
    }

    private void notifyListener(boolean running) {
        // An activity that does not implement Listener, or no attached activity, gets no
        // notification.
        if (getActivity() instanceof Listener) {
            ((Listener) getActivity()).onShowStateChanged(running);
        }
    }
}
