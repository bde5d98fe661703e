package com.obdaro.android.mln.push;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;

import com.google.common.base.Optional;
import com.ixrotor.android.mln.views.utils.AppThemeTinter;

/**
 * Draws the icon over the full bounds, then a red rounded badge holding the count text. The badge
 * is drawn only when the trimmed text is non-empty.
 */
public class NotificationCountDrawable extends Drawable {

    private final static int UNREAD_TEXT_COLOR = Color.WHITE;
    private final static int UNREAD_BOX_OUTLINE_COLOR = Color.rgb(233, 233, 233);
    private final static int UNREAD_BOX_COLOR = Color.rgb(219, 0, 0);
    private final static int UNREAD_TEXT_SHADOW_COLOR = Color.argb(64, 0, 0, 0);

    private final static int paddingTop = 6;
    private final static int paddingBottom = 6;
    private Drawable notificationIcon;
    private Optional<String> text;
    private int paddingX = 0;
    private int paddingY = 0;
    private float radius = 0;
    private int width = 0;
    private int minWidth = 0;
    private int height = 0;
    private Paint textPaint;
    private Rect textRect = new Rect();
    private float density;
    private int actionBarHeight;
    private int alpha = 255;
    private final AppThemeTinter tinter;
    @ColorInt
    private final int unreadBoxOutlineColor;

    public NotificationCountDrawable(Context context, Optional<String> text, @DrawableRes int icon, AppThemeTinter tinter) {
        this.tinter = tinter;
        // Inverted themes use the tint color for the badge outline so it contrasts with the tinted
        // background. Otherwise a light grey is used.
        if (tinter.isInverted()) {
            unreadBoxOutlineColor = tinter.getColor();
        } else {
            unreadBoxOutlineColor = UNREAD_BOX_OUTLINE_COLOR;
        }
        textPaint = new Paint();
        textPaint.setColor(UNREAD_TEXT_COLOR);
        // The size is cast to whole pixels. It must be set before setText, because setText
        // measures the text with this paint.
        textPaint.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics()));
        textPaint.setAntiAlias(true);
        textPaint.setFakeBoldText(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // These dp values are converted to pixels for this screen. At density 2, 1dp gives 2px and
        // minWidth becomes 32px.
        paddingX = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
        paddingY = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics());
        minWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());

        density = context.getResources().getDisplayMetrics().density;

        TypedValue tv = new TypedValue();
        // If the theme does not resolve actionBarSize, actionBarHeight stays 0.
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());

        }
        // This must run after textPaint, the paddings and minWidth are set, since setText derives
        // width and height from them.
        setIcon(context, icon);
        setText(text);
    }

    @Override
    public int getIntrinsicWidth() {
        // Reports the larger of the icon and the badge, so a wide badge is not cut off.
        return Math.max(notificationIcon.getIntrinsicWidth(), width);
    }

    @Override
    public int getIntrinsicHeight() {
        return Math.max(notificationIcon.getIntrinsicHeight(), height);
    }

    @Override
    public void draw(Canvas canvas) {

        notificationIcon.setBounds(getBounds());
        notificationIcon.draw(canvas);

        if (text.isPresent()) {
            final String textToDraw = text.get();
            // The badge is anchored to the clip bounds, not getBounds(). Its bottom-left corner
            // sits at the centre and it grows up and right. With a 48x48 clip and a 32x24 badge,
            // it spans x 24..56 and y 0..24.
            final Rect canvasBounds = canvas.getClipBounds();
            final int midX = canvasBounds.left + canvasBounds.width() / 2;
            final int midY = canvasBounds.top + canvasBounds.height() / 2;
            Rect bounds = new Rect();
            bounds.top = midY - height;
            bounds.bottom = midY;
            bounds.left = midX;
            bounds.right = width + midX;

            drawTextWithinBounds(canvas, bounds, textToDraw);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        notificationIcon.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        textPaint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }


    //draw this kinda like an action bar notification badge
    public void drawTextWithinBounds(Canvas canvas, Rect bounds, String text) {
        // setText never stores empty text, so this only matters for direct callers.
        if (text.length() == 0) {
            return;
        }
        // The outline box is drawn first and reaches 2*paddingY above the bounds. The fill is then
        // drawn shifted right by paddingX and up by paddingY, which leaves an outline strip along
        // the left, top and bottom.
        textPaint.setColor(unreadBoxOutlineColor);
        textPaint.setAlpha(alpha);

        RectF bgBox = new RectF(bounds.left, bounds.top - (paddingY * 2), bounds.right, bounds.bottom);
        canvas.drawRoundRect(bgBox, radius, radius, textPaint);

        textPaint.setColor(UNREAD_BOX_COLOR);
        textPaint.setAlpha(alpha);
        RectF fgBox = new RectF(bounds.left + paddingX, bounds.top - paddingY, bounds.right + paddingX, bounds.bottom - paddingY);
        canvas.drawRoundRect(fgBox, radius, radius, textPaint);
        final int x = (int) fgBox.centerX();
        // Adding half of textRect's height centres the baseline vertically. textRect comes from
        // the last setText call, not from the text passed in here.
        final int y = (int) fgBox.centerY() + textRect.height() / 2;

        // textPaint is shared, so each color (with the drawable's alpha) is set right before its
        // draw call.
        textPaint.setColor(UNREAD_TEXT_COLOR);
        textPaint.setAlpha(alpha);

        canvas.drawText(text, x, y, textPaint);
    }

    private void drawTriangle(final Canvas canvas, final int centerX, final int centerY) {
        textPaint.setStyle(Paint.Style.FILL);

        final Rect origClip = canvas.getClipBounds();
        final int visibleTopOfWeatherContainer = pctOf(origClip.height(), 0.5f);
        final int belowActionBarOfWallpaperHopefully = pctOf(actionBarHeight, 0.5f);
        final int newBottomClip = visibleTopOfWeatherContainer + belowActionBarOfWallpaperHopefully;
        final Rect clipBoundAdjust = new Rect(origClip.left, origClip.top, origClip.right, origClip.top + newBottomClip);
        canvas.clipRect(clipBoundAdjust, Region.Op.UNION);

        final Rect cb = canvas.getClipBounds();
        final int boundedHeight = cb.height();
        final int boundedWidth = cb.width();
        Point a = new Point(cb.left + pctOf(boundedWidth, 0.5f), cb.top + pctOf(boundedHeight, 0.8f));
        Point b = new Point(cb.left + pctOf(boundedWidth, 0.65f), cb.top + boundedHeight);
        Point c = new Point(cb.left + pctOf(boundedWidth, 0.35f), cb.top + boundedHeight);
        Path path = new Path();
        path.reset(); // only needed when reusing this path for a new build
        path.moveTo(a.x, a.y); // used for first point
        path.lineTo(b.x, b.y);
        path.lineTo(c.x, c.y);
        path.lineTo(a.x, a.y);

        canvas.drawPath(path, textPaint);
    }

    /**
     * Rounds up, so pctOf(25, 0.5f) returns 13.
     */
    private int pctOf(final int measure, final float percent) {
        return (int) Math.ceil(measure * percent);
    }

    public void setIcon(Context context, @DrawableRes int iconId) {
        notificationIcon = ContextCompat.getDrawable(context, iconId);
        notificationIcon.setColorFilter(tinter.invertibleColorFilter());
    }

    public void setText(Optional<String> newText) {
        if (newText.isPresent()) {
            // Whitespace-only or absent text clears the badge. In that case width and height keep
            // their previous values.
            final String trimmedText = newText.get().trim();
            if (trimmedText.length() > 0) {
                text = Optional.of(trimmedText);
                textPaint.getTextBounds(trimmedText, 0, trimmedText.length(), textRect);
                // With a 14px-wide text and 2px padding, 18px is raised to minWidth. The height
                // padding is 6px per side, in raw pixels rather than dp.
                width = Math.max(textRect.width() + paddingX + paddingX, minWidth);
                height = textRect.height() + paddingTop + paddingBottom;
            } else {
                text = Optional.absent();
            }
        } else {
            text = Optional.absent();
        }
    }


}
