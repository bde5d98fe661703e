// Stand-in for the ad service (not rebuilt): serves no ads.
package com.obdaro.android.mln.ads;

/**
 * NONE is the only constant.
 */
public enum AdNetworkFillOption {
    NONE
}
