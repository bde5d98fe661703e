package com.obdaro.android.mln.content.data;

import com.google.gson.annotations.Expose;

/**
 * One entry of the app update feed.
 */
public class UpdateData {
    @Expose
    private String marketId;
    @Expose
    private String latestVersion;

    public String getMarketId() {
        return marketId;
    }

    public String getLatestVersion() {
        return latestVersion;
    }
}
