/*
 * Runs each request synchronously with OkHttp inside Observable.fromCallable. The call happens on
 * whichever thread subscribes, and each subscription sends a new request.
 */
package com.obdaro.mlndata.network;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import rx.Observable;

/**
 * OkNetwork over a shared OkHttpClient, so its cache and proxy apply to every fetch.
 */
public class OkHttpNetworkClient implements OkNetwork {
    private final OkHttpClient client;

    public OkHttpNetworkClient(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public Observable<ResponseBody> getUrl(final String url) {
        return Observable.fromCallable(() -> {
            Response response = client.newCall(new Request.Builder().url(url).build()).execute();
            // A non-2xx response is closed before the error is thrown, which releases the
            // connection. On success the open body goes to the caller, who must read or close it;
            // AS_STRING does this by reading all of it.
            if (!response.isSuccessful()) {
                response.close();
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            return response.body();
        });
    }
}
