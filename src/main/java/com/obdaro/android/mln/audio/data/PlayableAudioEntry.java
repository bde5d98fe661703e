/*
 * An immutable, Serializable description of one playable stream, passed as a fragment argument.
 * Serializing it also serializes the Subcategory and MlnNavUri it holds, so those must be
 * Serializable too, or writing the arguments fails with NotSerializableException.
 */
package com.obdaro.android.mln.audio.data;

import com.obdaro.mlndata.content.Subcategory;
import com.obdaro.mlndata.uri.MlnNavUri;

import java.io.Serializable;

/**
 * An audio stream a page can play: its URL, image, label (what kind of audio), name, and the
 * subcategory and uri it belongs to.
 */
public class PlayableAudioEntry implements Serializable {
    private final String streamUrl;
    private final String imageUrl;
    private final String label;
    private final String name;
    private final Subcategory subcategory;
    private final MlnNavUri navUri;

    public PlayableAudioEntry(String streamUrl, String imageUrl, String label, String name, Subcategory subcategory, MlnNavUri navUri) {
        this.streamUrl = streamUrl;
        this.imageUrl = imageUrl;
        this.label = label;
        this.name = name;
        this.subcategory = subcategory;
        this.navUri = navUri;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public String getLabel() {
        return label;
    }

    public String getName() {
        return name;
    }
}
