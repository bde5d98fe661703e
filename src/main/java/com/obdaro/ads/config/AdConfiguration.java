// Stand-in for the ad service (not rebuilt): serves no ads.
package com.obdaro.ads.config;

import com.obdaro.ads.config.constants.ContextId;
import com.obdaro.ads.config.constants.SlotId;

/**
 * Holds no state; both lookups ignore their arguments.
 */
public class AdConfiguration {

    /**
     * Returns a new, empty settings object for every context, never null.
     */
    public SlotSettings.NativeSlotSettings getNativeSettings(ContextId contextId) {
        return new SlotSettings.NativeSlotSettings();
    }

    /**
     * Always null: no slot is configured.
     */
    public SlotConfiguration getSlotConfiguration(ContextId contextId, SlotId slotId) {
        return null;
    }
}
