// Stand-in for the ad service (not rebuilt): serves no ads.
package com.obdaro.ads.config;

/**
 * Declares no members, so instances carry no data.
 */
public class SlotConfiguration {
}
