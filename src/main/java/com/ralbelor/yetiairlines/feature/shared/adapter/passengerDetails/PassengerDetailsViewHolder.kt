/*
 * Backs one expandable booking row whose detail section opens and closes on tap. A tap on the
 * information header flips isExpanded on the ConfirmBooking at this holder's adapter position. It
 * does this directly in the list passed in, which the caller shares, and then passes that position
 * to updatePosition. expandCollapse later reads the same flag to pick margins and to show or hide
 * the details, so it must run after the flag is set. The click subscription goes into the
 * CompositeDisposable supplied by the caller, so disposal stays with the caller.
 */
package com.ralbelor.yetiairlines.feature.shared.adapter.passengerDetails

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.shared.base.BaseViewHolder
import com.ralbelor.yetiairlines.feature.shared.model.model.ConfirmBooking
import com.ralbelor.yetiairlines.utils.extensions.toPxFromDp
import com.ralbelor.yetiairlines.utils.extensions.throttle
import com.ralbelor.yetiairlines.utils.extensions.viewGone
import com.ralbelor.yetiairlines.utils.extensions.viewVisible
import com.jakewharton.rxbinding3.view.clicks

import io.reactivex.disposables.CompositeDisposable

/**
 * confirmBookingList is read by position and changed in place, so the caller sees every toggle
 * made here.
 */
class PassengerDetailsViewHolder(itemView: View,
                                 private val context: Context?,
                                 private val confirmBookingList: List<ConfirmBooking>?,
                                 private var compositeDisposable: CompositeDisposable?,
                                 private val updatePosition: (Int) -> Unit) : BaseViewHolder(itemView) {

    private val rllInformationDetailsMain: RelativeLayout? = itemView.findViewById(R.id.rllInformationDetailsMain)
    private val rllInformation: RelativeLayout? = itemView.findViewById(R.id.rllInformation)
    val txvInformation: TextView? = itemView.findViewById(R.id.txvInformation)
    val txvPrice: TextView? = itemView.findViewById(R.id.txvPrice)
    val rllIDCard: RelativeLayout? = itemView.findViewById(R.id.rllIDCard)
    private val rllInformationDetails: RelativeLayout? = itemView.findViewById(R.id.rllInformationDetails)
    val txvFullName: TextView? = itemView.findViewById(R.id.txvFullName)
    val txvNationality: TextView? = itemView.findViewById(R.id.txvNationality)
    val txvIDCardTitle: TextView? = itemView.findViewById(R.id.txvIDCardTitle)
    val txvIDCard: TextView? = itemView.findViewById(R.id.txvIDCard)
    val txvOutBoundPrice: TextView? = itemView.findViewById(R.id.txvOutBoundPrice)
    val txvInboundPrice: TextView? = itemView.findViewById(R.id.txvInboundPrice)
    val rllInBoundFlight: RelativeLayout? = itemView.findViewById(R.id.rllInBoundFlight)

    init {
        // Toggle the expanded state of the clicked booking and let the adapter refresh it
        rllInformation?.clicks()?.throttle()?.subscribe {
            // The flag is read through safe calls, so a null flag compares unequal to true, counts
            // as collapsed, and the first tap expands the row.
            val isExpanded = confirmBookingList?.getOrNull(adapterPosition)?.isExpanded
            // getOrNull returns null when adapterPosition falls outside the list, for example -1
            // during layout changes, and the tap is then ignored.
            val confirmBooking = confirmBookingList?.getOrNull(adapterPosition) ?: return@subscribe
            confirmBooking.isExpanded = !(isExpanded == true)
            // The click handler does not call expandCollapse itself; redrawing depends on the
            // callback leading to a rebind of this position.
            updatePosition(adapterPosition)
        }?.apply {
            // If no disposable was supplied, the subscription is not tracked anywhere.
            compositeDisposable?.add(this)
        }

    }

    /**
     * Expects adapterPosition to index into confirmBookingList, because it uses get rather than
     * getOrNull.
     */
    fun expandCollapse() {
        // New params are built on every call, so margins from the previous state never carry over.
        val relativeLayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        if (confirmBookingList?.get(adapterPosition)?.isExpanded == true) {
            // Expanded rows get an 8dp top margin against 1dp when collapsed, which puts 7dp of
            // extra space above an open row; the bottom margin stays 1dp in both states.
            relativeLayoutParams.setMargins(0, 8.toPxFromDp(context), 0, 1.toPxFromDp(context))
            rllInformationDetailsMain?.layoutParams = relativeLayoutParams
            rllInformationDetails?.viewVisible()
        } else {
            relativeLayoutParams.setMargins(0, 1.toPxFromDp(context), 0, 1.toPxFromDp(context))
            rllInformationDetailsMain?.layoutParams = relativeLayoutParams
            // Collapsing changes the top margin and hides the details together, so the two stay in
            // step.
            rllInformationDetails?.viewGone()
        }
    }
}
