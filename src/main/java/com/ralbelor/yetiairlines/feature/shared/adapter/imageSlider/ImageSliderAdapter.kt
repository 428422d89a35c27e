/*
 * Feeds an auto image slider from one of two sources: remote image paths loaded with Picasso, or
 * drawable resource ids. The path list is used whenever it is non-empty, and getCount and
 * onBindViewHolder make the same choice, so a bound position always indexes the list that was
 * counted. Each bound view reports taps to onItemClick with its position.
 */
package com.ralbelor.yetiairlines.feature.shared.adapter.imageSlider

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.utils.extensions.throttle
import com.jakewharton.rxbinding3.view.clicks
import com.smarteist.autoimageslider.SliderViewAdapter
import com.squareup.picasso.Picasso

class ImageSliderAdapter(
    private val imageList: List<String?>?,
    private val imageDrawableList: List<Int>? = null,
    private val onItemClick: (position: Int) -> Unit
) : SliderViewAdapter<ImageSliderViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup?): ImageSliderViewHolder {
        val v =
            LayoutInflater.from(parent?.context)
                .inflate(R.layout.adapter_image, parent, false)
        return ImageSliderViewHolder(v)
    }

    override fun onBindViewHolder(holder: ImageSliderViewHolder?, position: Int) {
        // Paths are stretched with FIT_XY and show ic_placeholder while loading and on error;
        // drawables are cropped and get no placeholder.
        if (!imageList.isNullOrEmpty()) {
            holder?.imvSlider?.scaleType = ImageView.ScaleType.FIT_XY
            Picasso.get().load(imageList[position]).placeholder(R.drawable.ic_placeholder)
                .error(R.drawable.ic_placeholder)
                .into(holder?.imvSlider)
        } else if (!imageDrawableList.isNullOrEmpty()) {
            holder?.imvSlider?.scaleType = ImageView.ScaleType.CENTER_CROP
            Picasso.get().load(imageDrawableList[position]).into(holder?.imvSlider)
        }

        holder?.imvSlider?.clicks()?.throttle()?.subscribe {
            onItemClick.invoke(position)
        }
    }

    override fun getCount(): Int {
        if (!imageList.isNullOrEmpty()) {
            return imageList.size
        } else if (!imageDrawableList.isNullOrEmpty()) {
            return imageDrawableList.size
        }
        // Both lists null or empty gives zero slides. For example, an empty imageList with three
        // drawables gives 3.
        return 0
    }
}
