package com.ralbelor.yetiairlines.utils.customViews.overscrollMotion

import androidx.recyclerview.widget.RecyclerView

/**
 * Tells the bounce effect whether the list is at its top or bottom end.
 */
class RecyclerViewOverScrollDecorAdapter(val recyclerView: RecyclerView?) {

    fun isInAbsoluteStart(): Boolean = recyclerView?.canScrollVertically(-1) == false

    fun isInAbsoluteEnd(): Boolean = recyclerView?.canScrollVertically(1) == false
}
