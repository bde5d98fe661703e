/*
 * A dialog that lets the user build an RGB color with three channel sliders or a six-digit hex
 * field, shown live in a swatch. The field color is the shared state: the sliders, the hex field
 * and setColor each write it, and updateColors copies it back to the sliders, the hex hint and the
 * swatch. The chosen color goes to a weakly held listener when the set button is clicked or the
 * keyboard's Done action fires.
 */
package com.obdaro.android.tools;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.support.annotation.ColorInt;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obdaro.android.mln.R;
import com.ixrotor.android.mln.views.LabeledSeekBar;

import java.lang.ref.WeakReference;

/**
 * Creates an RGB color picker dialog with 3 sliders and a color preview
 */
public class ColorPicker extends Dialog implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Weak, so the dialog does not keep the listener alive; the caller must hold its own reference
     * or selections are dropped. It starts empty, so notifySelected does nothing until setListener
     * is called.
     */
    private WeakReference<OnColorSelected> listenerRef = new WeakReference<>(null);
    /**
     * Single source for the preview and for the value reported to the listener; it stays 0 until
     * setColor, the sliders or the hex field set it.
     */
    private @ColorInt
    int color;

    private View swatch;
    private SeekBar redBar, greenBar, blueBar;
    private EditText hexEntry;

    public ColorPicker(@NonNull Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_color_picker);

        swatch = findViewById(R.id.picker_swatch);
        redBar = configureSeekBar(R.id.picker_red_seek, Color.RED);
        greenBar = configureSeekBar(R.id.picker_green_seek, Color.GREEN);
        blueBar = configureSeekBar(R.id.picker_blue_seek, Color.BLUE);

        hexEntry = findViewById(R.id.picker_hex_edit);
        hexEntry.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps only hex digits. If anything was removed, the text is replaced, which runs
                // this watcher again on the filtered text. Only text that survives filtering
                // unchanged and is exactly six digits long is parsed: "1a2B3c" becomes #1A2B3C,
                // while "12g4" is rewritten to "124" and not parsed.
                String currentValue = s.toString();
                StringBuilder newValue = new StringBuilder(currentValue.length());
                for (int i = 0; i < currentValue.length(); i++) {
                    if (Character.digit(currentValue.charAt(i), 16) > -1) {
                        newValue.append(currentValue.charAt(i));
                    }
                }

                String newValueString = newValue.toString();
                if (newValueString.equals(currentValue)) {
                    if (currentValue.length() == 6) {
                        parseColor("#" + s.toString());
                    }
                } else {
                    s.clear();
                    s.append(newValueString);
                }
            }
        });
        hexEntry.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only Done reports the color; returning false for other actions leaves them to
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    notifySelected();
                    return true;
                }

                return false;
            }
        });

        // Handle the "ok" button
        findViewById(R.id.picker_set_color).setOnClickListener(this);
    }

    public ColorPicker setListener(OnColorSelected listener) {
        listenerRef = new WeakReference<>(listener);
        return this;
    }

    public ColorPicker setColor(@ColorInt int color) {
        this.color = color;
        // Passing true also moves the sliders, and each slider change then runs onProgressChanged
        // with fromUser false.
        updateColors(true);
        return this;
    }

    @ColorInt
    public int getColor() {
        return color;
    }

    /**
     * On a string Color.parseColor rejects, both color and the views stay as they were.
     */
    private boolean parseColor(String value) {
        boolean didParse = true;
        try {
            color = Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            didParse = false;
        }

        if (didParse) {
            updateColors(true);
        }

        return didParse;
    }

    /**
     * Registers this dialog for progress events and tints the track, thumb and label text with the
     * given channel color.
     */
    private LabeledSeekBar configureSeekBar(@IdRes int seekBarId, @ColorInt int color) {
        LabeledSeekBar seekBar = findViewById(seekBarId);
        seekBar.setOnSeekBarChangeListener(this);

        seekBar.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        seekBar.getThumb().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        seekBar.setTextPaint(color, getContext().getResources().getDimension(R.dimen.picker_label_size), Typeface.DEFAULT_BOLD);

        return seekBar;
    }

    /**
     * True when the change came from code or the hex field, so the sliders must be synced. False
     * when a slider drag caused it, since the sliders already match. The hint shows the color as
     * uppercase hex: red 255, green 128, blue 0 gives "FF8000".
     */
    private void updateColors(boolean fromUser) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);

        if (fromUser) {
            redBar.setProgress(red);
            greenBar.setProgress(green);
            blueBar.setProgress(blue);
        }

        hexEntry.setHint(String.format("%02X%02X%02X", red, green, blue));
        swatch.setBackgroundColor(color);
    }

    @Override
    public void onClick(View view) {
        notifySelected();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The color is always rebuilt from all three sliders, whichever one moved, and Color.rgb
        // makes it fully opaque.
        color = Color.rgb(redBar.getProgress(), greenBar.getProgress(), blueBar.getProgress());

        // Only for drags: the typed hex and any error are cleared so the hint shows the new value.
        // Slider moves made by updateColors skip this, so text being parsed is not wiped.
        if (fromUser) {
            hexEntry.getEditableText().clear();
            hexEntry.setError(null);
            updateColors(false);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Reports the current color only if the listener has not been collected.
     */
    private void notifySelected() {
        OnColorSelected selected = listenerRef.get();
        if (selected != null) {
            selected.onColorSelected(color);
        }
    }

    public interface OnColorSelected {
        void onColorSelected(@ColorInt int color);
    }
}
