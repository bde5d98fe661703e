/*
 * Names the display styles of a stream and maps lists of words, in any letter case, onto them.
 */
package com.obdaro.mlndata.content.impl;

import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * The ways an article can be shown in a stream.
 */
public enum DisplayType {
    ARTICLE,
    IMAGE_TEASE,
    VIDEO_TEASE,
    SLIDESHOW;

    /**
     * Maps each word to the value of the same name, ignoring case; unknown words and a null list
     * give nothing.
     */
    public static List<DisplayType> fromData(List<String> words) {
        ImmutableList.Builder<DisplayType> result = ImmutableList.builder();
        if (words != null) {
            for (String word : words) {
                // Each word is checked against every value, so duplicates stay: ["article",
                // "ARTICLE", "poster"] gives [ARTICLE, ARTICLE]. A null word matches nothing,
                // because equalsIgnoreCase(null) is false.
                for (DisplayType value : values()) {
                    if (value.name().equalsIgnoreCase(word)) {
                        result.add(value);
                    }
                }
            }
        }
        return result.build();
    }
}
