// Stand-in for the ad service (not rebuilt): serves no ads.
package com.obdaro.android.mln.ads.networks;

/**
 * Declares no members, so instances carry nothing.
 */
public class AdMediator<T> {
}
