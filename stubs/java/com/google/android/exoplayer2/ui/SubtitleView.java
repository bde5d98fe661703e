// Stand-in for the ExoPlayer 2.7 API (not served); renders and plays nothing.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.TextOutput;

import java.util.List;

/** Keeps the cues it is given and draws no text, so the style calls change nothing. */
public class SubtitleView extends View implements TextOutput {

    private List<Cue> cues;

    public SubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onCues(List<Cue> cues) {
        setCues(cues);
    }

    /** null clears the cues. */
    public void setCues(List<Cue> cues) {
        this.cues = cues;
    }

    public void setUserDefaultStyle() {
    }

    public void setUserDefaultTextSize() {
    }
}
