/*
 * Checks the colour picker dialog. Hex text typed into its field sets the colour and moves the
 * seek bars, and characters that are not hex are dropped. Moving a seek bar clears the field and
 * shows the new hex as its hint. Each confirmation, through the set button or the Done key, passes
 * the current colour to the listener.
 */
package com.obdaro.android.tools;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.SeekBar;

import com.obdaro.android.mln.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ColorPickerTest {

    @Test
    public void hexEntrySetsTheColourAndSetReportsIt() {
        List<Integer> got = new ArrayList<>();
        // Collects every colour the listener receives, in order.
        ColorPicker.OnColorSelected listener = got::add;
        ColorPicker picker = new ColorPicker(Robolectric.setupActivity(Activity.class)).setListener(listener).setColor(Color.BLUE);
        picker.show();
        EditText hex = picker.findViewById(R.id.picker_hex_edit);
        assertEquals("0000FF", hex.getHint().toString());

        hex.setText("ff8800");
        // Six hex digits take full alpha, and green 0x88 shows as 136 on its seek bar.
        assertEquals(0xFFFF8800, picker.getColor());
        assertEquals(136, ((SeekBar) picker.findViewById(R.id.picker_green_seek)).getProgress());
        picker.findViewById(R.id.picker_set_color).performClick();

        // The x and dash are stripped, and the three digits that remain leave the colour
        // unchanged.
        hex.setText("1x2-3");
        assertEquals("123", hex.getText().toString());
        assertEquals(0xFFFF8800, picker.getColor());

        SeekBar red = picker.findViewById(R.id.picker_red_seek);
        red.setProgress(16);
        // The change is fed to the picker directly as well as set on the bar. A red value of 16 is
        // 0x10, which gives the hint 108800.
        picker.onProgressChanged(red, 16, true);
        assertEquals("", hex.getText().toString());
        assertEquals("108800", hex.getHint().toString());
        hex.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Only confirmed colours reach the listener: one from the set button and one from Done.
        assertEquals(List.of(0xFFFF8800, 0xFF108800), got);
    }
}
