/*
 * Helpers that show a view and bind it only when a text value has visible characters, and that
 * read a holder's context from its item view.
 */
package com.ixrotor.android.mln.kotlin.extensions

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Shows the view and runs bind when value has text; hides the view otherwise.
 */
inline fun <T : View> T.bindOrHide(value: CharSequence?, bind: T.() -> Unit) {
    // Null, empty and whitespace-only text such as " " all hide the view, and bind never runs for
    // them.
    if (value.isNullOrBlank()) {
        visibility = View.GONE
    } else {
        visibility = View.VISIBLE
        bind()
    }
}

val RecyclerView.ViewHolder.context: Context
    get() = itemView.context
