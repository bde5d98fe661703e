/*
 * Tints each bound holder that implements Tintable with one colour fixed at construction; because
 * it runs on every bind, recycled holders are tinted again.
 */
package com.ixrotor.android.mln.streams.adapter.hookable;

import android.support.annotation.ColorInt;
import android.support.v7.widget.RecyclerView;

import com.ixrotor.android.mln.streams.adapter.StreamData;
import com.ixrotor.android.mln.streams.adapter.StreamDataListAdapter;

/**
 * Gives each tintable cell the tint colour as it binds.
 */
public class StreamTintHook implements StreamDataListAdapter.BindHook {

    public interface Tintable {
        void tint(@ColorInt int color);
    }

    private final int color;

    public StreamTintHook(@ColorInt int color) {
        this.color = color;
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, StreamData data) {
        // Holders that are not Tintable pass through untouched.
        if (holder instanceof Tintable) {
            ((Tintable) holder).tint(color);
        }
    }
}
