/*
 * Looks up the ProgressBar with id prbProgress once, when the holder is built, and exposes it to
 * binding code.
 */
package com.ralbelor.yetiairlines.feature.shared.adapter.progress

import android.view.View
import android.widget.ProgressBar

import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.shared.base.BaseViewHolder

class ProgressViewHolder(itemView: View) : BaseViewHolder(itemView) {
    val prbProgress = itemView.findViewById<ProgressBar>(R.id.prbProgress)
}
