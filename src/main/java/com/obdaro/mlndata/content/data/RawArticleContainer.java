/*
 * Pairs a parsed article with the JSON it came from. MlnContentSource.readFeed builds one for each
 * article, using the text of that article's JSON element.
 */
package com.obdaro.mlndata.content.data;

/**
 * An article's parsed data together with the JSON text it was parsed from.
 */
public class RawArticleContainer {
    private final ArticleData data;
    private final String rawJson;

    public RawArticleContainer(ArticleData data, String rawJson) {
        this.data = data;
        this.rawJson = rawJson;
    }

    public ArticleData getData() {
        return data;
    }

    public String getRawJson() {
        return rawJson;
    }
}
