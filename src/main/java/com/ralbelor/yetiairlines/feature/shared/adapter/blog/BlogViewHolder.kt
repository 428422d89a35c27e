/*
 * Holds the blog card's container, image and text views, found once per inflated row so
 * DashboardContainerAdapter can fill them and wire taps when it binds an item.
 */
package com.ralbelor.yetiairlines.feature.shared.adapter.blog

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.shared.base.BaseViewHolder

class BlogViewHolder(itemView: View) : BaseViewHolder(itemView) {
    /**
     * Each reference is null if the inflated layout has no view with that id.
     */
    val rllBlog: RelativeLayout? = itemView.findViewById(R.id.rllBlog)
    val imvBlog: ImageView? = itemView.findViewById(R.id.imvBlog)
    val txvBlogText: TextView? = itemView.findViewById(R.id.txvBlogText)
}
