/*
 * Looks up the row's views once, when the holder is created, so that FlightStatusFullAdapter can
 * fill them on every bind without repeating findViewById.
 */
package com.ralbelor.yetiairlines.feature.shared.adapter.flightStatusFull

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.shared.base.BaseViewHolder

class FlightStatusFullViewHolder(itemView: View) : BaseViewHolder(itemView) {

    /**
     * Every field is nullable. An id absent from the inflated layout leaves its field null, and
     * the adapter then skips that view.
     */
    val txvFlightSymbol: TextView? = itemView.findViewById(R.id.txvFlightSymbol)
    val txvFlightFull: TextView? = itemView.findViewById(R.id.txvFlightFull)
    val txvFlightStatus: TextView? = itemView.findViewById(R.id.txvFlightStatus)
    val txvEstimatedTimeTitle: TextView? = itemView.findViewById(R.id.txvEstimatedTimeTitle)
    val txvEstimatedTime: TextView? = itemView.findViewById(R.id.txvEstimatedTime)
    val txvRevisedTimeTitle: TextView? = itemView.findViewById(R.id.txvRevisedTimeTitle)
    val txvRevisedTime: TextView? = itemView.findViewById(R.id.txvRevisedTime)
    val txvFlightName: TextView? = itemView.findViewById(R.id.txvFlightName)
    val rllFlightDelayedMain:RelativeLayout? = itemView.findViewById(R.id.rllFlightDelayedMain)
    val txvDelayedReason:TextView? = itemView.findViewById(R.id.txvDelayedReason)

}
