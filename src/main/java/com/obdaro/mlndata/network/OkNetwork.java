/*
 * Puts url fetching behind Rx Observables of response bodies, with shared transformers that turn a
 * body into text or a stream.
 */
package com.obdaro.mlndata.network;

import java.io.InputStream;

import okhttp3.ResponseBody;
import rx.Observable;

/**
 * Fetches urls. A fetch emits the body of a successful response; an HTTP error status is an error.
 */
public interface OkNetwork {

    Observable.Transformer<ResponseBody, String> AS_STRING =
            bodies -> bodies.map(body -> {
                try {
                    // Reads the whole body into memory and closes it. An IOException is rethrown
                    // unchecked, so it reaches the subscriber as an error.
                    return body.string();
                } catch (java.io.IOException e) {
                    throw new RuntimeException(e);
                }
            });

    /**
     * The caller closes the stream.
     */
    Observable.Transformer<ResponseBody, InputStream> AS_INPUT_STREAM =
            bodies -> bodies.map(ResponseBody::byteStream);

    /**
     * Fetches when subscribed, on the subscriber's thread.
     */
    Observable<ResponseBody> getUrl(String url);
}
