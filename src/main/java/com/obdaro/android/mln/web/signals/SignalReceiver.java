/*
 * Callbacks for the four signal kinds. A page-ready signal carries nothing, so its callback takes
 * no argument.
 */
package com.obdaro.android.mln.web.signals;

/**
 * Gets the signals MLNSignalExtension reads from a web page.
 */
public interface SignalReceiver {
    void onAppEventSignal(AppEventSignal signal);

    void onReadySignal();

    void onNavigationSignal(NavigationSignal signal);

    void onOpenSignal(OpenSignal signal);
}
