// Stand-in for the ad service (not rebuilt): serves no ads.
package com.obdaro.ads.config.constants;

/**
 * BANNER is the only constant.
 */
public enum SlotId {
    BANNER
}
