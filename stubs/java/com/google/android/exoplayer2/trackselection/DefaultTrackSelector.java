// Stand-in for the ExoPlayer 2.7 API (not served); renders and plays nothing.
package com.google.android.exoplayer2.trackselection;

import android.util.SparseBooleanArray;

/** Keeps which renderers are disabled, by renderer index. */
public class DefaultTrackSelector {

    private final SparseBooleanArray disabled = new SparseBooleanArray();

    public void setRendererDisabled(int rendererIndex, boolean disabled) {
        // Unlike ExoPlayer's, this flag turns no renderer off.
        this.disabled.put(rendererIndex, disabled);
    }
}
