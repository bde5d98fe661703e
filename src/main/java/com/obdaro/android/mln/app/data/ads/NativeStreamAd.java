// Stand-in for the ad service (not rebuilt): serves no ads.
package com.obdaro.android.mln.app.data.ads;

/**
 * Has no members; AdModule and StreamAdInjector use it as the element type of AdMediator.
 */
public class NativeStreamAd {
}
