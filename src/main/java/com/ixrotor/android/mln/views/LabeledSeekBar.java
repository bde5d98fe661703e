/*
 * Reserves room above the bar for a progress label by turning the top padding into the text
 * height. After the bar itself is drawn, the number is drawn centred over the thumb. Only
 * setTextPaint sizes that padding.
 */
package com.ixrotor.android.mln.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.annotation.ColorInt;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;

/**
 * A SeekBar that draws its progress as a label above the thumb.
 */
public class LabeledSeekBar extends AppCompatSeekBar {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LabeledSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Sets the label's look; the top padding becomes the label's height.
     */
    public void setTextPaint(@ColorInt int color, float size, Typeface typeface) {
        textPaint.setColor(color);
        textPaint.setTextSize(size);
        textPaint.setTypeface(typeface);
        // Ascent is negative, so with ascent -28 and descent 7 the padding is 35.
        setPadding(getPaddingLeft(), Math.round(textPaint.descent() - textPaint.ascent()),
                   getPaddingRight(), getPaddingBottom());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The thumb's bounds are relative to the track, which is drawn shifted by the left padding
        // less the thumb offset; this maps the thumb's centre into view coordinates.
        float x = getPaddingLeft() - getThumbOffset() + getThumb().getBounds().centerX();
        // A baseline at the top padding minus descent puts the bottom of the text at the top edge
        // of the bar area.
        canvas.drawText(String.valueOf(getProgress()), x, getPaddingTop() - textPaint.descent(),
                        textPaint);
    }
}
