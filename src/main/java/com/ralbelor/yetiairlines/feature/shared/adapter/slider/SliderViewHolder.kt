/*
 * Finds the image slider in a row's layout once, by id, and exposes it so binding code can give it
 * content.
 */
package com.ralbelor.yetiairlines.feature.shared.adapter.slider

import android.view.View

import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.shared.base.BaseViewHolder
import com.smarteist.autoimageslider.SliderView

class SliderViewHolder (itemView: View) : BaseViewHolder(itemView) {
    val imageSlider = itemView.findViewById<SliderView>(R.id.imageSlider)
}
