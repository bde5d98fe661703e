package com.obdaro.android.mln.debug;

import com.obdaro.android.mln.BuildConfig;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Posts debug text as gists to the gist service at BuildConfig.CONTENT_URL.
 */
public class GistUtils {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * Posts a private gist holding one file. Runs on the io scheduler and emits the gist's
     * html_url; an HTTP error status is an error.
     */
    public static Observable<String> postGist(final String description, final String filename, final String content) {
        return Observable.fromCallable(new Callable<String>() {

            @Override
            public String call() throws IOException {
                final JsonObject file = new JsonObject();
                file.addProperty("content", content);
                final JsonObject files = new JsonObject();
                files.add(filename, file);
                final JsonObject body = new JsonObject();
                body.addProperty("description", description);
                body.addProperty("public", false);
                body.add("files", files);
                final Request request = new Request.Builder()
                        .url(BuildConfig.CONTENT_URL + "gists")
                        .post(RequestBody.create(JSON, body.toString()))
                        .build();
                try (Response response = CLIENT.newCall(request).execute()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("Gist post failed with HTTP " + response.code());
                    }
                    return JsonParser.parseString(response.body().string()).getAsJsonObject()
                            .get("html_url").getAsString();
                }
            }
        }).subscribeOn(Schedulers.io());
    }
}
