/*
 * Caches references to the text views of a departure or return flight summary row. An adapter can
 * then set the title, times, locations, dates, flight number and passenger counts without looking
 * the views up again.
 */
package com.ralbelor.yetiairlines.feature.shared.adapter.departureReturn

import android.view.View
import android.widget.TextView

import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.shared.base.BaseViewHolder

class DepartureReturnViewHolder(itemView: View) : BaseViewHolder(itemView) {
    /**
     * These fields are declared non-null, so a layout that is missing any of these ids makes
     * creating the holder throw.
     */
    val txvDepartureDateTitle: TextView = itemView.findViewById(R.id.txvDepartureDateTitle)
    val txvDepartureTime: TextView = itemView.findViewById(R.id.txvDepartureTime)
    /**
     * The take-off and land groups each hold a time, a location and a date for one end of the
     * flight.
     */
    val txvDepartureTakeOffTime: TextView = itemView.findViewById(R.id.txvDepartureTakeOffTime)
    val txvDepartureTakeOffLocation: TextView = itemView.findViewById(R.id.txvDepartureTakeOffLocation)
    val txvDepartureTakeOffDate: TextView = itemView.findViewById(R.id.txvDepartureTakeOffDate)
    val txvDepartureFlightNumber: TextView = itemView.findViewById(R.id.txvDepartureFlightNumber)
    val txvDepartureLandTime: TextView = itemView.findViewById(R.id.txvDepartureLandTime)
    val txvDepartureLandLocation: TextView = itemView.findViewById(R.id.txvDepartureLandLocation)
    val txvDepartureLandDate: TextView = itemView.findViewById(R.id.txvDepartureLandDate)
    /**
     * Adult and children counts are separate views, so each is set on its own.
     */
    val txvDepartureAdultCount: TextView = itemView.findViewById(R.id.txvDepartureAdultCount)
    val txvDepartureChildrenCount: TextView = itemView.findViewById(R.id.txvDepartureChildrenCount)
}
