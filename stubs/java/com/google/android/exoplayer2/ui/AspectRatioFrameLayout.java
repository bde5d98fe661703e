// Stand-in for the ExoPlayer 2.7 API (not served); renders and plays nothing.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Keeps the given width/height ratio by deriving one side from the other; the resize mode names
 * the side that stays. Measures as a plain FrameLayout until both are set.
 */
public class AspectRatioFrameLayout extends FrameLayout {

    public static final int RESIZE_MODE_FIXED_WIDTH = 1;
    public static final int RESIZE_MODE_FIXED_HEIGHT = 2;

    private int resizeMode;
    private float aspectRatio;

    public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getResizeMode() {
        return resizeMode;
    }

    public void setResizeMode(int resizeMode) {
        this.resizeMode = resizeMode;
        requestLayout();
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (aspectRatio <= 0) {
            return;
        } else if (resizeMode == RESIZE_MODE_FIXED_WIDTH) {
            height = (int) (width / aspectRatio);
        } else if (resizeMode == RESIZE_MODE_FIXED_HEIGHT) {
            width = (int) (height * aspectRatio);
        } else {
            // Mode 0, the default here, keeps the plain measure, while ExoPlayer's mode 0,
            // RESIZE_MODE_FIT, shrinks one side to the ratio.
            return;
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
