/*
 * Key lookup for remote settings, answering absent when a key is unset.
 */
package com.obdaro.mlndata;

import com.google.common.base.Optional;

/**
 * Gives the app's remote settings by key.
 */
public interface SettingRetriever {

    Optional<String> getSettingForKey(String key);
}
