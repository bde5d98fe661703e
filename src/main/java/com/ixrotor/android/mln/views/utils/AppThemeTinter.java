/*
 * Holds one tint colour and an inverted flag, and derives from them every bar colour: background,
 * text, icons, status bar and tab indicator. tintActivity and tintAppBar pick those colours and
 * pass them to the static colorize helpers, which other callers can also use with their own
 * colours. Icon drawables are mutated before a filter is set, so other users of the same drawable
 * resource keep their look. Only what exists when a helper runs is tinted; views or tabs added
 * afterwards are not.
 */
package com.ixrotor.android.mln.views.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixrotor.android.mln.views.R;

/**
 * The app's tint colour and how to apply it. Inverted: bars in the tint colour with white text
 * and icons. Not inverted: light bars with dark text and icons in the tint colour.
 */
public class AppThemeTinter {
    @ColorInt
    private final int color;
    private final boolean inverted;

    public AppThemeTinter(@ColorInt int color, boolean inverted) {
        this.color = color;
        this.inverted = inverted;
    }

    @ColorInt
    public int getColor() {
        return color;
    }

    /**
     * The tint colour at 80% brightness, for the status bar.
     */
    @ColorInt
    public int getDarkColor() {
        // Each channel uses integer division and alpha is dropped: 0x3366CC becomes 0x2851A3
        // (51→40, 102→81, 204→163).
        return Color.rgb(Color.red(color) * 4 / 5, Color.green(color) * 4 / 5, Color.blue(color) * 4 / 5);
    }

    /**
     * The colour of icons on the bars: white when inverted, else the tint colour.
     */
    @ColorInt
    public int getInvertColor() {
        return inverted ? Color.WHITE : color;
    }

    public boolean isInverted() {
        return inverted;
    }

    public ColorFilter tintFilter() {
        // SRC_IN keeps the drawable's alpha and replaces its colour, so icons keep their shape.
        return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public ColorFilter invertibleColorFilter() {
        // Like tintFilter, but white on inverted bars.
        return new PorterDuffColorFilter(getInvertColor(), PorterDuff.Mode.SRC_IN);
    }

    /**
     * An inflater whose views take the dark or light bar theme.
     */
    public LayoutInflater inflater(Context context) {
        // The dark overlay suits the coloured inverted bar, so inflated widgets draw light;
        // otherwise the light overlay is used.
        int theme = inverted ? R.style.ThemeOverlay_AppCompat_Dark_ActionBar : R.style.ThemeOverlay_AppCompat_ActionBar;
        return LayoutInflater.from(new ContextThemeWrapper(context, theme));
    }

    public void tintActivity(Activity activity, Toolbar toolbar) {
        colorizeToolbar(toolbar, new ColorDrawable(barColor(activity)), getInvertColor(), textColor(), activity);
        // Non-inverted bars get a grey status bar, not the tint; the navigation bar is left alone.
        colorizeStatusBar(inverted ? getDarkColor() : Color.GRAY, false, activity);
    }

    public void tintAppBar(AppBarLayout appBar, TabLayout tabs) {
        int barColor = barColor(appBar.getContext());
        // The tabs get a background of the same colour, so they read as one bar with the app bar.
        appBar.setBackgroundColor(barColor);
        // Unselected tabs show the text colour at alpha 0xbb.
        colorizeTabLayout(tabs, new ColorDrawable(barColor), (textColor() & 0xFFFFFF) | 0xBB000000,
                textColor(), getInvertColor());
    }

    private int barColor(Context context) {
        // Non-inverted bars take the action_bar_color resource of the given context.
        return inverted ? color : ContextCompat.getColor(context, R.color.action_bar_color);
    }

    private int textColor() {
        return inverted ? Color.WHITE : Color.BLACK;
    }

    /**
     * Sets the background, the colour of the title and any text view in the toolbar, and the
     * colour of its navigation and overflow icons.
     */
    public static void colorizeToolbar(Toolbar toolbar, Drawable background, @ColorInt int iconColor,
                                       @ColorInt int textColor, Activity activity) {
        toolbar.setBackground(background);
        toolbar.setTitleTextColor(textColor);
        toolbar.setSubtitleTextColor(textColor);
        // Only direct children are checked, so text inside a nested layout keeps its colour.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(textColor);
            }
        }
        // Menu action icons are not touched here; colorizeMenu handles those.
        colorize(toolbar.getNavigationIcon(), iconColor);
        colorize(toolbar.getOverflowIcon(), iconColor);
    }

    public static void colorizeTabLayout(TabLayout tabs, Drawable background, @ColorInt int iconAndTextColor,
                                         @ColorInt int selectedTextColor, @ColorInt int indicatorColor) {
        tabs.setBackground(background);
        tabs.setTabTextColors(iconAndTextColor, selectedTextColor);
        tabs.setSelectedTabIndicatorColor(indicatorColor);
        // Only tabs already added are tinted, so call this after the tabs exist.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            colorize(tabs.getTabAt(i).getIcon(), iconAndTextColor);
        }
    }

    public static void colorizeMenu(Menu menu, @ColorInt int color) {
        // Only top-level items are tinted; submenu items keep their icons.
        for (int i = 0; i < menu.size(); i++) {
            colorize(menu.getItem(i).getIcon(), color);
        }
    }

    /**
     * From API 21 on; with {@code navigationBarToo} the navigation bar takes the colour as well.
     */
    public static void colorizeStatusBar(@ColorInt int color, boolean navigationBarToo, Activity activity) {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = activity.getWindow();
            // Without this flag the window does not draw the status bar colour; below API 21
            // nothing happens at all.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
            if (navigationBarToo) {
                window.setNavigationBarColor(color);
            }
        }
    }

    private static void colorize(Drawable drawable, @ColorInt int color) {
        if (drawable != null) {
            // A null drawable, such as a toolbar with no navigation icon, is skipped.
            drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }
}
