/*
 * Binds one booking row whose info panel opens and closes on tap. The holder reads and writes
 * isExpanded on the booking at its adapter position in the given list. The click subscription
 * flips that flag and then calls onTicketClicked. expandCollapse reads the flag to show or hide
 * rllInfo.
 */
package com.ralbelor.yetiairlines.feature.shared.adapter.ticketNumber

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.shared.base.BaseViewHolder
import com.ralbelor.yetiairlines.feature.shared.model.model.ConfirmBooking
import com.ralbelor.yetiairlines.utils.extensions.throttle
import com.ralbelor.yetiairlines.utils.extensions.viewGone
import com.ralbelor.yetiairlines.utils.extensions.viewVisible
import com.jakewharton.rxbinding3.view.clicks

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

class TicketNumberViewHolder (itemView: View,
                              private val confirmBookingList: List<ConfirmBooking>?,
                              compositeDisposable: CompositeDisposable?,
                              onTicketClicked: (Int) -> Unit) : BaseViewHolder(itemView) {
    private val lnlMain = itemView.findViewById<LinearLayout>(R.id.lnlMain)
    val txvSector = itemView.findViewById<TextView>(R.id.txvSector)
    val txvTicketNumber = itemView.findViewById<TextView>(R.id.txvTicketNumber)
    /**
     * Declared nullable, so the safe calls in expandCollapse do nothing when the layout has no
     * rllInfo.
     */
    val rllInfo = itemView.findViewById<RelativeLayout?>(R.id.rllInfo)
    val txvDate = itemView.findViewById<TextView>(R.id.txvDate)
    val txvFlightTime = itemView.findViewById<TextView>(R.id.txvFlightTime)
    val txvFlightNumber = itemView.findViewById<TextView>(R.id.txvFlightNumber)
    val txvFareCode = itemView.findViewById<TextView>(R.id.txvFareCode)
    val txvFlightStatus = itemView.findViewById<TextView>(R.id.txvFlightStatus)

    init {
        // When the layout has no lnlMain, no click subscription is made.
        lnlMain?.let {
            // Clicks go through throttle before the consumer runs. The subscription is added to
            // compositeDisposable, so clearing that container stops it. If the container is null,
            // the subscription is never tracked.
            it.clicks()?.throttle()?.subscribe(object : Consumer<Unit> {
                override fun accept(unit: Unit) {
                    // Toggle the booking's expanded state before notifying the listener
                    val info = confirmBookingList?.get(adapterPosition)
                    // A null or false flag becomes true, and true becomes false. If no booking is
                    // found, the assignment is skipped.
                    info?.isExpanded = info?.isExpanded != true
                    // This runs after the flip, so the callback sees the new state and can, for
                    // example, call expandCollapse to apply it.
                    onTicketClicked(adapterPosition)
                }

            })?.let {disposable ->  compositeDisposable?.add(disposable) }
        }
    }

    /**
     * Call this on bind or after a toggle. A true flag calls viewVisible on rllInfo. A false flag
     * or a missing booking calls viewGone.
     */
    fun expandCollapse(){
        if (confirmBookingList?.get(adapterPosition)?.isExpanded == true)rllInfo?.viewVisible()
        else rllInfo?.viewGone()
    }
}
