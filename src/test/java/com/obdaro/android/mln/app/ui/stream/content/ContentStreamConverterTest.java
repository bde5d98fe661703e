/*
 * Checks which article JSON the ContentStreamConverter turns into a stream cell and which it
 * drops. Each case builds one article from display types, a click action and media, and converts
 * it with a converter that has only article cells and image-tease cells. The test then asserts the
 * class of the cell, or null when the article is dropped.
 */
package com.obdaro.android.mln.app.ui.stream.content;

import com.obdaro.android.mln.app.ui.stream.util.StreamExtensionBuilder;
import com.ixrotor.android.mln.streams.adapter.StreamData;

import org.junit.Test;

import static com.obdaro.testing.StreamPages.article;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ContentStreamConverterTest {
    private static final String IMAGE = "{'entries':[{'class':'image','url':'http://img/1.png'}]}";
    private static final String VIDEO = "{'entries':[{'class':'video','url':'http://vid/1.m3u8'}]}";

    /**
     * Each argument is pasted inside a JSON array, so an empty string gives an empty array. For
     * example, media "" means an article with no media entries.
     */
    private static StreamData convert(String displayTypes, String clickAction, String media) {
        ContentStreamConverter converter = new ContentStreamConverter(
                new StreamExtensionBuilder().articleCells().imageTeaseCells().createExtensions());
        return converter.convert(null, article("{'guid':'g1','displayType':[" + displayTypes + "],"
                + "'clickAction':[" + clickAction + "],'media':[" + media + "]}"));
    }

    @Test
    public void articlesNoCellRendersOrFollowsAreDropped() {
        assertEquals(ArticleCellData.class, convert("'video_tease','article'", "{'type':'article'}", "").getClass());
        assertEquals(ArticleCellData.ImageTease.class, convert("'slideshow'", "{'type':'gallery'}", IMAGE).getClass());
        // The same display type and click action that gave an ArticleCellData above yields null
        // once video media is attached.
        assertNull(convert("'video_tease'", "{'type':'article'}", VIDEO));
        assertNull(convert("'article'", "{'type':'url'}", ""));
        // The slideshow and gallery pair becomes an image tease with image media but is dropped
        // with video media.
        assertNull(convert("'slideshow'", "{'type':'gallery'}", VIDEO));
        assertNull(convert("'article'", "{'type':'video'}", IMAGE));
    }
}
