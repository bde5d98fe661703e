/*
 * A Robolectric test of two view helpers. It shows a SizeableBottomSheetDialog holding a two-line
 * TextView and checks the sheet's peek height and the window width. It then checks that the
 * placeholder drawable's stub is a plain colour from a fixed set.
 */
package com.ixrotor.android.mln.views;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.design.widget.BottomSheetBehavior;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrotor.android.mln.views.bottomsheet.SizeableBottomSheetDialog;
import com.ixrotor.android.mln.views.drawable.PlaceholderDrawable;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs on Robolectric with a plain Application rather than the one the manifest names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ViewsTest {

    @Test
    public void bottomSheetShowsFullWidthAndPlaceholderIsAPlaceholderColour() {
        Application app = RuntimeEnvironment.getApplication();
        SizeableBottomSheetDialog dialog = new SizeableBottomSheetDialog(app, R.style.Theme_Design_Light_BottomSheetDialog);
        TextView text = new TextView(app);
        text.setText("Map\nSatellite");
        dialog.setContentView(text);
        dialog.show();
        // Runs the pending main-looper tasks so the dialog is laid out and measured before its
        // sizes are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        View sheet = dialog.findViewById(R.id.design_bottom_sheet);
        // A peek height equal to the measured height means the whole sheet shows at once rather
        // than partly collapsed.
        assertEquals(sheet.getMeasuredHeight(), BottomSheetBehavior.from(sheet).getPeekHeight());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, dialog.getWindow().getAttributes().width);

        int colour = ((ColorDrawable) PlaceholderDrawable.INSTANCE.getStub(app)).getColor();
        // The stub may be any of these three colours, so the test accepts each. The cast fails if
        // the stub is not a ColorDrawable.
        assertTrue(List.of(0xFFA5D6A7, 0xFFBCAAA4, 0xFF90CAF9).contains(colour));
    }
}
