/*
 * Turns a list of raw click actions into the first one whose type string names a Type, keeping
 * that action's url. The result cannot change after construction and is serializable.
 */
package com.obdaro.mlndata.content.impl;

import com.obdaro.mlndata.content.data.ClickActionData;

import java.io.Serializable;
import java.util.List;

/**
 * What happens when an article in a stream is tapped.
 */
public class ClickAction implements Serializable {

    public enum Type {
        ARTICLE,
        URL,
        GALLERY,
        VIDEO,
        NONE
    }

    private final Type type;
    private final String url;

    public ClickAction(Type type, String url) {
        this.type = type;
        this.url = url;
    }

    /**
     * @return the first action whose type is known (case-insensitive), or null when there is none
     */
    public static ClickAction fromData(List<ClickActionData> data) {
        if (data != null) {
            // The list order decides. With entries typed "web" and then "url" with url u, the
            // first is skipped because no Type matches it, and the second gives URL with u. Null
            // entries are skipped.
            for (ClickActionData action : data) {
                for (Type type : Type.values()) {
                    if (action != null && type.name().equalsIgnoreCase(action.getType())) {
                        return new ClickAction(type, action.getUrl());
                    }
                }
            }
        }
        return null;
    }

    public Type getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
