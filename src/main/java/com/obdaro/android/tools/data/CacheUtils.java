/*
 * Returns named subdirectories of the app's cache directory, creating them on demand and throwing
 * a RuntimeException when one cannot be made usable. Each directory is named after this class plus
 * the cache name: TEMP_FILES maps to "CacheUtils.temp". getInternalCacheDir and getCacheDir both
 * resolve the path with getCacheFile and create it with createCacheDir.
 */
package com.obdaro.android.tools.data;

import android.content.Context;
import android.support.annotation.StringDef;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.apache.commons.io.FileUtils;

public class CacheUtils {

    public static final String CORE_IMAGES = "core-images";
    public static final String NETWORK_CLIENT = "network";
    public static final String TEMP_FILES = "temp";
    public static final String WEBVIEW = "webview";
    public static final String SENTRY_EVENTS = "sentry";

    public static final String TAG = CacheUtils.class.getSimpleName();

    /**
     * Unlike getCacheDir, this first deletes a plain file sitting at the path, so mkdirs can
     * create the directory there. It does not check for a null cache directory.
     */
    public static File getInternalCacheDir(Context context, @CacheName String name) {
        File file = getCacheFile(context.getCacheDir(), name);
        if (file.exists() && !file.isDirectory()) {
            FileUtils.deleteQuietly(file);
        }
        file = createCacheDir(file);
        return file;
    }

    public static File getCacheDir(Context context, @CacheName String name) {
        File cacheDir = context.getCacheDir();
        if (cacheDir == null) {
            throw new RuntimeException("Unable to locate cache directory from context");
        }

        File file = getCacheFile(cacheDir, name);
        file = createCacheDir(file);
        return file;
    }

    public static void clearCacheDir(Context context, @CacheName String name) throws IOException {
        // Going through getCacheDir creates the directory if it is missing just before deleting
        // it. The directory itself is removed, not only its contents.
        File dir = getCacheDir(context, name);
        FileUtils.deleteDirectory(dir);

    }

    private static File getCacheFile(File cacheDir, @CacheName String name) {
        return new File(cacheDir, String.format("%s.%s", TAG, name));
    }


    private static boolean isValidCacheDir(File file) {
        return null != file &&
                file.exists() &&
                file.isDirectory() &&
                file.canRead() &&
                file.canWrite();
    }

    private static File createCacheDir(File file) {
        // An existing readable and writable directory is returned without calling mkdirs.
        // Otherwise it throws if mkdirs fails or the result is still not usable.
        if (!isValidCacheDir(file) && (!file.mkdirs() || !isValidCacheDir(file))) {
            throw new RuntimeException("Failed to create cache directory at " + file);
        } else {
            return file;
        }
    }


    /**
     * Restricts the name parameters to these constants through a source-level lint check only;
     * nothing enforces them at runtime.
     */
    @StringDef({CORE_IMAGES, TEMP_FILES, NETWORK_CLIENT, WEBVIEW, SENTRY_EVENTS})
    @Retention(RetentionPolicy.SOURCE)
    public @interface CacheName {

    }
}
