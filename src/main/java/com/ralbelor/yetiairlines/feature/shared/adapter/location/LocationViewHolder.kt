/*
 * Holds the row container and its two text views for one location entry; LocationAdapter colours
 * the container, fills both texts and listens for taps on the container.
 */
package com.ralbelor.yetiairlines.feature.shared.adapter.location

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.shared.base.BaseViewHolder

class LocationViewHolder(itemView: View) : BaseViewHolder(itemView) {
    val rllLocation: RelativeLayout = itemView.findViewById(R.id.rllLocation)
    val txvLocation: TextView = itemView.findViewById(R.id.txvLocation)
    val txvTitle: TextView = itemView.findViewById(R.id.txvTitle)
}
