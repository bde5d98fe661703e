package com.obdaro.mlndata.content;

/**
 * Gives the paths of the feeds that hold some content.
 */
public interface FeedPathProvider {

    Iterable<String> get();
}
