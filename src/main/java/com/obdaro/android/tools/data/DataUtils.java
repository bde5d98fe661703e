package com.obdaro.android.tools.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class DataUtils {

    public static Gson gson() {
        return SingletonHolder.GSON;
    }

    private static class SingletonHolder {
        public static final Gson GSON = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    }


    /**
     * Takes a version in the 1.2.3.4.5 format and compares it against the app version
     *
     * @param majorMinorBuild version in dotted format
     * @return integer comparison value between the app version and compared version/
     */
    public static int compareToCurrentAppVersion(String majorMinorBuild) {
        String[] localBuild = "v4.27.0.5".replaceFirst("^v", "").split("\\.");
        String[] compareBuild = majorMinorBuild.replaceFirst("^v", "").split("\\.");
        int i = 0;
        for (; i < localBuild.length && i < compareBuild.length && localBuild[i].equals(compareBuild[i]); i++) {
        }

        if (i < localBuild.length && i < compareBuild.length) {
            Integer diff = Integer.valueOf(localBuild[i]);
            Integer compDiff = Integer.valueOf(compareBuild[i]);
            return compDiff.compareTo(diff);
        } else {
            return compareBuild.length - localBuild.length;
        }
    }
}
