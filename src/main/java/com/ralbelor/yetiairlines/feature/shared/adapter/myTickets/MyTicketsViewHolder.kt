/*
 * Holds the views of one ticket row and forwards taps on that row to the adapter. Clicks on
 * rllMyTicket are throttled and passed on as the current adapterPosition. Each subscription goes
 * into the adapter's CompositeDisposable, so it is disposed when the adapter detaches.
 */
package com.ralbelor.yetiairlines.feature.shared.adapter.myTickets

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.shared.base.BaseViewHolder
import com.ralbelor.yetiairlines.utils.extensions.throttle
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.disposables.CompositeDisposable

class MyTicketsViewHolder(itemView: View, compositeDisposable: CompositeDisposable?, onTicketClicked: (adapterPosition: Int?) -> Unit) : BaseViewHolder(itemView) {
    /**
     * The view fields are nullable, so a layout lacking an id leaves that field null and the
     * adapter's binding skips it.
     */
    private val rllMyTicket: RelativeLayout? = itemView.findViewById(R.id.rllMyTicket)
    val txvFrom: TextView? = itemView.findViewById(R.id.txvFrom)
    val txvTime: TextView? = itemView.findViewById(R.id.txvTime)
    val txvTo: TextView? = itemView.findViewById(R.id.txvTo)
    val txvTicketValue: TextView? = itemView.findViewById(R.id.txvTicketValue)

    init {
        // If rllMyTicket is missing there is no subscription, and the row cannot be clicked.
        val disposable = rllMyTicket
            ?.clicks()
            ?.throttle()
            ?.subscribe {
            // adapterPosition is read at click time, so it follows the row if it moves after
            // binding.
            onTicketClicked(adapterPosition)
        }
        if (disposable != null) compositeDisposable?.add(disposable)
    }
}
