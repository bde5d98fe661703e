/*
 * Checks under Robolectric that the count badge draws its text trimmed on a background tinted by
 * the theme tinter. It also checks that the badge draws no text at all once the text turns blank
 * or absent. The draw helper renders the badge onto a fresh bitmap canvas and returns its shadow,
 * whose history records every text and round rect call.
 */
package com.obdaro.android.mln.push;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.obdaro.android.mln.R;
import com.google.common.base.Optional;
import com.ixrotor.android.mln.views.utils.AppThemeTinter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCanvas;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotificationCountDrawableTest {

    /**
     * Each call uses a new 96 by 96 canvas, so the text history counted afterwards covers only
     * that one draw. The bounds are set first because a drawable draws inside its bounds.
     */
    private static ShadowCanvas draw(NotificationCountDrawable badge) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888));
        badge.setBounds(0, 0, 96, 96);
        badge.draw(canvas);
        return shadowOf(canvas);
    }

    @Test
    public void badgeShowsTrimmedTextOnlyWhenThereIsSome() {
        NotificationCountDrawable badge = new NotificationCountDrawable(RuntimeEnvironment.getApplication(),
                Optional.of(" 12 "), R.drawable.ic_push_news, new AppThemeTinter(Color.BLUE, true));
        ShadowCanvas canvas = draw(badge);
        assertEquals(1, canvas.getTextHistoryCount());
        assertEquals("12", canvas.getDrawnTextEvent(0).text);
        // The background round rect takes the colour that was handed to the tinter, here blue.
        assertEquals(Color.BLUE, canvas.getDrawnRoundRect(0).paint.getColor());

        // Text of only spaces trims to nothing, so it draws no text, the same as absent text.
        badge.setText(Optional.of("  "));
        assertEquals(0, draw(badge).getTextHistoryCount());
        badge.setText(Optional.absent());
        assertEquals(0, draw(badge).getTextHistoryCount());
    }
}
