// Stand-in for the ad service (not rebuilt): serves no ads.
package com.obdaro.android.mln.app.ui.stream.ads;

import android.support.v7.widget.RecyclerView;

import com.obdaro.ads.config.SlotSettings;
import com.obdaro.android.mln.ads.networks.AdMediator;
import com.obdaro.android.mln.app.data.ads.NativeStreamAd;

import rx.Subscription;
import rx.subscriptions.Subscriptions;

/**
 * Has no state; its only method ignores all three of its arguments.
 */
public class StreamAdInjector {

    /**
     * Injects nothing: the stream keeps only its content.
     */
    public static Subscription inject(AdMediator<NativeStreamAd> mediator,
                                      SlotSettings.NativeSlotSettings settings,
                                      RecyclerView view) {
        // A fresh empty subscription lets callers hold and unsubscribe it as they would a real
        // one; unsubscribing does nothing else.
        return Subscriptions.empty();
    }
}
