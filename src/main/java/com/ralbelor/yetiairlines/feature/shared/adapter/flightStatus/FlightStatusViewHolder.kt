/*
 * Caches the card and text views of a flight status row, covering departure and destination labels
 * with their times plus a separate time label.
 */
package com.ralbelor.yetiairlines.feature.shared.adapter.flightStatus

import android.view.View
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.shared.base.BaseViewHolder

class FlightStatusViewHolder(itemView: View) : BaseViewHolder(itemView) {
    /**
     * These fields are declared non-null, so the layout must contain all six ids or creating the
     * holder throws.
     */
    val crvFlightStatus: CardView = itemView.findViewById(R.id.crvFlightStatus)
    val txvDeparture: TextView = itemView.findViewById(R.id.txvDeparture)
    val txvDepartureTime: TextView = itemView.findViewById(R.id.txvDepartureTime)
    val txvTime: TextView = itemView.findViewById(R.id.txvTime)
    val txvDestination: TextView = itemView.findViewById(R.id.txvDestination)
    val txvDestinationTime: TextView = itemView.findViewById(R.id.txvDestinationTime)
}
