/*
 * Feeds an image slider with drawable resource ids, loading each page's image with Picasso into an
 * ImageSliderViewHolder borrowed from the image slider adapter.
 */
package com.ralbelor.yetiairlines.feature.shared.adapter.walkthrough

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.shared.adapter.imageSlider.ImageSliderViewHolder
import com.smarteist.autoimageslider.SliderViewAdapter
import com.squareup.picasso.Picasso

class WalkthroughImageAdapter(var imageDrawableList: List<Int>?) :
    SliderViewAdapter<ImageSliderViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup?): ImageSliderViewHolder {
        val view: View = LayoutInflater.from(parent?.context)
            .inflate(R.layout.adaper_walkthrough_image, parent, false)
        return ImageSliderViewHolder(view)
    }

    override fun onBindViewHolder(holder: ImageSliderViewHolder?, position: Int) {
        // A null or empty list leaves the holder untouched; getCount reports 0 in that same case.
        if (!imageDrawableList.isNullOrEmpty()) {
            Picasso.get().load(imageDrawableList!![position]).into(holder?.imvImage)
        }
    }

    /**
     * Reads the current list on every call, so a list assigned later through the public var
     * changes the count the slider sees next.
     */
    override fun getCount(): Int {
        //slider view count could be dynamic size
        return if (imageDrawableList.isNullOrEmpty()) {
            0
        } else {
            imageDrawableList!!.size
        }
    }
}
