// Stand-in for the ad service (not rebuilt): serves no ads.
package com.obdaro.ads.config;

/**
 * Declares no members, and its nested subclass adds none.
 */
public class SlotSettings {

    public static class NativeSlotSettings extends SlotSettings {
    }
}
