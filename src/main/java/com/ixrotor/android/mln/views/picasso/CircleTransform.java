/*
 * Makes a square ARGB bitmap as wide as the image's shorter side. It paints a filled circle on it
 * with the source as a shader, shifted so the source's centre square lands on the canvas. The new
 * bitmap starts transparent, so the corners stay clear. The source is recycled because a different
 * bitmap is returned.
 */
package com.ixrotor.android.mln.views.picasso;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Crops the centre square of an image to a circle; outside it is transparent.
 */
public class CircleTransform implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix centre = new Matrix();
        // For a 300×200 source, size is 200 and the shift is -50, 0, so source columns 50 to 249
        // are used.
        centre.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
        shader.setLocalMatrix(centre);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        float radius = size / 2f;
        new Canvas(result).drawCircle(radius, radius, radius, paint);
        source.recycle();
        return result;
    }

    @Override
    public String key() {
        // Constant, since the output depends on nothing but the input bitmap.
        return "circle";
    }
}
