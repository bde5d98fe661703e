/*
 * Supplies placeholders as a solid ColorDrawable in one of three colours, picked at random on each
 * call.
 */
package com.ixrotor.android.mln.views.drawable

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.support.annotation.ColorRes
import android.support.v4.content.ContextCompat
import com.ixrotor.android.mln.views.R
import java.util.Random

object PlaceholderDrawable {
    @ColorRes private val stubs = listOf(R.color.placeholder_green, R.color.placeholder_brown, R.color.placeholder_blue)
    private val random = Random()
    /**
     * nextInt(3) yields 0 to 2, always a valid index, and each call builds a new drawable.
     */
    fun getStub(context: Context): Drawable =
            ContextCompat.getColor(context, stubs[random.nextInt(stubs.size)]).let(::ColorDrawable)
}
