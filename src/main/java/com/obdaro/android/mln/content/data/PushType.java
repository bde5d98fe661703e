package com.obdaro.android.mln.content.data;

import android.support.annotation.DrawableRes;

import com.obdaro.android.mln.R;

/**
 * The kind of a push, from the attribute type word. Each kind has its own icons and summary
 * notification id (3 mod 4, so never one that NotificationIds gives).
 */
public enum PushType {
    WEATHER(R.drawable.ic_push_weather, R.drawable.ic_push_weather_stack, 3),
    NEWS(R.drawable.ic_push_news, R.drawable.ic_push_news_stack, 7),
    OTHER(R.drawable.ic_push_other, R.drawable.ic_push_other_stack, 11);

    private final int icon;
    private final int stackIcon;
    private final int notificationId;

    PushType(@DrawableRes int icon, @DrawableRes int stackIcon, int notificationId) {
        this.icon = icon;
        this.stackIcon = stackIcon;
        this.notificationId = notificationId;
    }

    public int getIcon() {
        return icon;
    }

    public int getStackIcon() {
        return stackIcon;
    }

    public int getNotificationId() {
        return notificationId;
    }

    /**
     * "weather" or "news" in any case; any other word, or none, is OTHER.
     */
    public static PushType fromWord(String word) {
        for (PushType type : values()) {
            if (type.name().equalsIgnoreCase(word)) {
                return type;
            }
        }
        return OTHER;
    }
}
