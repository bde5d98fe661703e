/*
 * Intercepts URL loads in a WebView and turns those recognised as MLN signals into callbacks on a
 * SignalReceiver. processUrlLoad parses the URL into a PreSignal and dispatches on its action path
 * to one of three send methods. It reports HANDLED for those paths and CONTINUE for anything else.
 * The receiver is held weakly, so once it is collected every URL continues untouched.
 */
package com.obdaro.android.mln.articles.web.extensions;

import android.support.annotation.NonNull;
import android.webkit.WebView;

import com.obdaro.android.mln.web.signals.AppEventSignal;
import com.obdaro.android.mln.web.signals.NavigationSignal;
import com.obdaro.android.mln.web.signals.OpenSignal;
import com.obdaro.android.mln.web.signals.PageReadySignal;
import com.obdaro.android.mln.web.signals.PreSignal;
import com.obdaro.android.mln.web.signals.SignalReceiver;
import com.google.common.base.Optional;

import java.lang.ref.WeakReference;

import timber.log.Timber;

public class MLNSignalExtension implements WebViewExtension {
    public static final String OPEN_PATH = "/open";
    public static final String NAVIGATION_PATH = "/nav";
    public static final String EVENT_PATH = "/event";

    /**
     * Weak, so the extension does not keep the receiver alive.
     */
    private WeakReference<SignalReceiver> wReceiver;

    public MLNSignalExtension(SignalReceiver receiver) {
        wReceiver = new WeakReference<>(receiver);
    }

    @NonNull
    @Override
    public ProcessingStatus processUrlLoad(WebView view, String url) {
        ProcessingStatus status = ProcessingStatus.CONTINUE;
        SignalReceiver receiver = wReceiver.get();
        if (receiver != null) {
            PreSignal signal = PreSignal.create(url);
            // An MLN signal with no action or an unknown action is only logged and left as
            // CONTINUE.
            if (signal.isMLNSignal()) {
                final Optional<String> maybeAction = signal.getAction();
                if (maybeAction.isPresent()) {
                    final String action = maybeAction.get();
                    Timber.d("Action for signal is %s (url=%s)", action, url);
                    // "/open" and "/event" must match exactly, while any action starting with
                    // "/nav", such as "/nav/home", counts as navigation.
                    if (OPEN_PATH.equals(action)) {
                        // HANDLED is set before the signal is parsed, so a recognised path whose
                        // signal cannot be built is still consumed and nothing is sent.
                        status = ProcessingStatus.HANDLED;
                        sendOpenSignal(signal, receiver);
                    } else if (action.startsWith(NAVIGATION_PATH)) {
                        status = ProcessingStatus.HANDLED;
                        sendNavigationSignal(signal, receiver);
                    } else if (EVENT_PATH.equals(action)) {
                        status = ProcessingStatus.HANDLED;
                        sendEventSignal(signal, receiver);
                    } else {
                        Timber.d("Unknown mln signal: %s", signal.getAction());
                    }
                } else {
                    Timber.d("Unknown signal without action");
                }
            }
        }
        return status;
    }

    /**
     * Tries an app event first and falls back to a page-ready signal, and if the URL fits neither,
     * no callback happens.
     */
    public void sendEventSignal(PreSignal preSignal, SignalReceiver receiver) {
        Optional<AppEventSignal> eventSignal = AppEventSignal.create(preSignal);
        if (eventSignal.isPresent()) {
            receiver.onAppEventSignal(eventSignal.get());
        } else {
            Optional<PageReadySignal> maybeReadySignal = PageReadySignal.create(preSignal);
            if (maybeReadySignal.isPresent()) {
                receiver.onReadySignal();
            }
        }
    }

    public void sendNavigationSignal(PreSignal preSignal, SignalReceiver receiver) {
        Optional<NavigationSignal> naviSignal = NavigationSignal.create(preSignal);
        if (naviSignal.isPresent()) {
            receiver.onNavigationSignal(naviSignal.get());
        }
    }

    public void sendOpenSignal(PreSignal preSignal, SignalReceiver receiver) {
        Optional<OpenSignal> openSignal = OpenSignal.create(preSignal);
        if (openSignal.isPresent()) {
            receiver.onOpenSignal(openSignal.get());
        }
    }
}
