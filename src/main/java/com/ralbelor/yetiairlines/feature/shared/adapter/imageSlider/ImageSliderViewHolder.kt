/*
 * Holds the two image views of the slider item layout, found once per holder; the adapter only
 * loads into imvSlider.
 */
package com.ralbelor.yetiairlines.feature.shared.adapter.imageSlider

import android.view.View
import android.widget.ImageView
import com.ralbelor.yetiairlines.R
import com.smarteist.autoimageslider.SliderViewAdapter

class ImageSliderViewHolder(itemView: View) : SliderViewAdapter.ViewHolder(itemView) {
    val imvSlider: ImageView = itemView.findViewById(R.id.imvSlider)
    val imvImage: ImageView = itemView.findViewById(R.id.imvImage)
}
