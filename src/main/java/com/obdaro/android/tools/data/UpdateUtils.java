package com.obdaro.android.tools.data;

import android.content.Context;

import com.obdaro.android.mln.application.MobileLocalNews;
import com.obdaro.android.mln.content.data.UpdateData;
import com.obdaro.mlndata.network.OkNetwork;
import com.google.common.base.Optional;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;

public class UpdateUtils {


    /**
     * Get the status of this app update from the remote settings
     *
     * @return the status of the update
     */
    public static UpdateVersionInfo getUpdateStatus(final Context context) {
        // If the setting is missing or empty, or anything in the fetch fails, the result keeps
        // status UNKNOWN with a null version and url.
        UpdateVersionInfo versionInfo = new UpdateVersionInfo();

        Optional<String> value = MobileLocalNews.getSettingRetriever().getSettingForKey("APP_UPDATE_URL");
        String url = value.orNull();
        if (url != null && url.length() > 0) {
            // toBlocking().first() blocks the calling thread until the response is read. Every
            // failure is swallowed here.
            try {
                //noinspection ConstantConditions
                versionInfo = MobileLocalNews.getNetworkService()
                        .getUrl(url)
                        .compose(OkNetwork.AS_INPUT_STREAM)
                        .map(new Func1<InputStream, UpdateVersionInfo>() {
                            @Override
                            public UpdateVersionInfo call(InputStream inputStream) {
                                UpdateVersionInfo versionInfo = null;
                                try {
                                    // The stream is closed only after parsing returns. An
                                    // IOException is rewrapped so it propagates through the Rx
                                    // chain to the outer catch.
                                    versionInfo = parseUpdateInfo(context, inputStream);
                                    inputStream.close();
                                } catch (IOException e) {
                                    throw new RuntimeException("Failed to parse Update Information", e);
                                }
                                return versionInfo;
                            }
                        }).toBlocking().first();

            } catch (Throwable t) {
                // Ignore throwable
            }
        }
        return versionInfo;
    }

    private static UpdateVersionInfo parseUpdateInfo(final Context context, InputStream inputStream) throws JsonParseException, IOException {

        UpdateVersionInfo versionInfo = new UpdateVersionInfo();
        String latestVersion = null;

        try {
            final Type type = new TypeToken<ArrayList<UpdateData>>(){}.getType();
            // Expects a JSON array of UpdateData. Any failure here is caught below and leaves
            // latestVersion null.
            final List<UpdateData> updateDatas = DataUtils.gson().fromJson(new InputStreamReader(inputStream), type);

            if (updateDatas != null && !updateDatas.isEmpty()) {
                for (UpdateData updateData : updateDatas) {
                    // Only entries with market id "1" count. If several match, the last one wins.
                    if (updateData.getMarketId().equals("1")) {
                        latestVersion = updateData.getLatestVersion();
                    }
                }
            }
        } catch (Exception e) {
        }

        // The store link is set even when no version was found.
        String appUrl = "https://play.google.com/store/apps/details?id=com.obdaro.android.mln.MLN_YOUR_APP_ID";
        versionInfo.url = appUrl;

        versionInfo.version = latestVersion;
        // The status stays UNKNOWN when no version was found.
        if (null != latestVersion && latestVersion.length() > 0) {
            String currentVersion = "v4.27.0.5";
            if (null != currentVersion) {
                versionInfo.status = setStatus(currentVersion, latestVersion);
            }
        }

        return versionInfo;
    }


    /**
     * Compare the local version of the application to the latest version in the
     * app stores and return the status of the update, whether one is required,
     * or is available. A leading "v" (as in "v4.27.0.5") is dropped before the parts are compared.
     *
     * @param spot local app version
     * @param app  remote app version
     */
    private static UpdateStatus setStatus(final String spot, final String app) {
        UpdateStatus status = null;
        if (!spot.equals(app)) {

            String[] appArray = app.replaceFirst("^v", "").split("\\.");
            String[] spotArray = spot.replaceFirst("^v", "").split("\\.");

            for (int i = 0; i < appArray.length; i++) {

                if (i > spotArray.length - 1) {
                    status = UpdateStatus.UPDATE_AVAILABLE;
                    break;
                }

                String sApp = appArray[i];
                String sSpot = spotArray[i];

                try {
                    int iApp = Integer.parseInt(sApp);
                    int iSpot = Integer.parseInt(sSpot);

                    if (iApp > iSpot) {
                        // There is definitely a new version available
                        status = UpdateStatus.UPDATE_AVAILABLE;
                        break;
                    } else if (iApp < iSpot) {
                        // Using newer version than what is available
                        status = UpdateStatus.UP_TO_DATE;
                        break;
                    }

                } catch (Exception e) {
                    status = UpdateStatus.UNKNOWN;
                    break;
                }
            }
            // If no part differs before the remote version runs out, the app counts as up to date.
            status = (status != null) ? status : UpdateStatus.UP_TO_DATE;
        } else {
            status = UpdateStatus.UP_TO_DATE;
        }
        return status;
    }

    public static class UpdateVersionInfo {
        public String version;
        public String url;
        /**
         * This default stays in place until a parsed version sets a status.
         */
        public UpdateStatus status = UpdateStatus.UNKNOWN;
    }


    public enum UpdateStatus {
        /**
         * There is a version of the application available that is newer than the
         * installed version. It could be either minor or major and the app should
         * direct the user to the app store to update.
         */
        UPDATE_AVAILABLE,

        /**
         * The installed app should be using the latest version
         */
        UP_TO_DATE,

        /**
         * The app was unable to determine the status of updates for this device
         */
        UNKNOWN
    }
}
