// Stand-in for the ad service (not rebuilt): serves no ads.
package com.obdaro.android.mln.ads.networks;

import android.location.Location;
import android.support.annotation.Nullable;

import com.obdaro.mlndata.content.Subcategory;

public class AdTargeting {

    /**
     * Ignores both the subcategory and the location and returns a new empty instance on each call,
     * so a null location changes nothing.
     */
    public static AdTargeting fromSubcategory(Subcategory subcategory, @Nullable Location location) {
        return new AdTargeting();
    }
}
