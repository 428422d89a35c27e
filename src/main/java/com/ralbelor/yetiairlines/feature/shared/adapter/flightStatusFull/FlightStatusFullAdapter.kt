/*
 * Binds a list of flight status records to RecyclerView rows inflated from
 * adapter_flight_status_full. onBindViewHolder reads the record at each position, substitutes
 * Utils.defaultText for missing values, shows or hides the status label and delay panel, and calls
 * updateFlightStatusColor to tint the status text. The constructor's fragmentType decides where
 * the revised-time title comes from.
 */
package com.ralbelor.yetiairlines.feature.shared.adapter.flightStatusFull

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.shared.base.BaseViewHolder
import com.ralbelor.yetiairlines.feature.shared.model.model.FlightStatusModel
import com.ralbelor.yetiairlines.utils.extensions.viewGone
import com.ralbelor.yetiairlines.utils.extensions.viewVisible
import com.ralbelor.yetiairlines.utils.util.Utils
import java.util.Locale

/**
 * context may be null; rows are still bound but no status color is set. fragmentType is compared
 * against "fragmentFlightStatus" in onBindViewHolder, and any other value, including the default,
 * uses the record's own revised-time title.
 */
class FlightStatusFullAdapter(
    private val context: Context?,
    private val flightStatusList: List<FlightStatusModel>?,
    private val fragmentType: String = "fragmentFlightSchedule"
) : RecyclerView.Adapter<BaseViewHolder>() {


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): FlightStatusFullViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.adapter_flight_status_full, parent, false)
        return FlightStatusFullViewHolder(view)

    }

    override fun onBindViewHolder(baseViewHolder: BaseViewHolder, position: Int) {

        // A holder of some other BaseViewHolder subtype casts to null, and every following
        // assignment is then skipped through the safe calls.
        val holder = baseViewHolder as? FlightStatusFullViewHolder
        val modelFlight = flightStatusList?.get(position)

        holder?.txvFlightSymbol?.text = modelFlight?.flightSymbol ?: Utils.defaultText

        holder?.txvFlightFull?.text = modelFlight?.flightFull ?: Utils.defaultText

        /** For checking the flight status **/
        val flightStatus = modelFlight?.flightStatus
        // A null, empty or whitespace-only status hides the label. Otherwise the label shows the
        // raw status text and is colored.
        if (flightStatus.isNullOrBlank()) {
            holder?.txvFlightStatus?.viewGone()
        } else {
            holder?.txvFlightStatus?.viewVisible()
            holder?.txvFlightStatus?.text = flightStatus
            updateFlightStatusColor(holder, position)
        }

        /* Delay reason is shown only for delayed flights */
        if (flightStatus.isNullOrBlank())
            holder?.rllFlightDelayedMain.viewGone()
        else {
            // The match is exact and case-sensitive, so the reason panel appears for "DELAYED" but
            // not for "Delayed".
            if (modelFlight?.flightStatus == "DELAYED") {
                holder?.rllFlightDelayedMain.viewVisible()
                holder?.txvDelayedReason?.text = modelFlight.statusReasons

            } else {
                holder?.rllFlightDelayedMain.viewGone()
            }
        }

        holder?.txvEstimatedTimeTitle?.text = modelFlight?.flightEstimatedTimeTitle ?: Utils.defaultText


        val flightTime = modelFlight?.flightEstimatedTime
        if (flightTime.isNullOrBlank()) {
            holder?.txvEstimatedTime?.text = Utils.defaultText
        } else {
            holder?.txvEstimatedTime?.text = flightTime
        }

        /** For showing here correct status when calling flight status API **/
        if (fragmentType == "fragmentFlightStatus") {
            // In flight-status mode the revised-time title is the status rewritten word by word.
            // "BOARDING COMPLETED" becomes "Boarding Completed", while "ON-TIME" becomes "On-time"
            // because only spaces split words.
            holder?.txvRevisedTimeTitle?.text = modelFlight?.flightStatus?.toLowerCase(Locale.getDefault())?.split(" ")?.joinToString(" ") {
                it.capitalize()
            }
                ?: Utils.defaultText

        } else {
            holder?.txvRevisedTimeTitle?.text = modelFlight?.flightRevisedTimeTitle ?: Utils.defaultText
        }

        val flightRevisedTime = modelFlight?.flightRevisedTime
        if (flightRevisedTime.isNullOrBlank()) {
            holder?.txvRevisedTime?.text = Utils.defaultText
        } else {
            holder?.txvRevisedTime?.text = flightRevisedTime
        }

        holder?.txvFlightName?.text = modelFlight?.flightNumber ?: Utils.defaultText

    }

    override fun getItemCount(): Int {

        // A null list yields zero rows, so onBindViewHolder is never asked for a position.
        return flightStatusList?.size ?: 0
    }

    /**
     * Reads the status again from the list at the same position and picks a color by exact string
     * match. Unknown statuses get colorTextBlack, and a null context returns before any color is
     * set, leaving the view's current color.
     */
    private fun updateFlightStatusColor(holder: FlightStatusFullViewHolder?, position: Int) {

        val mContext = context ?: return
        val model = flightStatusList?.get(position)
        val flightStatus = model?.flightStatus

        when (flightStatus) {
            "DELAYED" ->
                holder?.txvFlightStatus?.setTextColor(ContextCompat.getColor(mContext, R.color.colorDelayed))
            "ON-TIME" ->
                holder?.txvFlightStatus?.setTextColor(ContextCompat.getColor(mContext, R.color.colorAddVehicle))
            "CHECK-IN" ->
                holder?.txvFlightStatus?.setTextColor(ContextCompat.getColor(mContext, R.color.colorCheckIn))
            "BOARDING COMPLETED",
            "BOARDING" ->
                holder?.txvFlightStatus?.setTextColor(ContextCompat.getColor(mContext, R.color.colorBoarding))
            "DEPARTED" ->
                holder?.txvFlightStatus?.setTextColor(ContextCompat.getColor(mContext, R.color.colorDeparted))


            else -> holder?.txvFlightStatus?.setTextColor(ContextCompat.getColor(mContext, R.color.colorTextBlack))
        }

    }
}
