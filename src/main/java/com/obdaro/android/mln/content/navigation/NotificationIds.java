package com.obdaro.android.mln.content.navigation;

/**
 * Notification and request ids by kind: getId(n) is 4 * n + ordinal, so kinds never share an id.
 */
public enum NotificationIds {
    MLN_PUSH_NOTIFICATION,
    MLN_DELETE_NOTIFICATION;

    public int getId(int id) {
        return 4 * id + ordinal();
    }
}
