/*
 * Holds the single text view that shows the total fare value in a fare summary row.
 */
package com.ralbelor.yetiairlines.feature.shared.adapter.fare

import android.view.View
import android.widget.TextView

import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.shared.base.BaseViewHolder

class FareViewHolder(itemView: View) : BaseViewHolder(itemView) {
    val txvTotalFareValue: TextView = itemView.findViewById(R.id.txvTotalFareValue)

}
