/*
 * Bottom sheet dialog whose sheet opens fully expanded and whose window takes a configured width.
 * In onCreate, after super has built the content, it finds the sheet view, attaches a one-shot
 * layout listener that sets the peek height to the measured height, and then sizes the window.
 */
package com.ixrotor.android.mln.views.bottomsheet

import android.content.Context
import android.os.Bundle
import android.support.annotation.StyleRes
import android.support.design.widget.BottomSheetBehavior
import android.support.design.widget.BottomSheetDialog
import android.view.View
import android.view.ViewGroup
import com.ixrotor.android.mln.views.R

class SizeableBottomSheetDialog(context: Context, @StyleRes theme: Int) : BottomSheetDialog(context, theme) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // error throws IllegalStateException, so a missing sheet view makes the dialog fail at
        // creation.
        val bottomSheet = findViewById<View>(R.id.design_bottom_sheet) ?:
            error("Unable to find bottom sheet behavior view for dialog")

        // After the first layout pass, show the whole sheet by peeking at its full height
        bottomSheet.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int,
                                        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                // Removed first so later relayouts keep the peek height from the first measured
                // layout.
                bottomSheet.removeOnLayoutChangeListener(this)
                BottomSheetBehavior.from(bottomSheet).peekHeight = bottomSheet.measuredHeight }
        })

        val width = context.resources.getDimensionPixelSize(R.dimen.map_preference_bottom_width)

        // A non-positive configured width means the sheet spans the full width
        window.setLayout(width.takeIf { it > 0 } ?: ViewGroup.LayoutParams.MATCH_PARENT,
                         ViewGroup.LayoutParams.MATCH_PARENT)
    }
}
