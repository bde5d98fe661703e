/*
 * Logs each new alert's uuid and title at info level through Timber; nothing else is done with the
 * message.
 */
package com.obdaro.android.mln.app.injection;

import com.obdaro.android.mln.content.data.PushMessage;

import timber.log.Timber;

/**
 * Told of each push shown while the app is loaded.
 */
public class PushModule {

    public void onNewAlert(PushMessage message) {
        Timber.i("New alert %s: %s", message.getUuid(), message.getContent().getTitle());
    }
}
