/*
 * Immutable values for Gson to write as the page's settings object. The @Expose marks take effect
 * only with a Gson built to skip unmarked fields; a default Gson writes every field anyway. The
 * field names are the JSON keys, so renaming a field changes what the page reads.
 */
package com.obdaro.android.mln.articles.web;

import com.google.gson.annotations.Expose;

/**
 * The app settings an article page reads as its "application" object.
 */
public class ArticleTemplateAppSettings {
    @Expose
    private final String colorHex;
    @Expose
    private final boolean darkMode;
    @Expose
    private final int textSize;
    @Expose
    private final boolean supportsNativeAudio;
    @Expose
    private final boolean appCached;
    @Expose
    private final String appId;
    @Expose
    private final String appName;
    @Expose
    private final String appVersion;

    /**
     * Several neighbouring parameters share a type (three booleans, three trailing strings), so
     * swapping two of them still compiles and silently writes the wrong values.
     */
    public ArticleTemplateAppSettings(String colorHex, boolean darkMode, int textSize,
                                      boolean supportsNativeAudio, boolean appCached, String appId,
                                      String appName, String appVersion) {
        this.colorHex = colorHex;
        this.darkMode = darkMode;
        this.textSize = textSize;
        this.supportsNativeAudio = supportsNativeAudio;
        this.appCached = appCached;
        this.appId = appId;
        this.appName = appName;
        this.appVersion = appVersion;
    }
}
