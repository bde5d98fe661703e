// Stand-in for the ad service (not rebuilt): serves no ads.
package com.obdaro.android.mln.app.injection;

import com.obdaro.ads.config.AdConfiguration;
import com.obdaro.ads.config.constants.ContextId;
import com.obdaro.android.mln.ads.networks.AdMediator;
import com.obdaro.android.mln.ads.networks.AdTargeting;
import com.obdaro.android.mln.app.data.ads.NativeStreamAd;

/**
 * Holds one AdManager and one AdConfiguration, created with the module and returned as the same
 * instances on every call.
 */
public class AdModule {
    private final AdManager adManager = new AdManager();
    private final AdConfiguration adConfiguration = new AdConfiguration();

    public AdManager getAdManager() {
        return adManager;
    }

    public AdConfiguration getAdConfiguration() {
        return adConfiguration;
    }

    public static class AdManager {

        /**
         * Ignores the context id and targeting and returns a new AdMediator on every call, so no
         * two callers share one.
         */
        public AdMediator<NativeStreamAd> createStreamMediator(ContextId contextId, AdTargeting targeting) {
            return new AdMediator<>();
        }
    }
}
