/*
 * Marks an item a stream list can show; every item has a string id.
 */
package com.ixrotor.android.mln.streams.adapter

/**
 * One item of a stream; the adapter picks the cell that shows it by its class.
 */
interface StreamData {
    val id: String
}
