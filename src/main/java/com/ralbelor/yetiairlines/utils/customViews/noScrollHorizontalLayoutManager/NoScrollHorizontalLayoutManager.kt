package com.ralbelor.yetiairlines.utils.customViews.noScrollHorizontalLayoutManager

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * A horizontal list that the user can't swipe; it moves only when the code scrolls it.
 */
class NoScrollHorizontalLayoutManager(context: Context) : LinearLayoutManager(context, HORIZONTAL, false) {

    override fun canScrollHorizontally(): Boolean = false
}
