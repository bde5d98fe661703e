/*
 * Checks that VideoTeaseData chooses SPAN or SQUARE from the guid alone. Four guids are compared,
 * and every other constructor argument stays fixed.
 */
package com.obdaro.android.mln.app.ui.stream.video.tease;

import com.obdaro.mlndata.uri.MlnNavUri;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class VideoTeaseDataTest {

    private static VideoTeaseData.Layout layout(String guid) {
        // getCellLayout is read from data whose arguments other than the guid never change.
        return new VideoTeaseData(guid, null, "", null, null, null, new MlnNavUri("1", "2"), "1", "2", "")
                .getCellLayout();
    }

    @Test
    public void layoutFollowsTheGuidsHexDigitsBeforeTheLast() {
        // "a1f" = 2591, ends in 1; "006" = 6; "007" = 7; "3e7" = 999
        assertEquals(VideoTeaseData.Layout.SPAN, layout("c0a1f3"));
        assertEquals(VideoTeaseData.Layout.SPAN, layout("00069"));
        assertEquals(VideoTeaseData.Layout.SQUARE, layout("00070"));
        assertEquals(VideoTeaseData.Layout.SQUARE, layout("3e7f"));
    }
}
