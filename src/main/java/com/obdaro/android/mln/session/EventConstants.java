package com.obdaro.android.mln.session;

/**
 * These strings are passed on as literal labels. Editing a value changes the label text that
 * callers send or compare.
 */
public class EventConstants {

    public static final String USER_CLICK = "User Click";

    /**
     * Ends with ": " so a category name can be appended directly, as in "Root Category: News".
     */
    public static final String ROOT_CATEGORY = "Root Category: ";
    public static final String FRONTPAGE = "Front Page";

    public static final String UNKNOWN = "Unknown";

	/*
     * Main categories
	 */

    public static final String EVENT_CATEGORY_APPLICATION = "Application";
    public static final String EVENT_CATEGORY_CONTENT = "Content";
    public static final String EVENT_CATEGORY_NAVIGATION = "Navigation";
    /**
     * The App Open category pairs with the "Push" and "Launcher" actions below.
     */
    public static final String EVENT_CATEGORY_APP_OPEN = "App Open";


	/*
     * Application events
	 */

    public static final String EVENT_ACTION_APP_OPEN_PUSH = "Push";

    public static final String EVENT_ACTION_APP_OPEN_LAUNCHER = "Launcher";

    /**
     * "Push Open" is a separate value from the "Push" app-open action.
     */
    public static final String EVENT_ACTION_PUSH_OPTION = "Push Open";

    /*
     * Content events,
	 */

    public static final String EVENT_ACTION_AUDIO_PLAYED = "Audio Played";

    public static final String EVENT_ACTION_VIDEO_PLAYED = "Video Played";

    public static final String EVENT_ACTION_ARTICLE_VIEWED = "Article Viewed";

    public static final String EVENT_ACTION_WEB_PAGE_VIEWED = "Web Page Viewed";

    public static final String EVENT_ACTION_IMAGE_VIEWED = "Image Viewed";

    public static final String EVENT_ACTION_PAYWALL = "Paywall";

    public static final String EVENT_ACTION_SWIPE = "Swipe";

    public static final String EVENT_ACTION_SHARE_VIA_ANDROID = "Share via Android";


	/*
     * Navigation events
	 */

    public static final String EVENT_ACTION_ARTICLE_SET_OPEN = "Article Set Open";


    /*
     * Marketing events
     */

    public static final String EVENT_ACTION_WEATHER_WIDGET_CLICK = "Weather Widget Clicked";

    public static final String EVENT_ACTION_CATEGORY_SELECTED = "Category Selected";

    public static final String EVENT_ACTION_SUBCATEGORY_SELECTED = "Subcategory Selected";

    public static final String EVENT_ACTION_SCROLL_STREAM = "Scrolled Stream";

    public static final String EVENT_ACTION_MEDIA_FAILED = "Media Failed";


}
