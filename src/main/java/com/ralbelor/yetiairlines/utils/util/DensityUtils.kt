package com.ralbelor.yetiairlines.utils.util

import android.content.Context

object DensityUtils {

    // Half the screen width, so notification images keep a 2:1 shape on every screen.
    fun getNotificationImageHeight(context: Context?): Int =
        (context?.resources?.displayMetrics?.widthPixels ?: 0) / 2
}
