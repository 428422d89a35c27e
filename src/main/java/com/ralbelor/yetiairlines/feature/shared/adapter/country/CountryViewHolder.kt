/*
 * Looks up the country row's clickable container, flag image, name and calling-code views once,
 * for CountryAdapter to fill and wire on bind. Each is null if the layout lacks that id.
 */
package com.ralbelor.yetiairlines.feature.shared.adapter.country

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.shared.base.BaseViewHolder

class CountryViewHolder(itemView: View) : BaseViewHolder(itemView) {
    val rllCountry: RelativeLayout? = itemView.findViewById(R.id.rllCountry)
    val imvCountry: ImageView? = itemView.findViewById(R.id.imvCountry)
    val txvCountry: TextView? = itemView.findViewById(R.id.txvCountry)
    val txvCode: TextView? = itemView.findViewById(R.id.txvCode)
}
