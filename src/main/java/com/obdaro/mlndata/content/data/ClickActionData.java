/*
 * Gson target for one click action, holding its type string and url. Fields missing from the JSON
 * stay null.
 */
package com.obdaro.mlndata.content.data;

import com.google.gson.annotations.Expose;

/**
 * Gson mapping of one click action of an article.
 */
public class ClickActionData {
    @Expose
    private String type;
    @Expose
    private String url;

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
