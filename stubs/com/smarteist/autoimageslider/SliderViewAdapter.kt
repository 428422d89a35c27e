// Stand-in for the auto image slider's adapter, which no registry serves: makes and binds the slides.
package com.smarteist.autoimageslider

import android.view.View
import android.view.ViewGroup

abstract class SliderViewAdapter<VH : SliderViewAdapter.ViewHolder> {

    abstract fun getCount(): Int

    abstract fun onCreateViewHolder(parent: ViewGroup?): VH

    abstract fun onBindViewHolder(holder: VH?, position: Int)

    open class ViewHolder(val itemView: View)
}
