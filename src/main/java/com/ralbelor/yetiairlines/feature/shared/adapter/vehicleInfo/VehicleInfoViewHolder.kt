/*
 * Binds one expandable booking row whose open or closed state lives in the shared ConfirmBooking
 * list, not in the view holder. A click on the header, passed through throttle(), flips isExpanded
 * on the item at this holder's adapterPosition and then reports that position through
 * updatePosition. expandCollapse reads the same flag and sets the top margin and the visibility of
 * the details section to match. The flag must be flipped before expandCollapse reads it, so the
 * click handler changes the list first and only then reports the position.
 */
package com.ralbelor.yetiairlines.feature.shared.adapter.vehicleInfo

import android.content.Context
import android.view.View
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
 * confirmBookingList is indexed by adapterPosition, so its order must match the adapter's items.
 * context is used only for dp-to-px conversion of margins.
 */
class VehicleInfoViewHolder(
    itemView: View,
    private val context: Context?,
    private val confirmBookingList: List<ConfirmBooking>?,
    compositeDisposable: CompositeDisposable?,
    private val updatePosition: (Int) -> Unit
) : BaseViewHolder(itemView) {


    /**
     * Every view is looked up as nullable and used only through safe calls, so a layout without
     * some of these ids leaves those views unset instead of throwing.
     */
    val rllInformationDetailsMain = itemView.findViewById<RelativeLayout?>(R.id.rllInformationDetailsMain)
    val rllInformation = itemView.findViewById<RelativeLayout?>(R.id.rllInformation)

    val txvPrice = itemView.findViewById<TextView?>(R.id.txvPrice)

    val rllInformationDetails = itemView.findViewById<RelativeLayout?>(R.id.rllInformationDetails)


    val rllFrom = itemView.findViewById<RelativeLayout?>(R.id.rllFrom)
    val txvFromTitle = itemView.findViewById<TextView?>(R.id.txvFromTitle)
    val txvFromInfo = itemView.findViewById<TextView?>(R.id.txvFromInfo)
    val txvFromNumberOfVehicle = itemView.findViewById<TextView?>(R.id.txvFromNumberOfVehicle)
    val txvFromPrice = itemView.findViewById<TextView?>(R.id.txvFromPrice)


    val rllTo = itemView.findViewById<RelativeLayout?>(R.id.rllTo)
    val txvToTitle = itemView.findViewById<TextView?>(R.id.txvToTitle)
    val txvToInfo = itemView.findViewById<TextView?>(R.id.txvToInfo)
    val txvToNumberOfVehicle = itemView.findViewById<TextView?>(R.id.txvToNumberOfVehicle)
    val txvToPrice = itemView.findViewById<TextView?>(R.id.txvToPrice)


    val rllReturnFrom = itemView.findViewById<RelativeLayout?>(R.id.rllReturnFrom)
    val txvReturnFromTitle = itemView.findViewById<TextView?>(R.id.txvReturnFromTitle)
    val txvReturnFromInfo = itemView.findViewById<TextView?>(R.id.txvReturnFromInfo)
    val txvReturnFromNumberOfVehicle = itemView.findViewById<TextView?>(R.id.txvReturnFromNumberOfVehicle)
    val txvReturnFromPrice = itemView.findViewById<TextView?>(R.id.txvReturnFromPrice)


    val rllReturnTo = itemView.findViewById<RelativeLayout?>(R.id.rllReturnTo)
    val txvReturnToTitle = itemView.findViewById<TextView?>(R.id.txvReturnToTitle)
    val txvReturnToInfo = itemView.findViewById<TextView?>(R.id.txvReturnToInfo)
    val txvReturnToNumberOfVehicle = itemView.findViewById<TextView?>(R.id.txvReturnToNumberOfVehicle)
    val txvReturnToPrice = itemView.findViewById<TextView?>(R.id.txvReturnToPrice)


    init {
        // The list item is changed in place, so whoever shares the list sees the new state. A null
        // isExpanded fails the == true test, so the first click sets it to true.
        rllInformation?.clicks()?.throttle()?.subscribe { confirmBookingList?.get(adapterPosition)?.isExpanded = !(confirmBookingList?.get(adapterPosition)?.isExpanded == true); updatePosition(adapterPosition) }?.let { compositeDisposable?.add(it) }
    }


    fun expandCollapse() {

        // Builds new wrap-content params on each call, replacing whatever params
        // rllInformationDetailsMain had before, with only the margins set below.
        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )

        // A null list, null item or null flag all fall through to the collapsed branch.
        if (confirmBookingList?.get(adapterPosition)?.isExpanded == true) {

            // Expanded rows get an 8dp top margin instead of 1dp, which separates the open row
            // from the one above. The bottom margin stays at 1dp in both states.
            params.setMargins(
                0,
                8.toPxFromDp(context),
                0,
                1.toPxFromDp(context)
            )

            rllInformationDetailsMain?.layoutParams = params

            // The details section is shown only while the row is expanded and is hidden in the
            // else branch through viewGone.
            rllInformationDetails?.viewVisible()

        } else {


            params.setMargins(
                0,
                1.toPxFromDp(context),
                0,
                1.toPxFromDp(context)
            )
            rllInformationDetailsMain?.layoutParams = params

            rllInformationDetails?.viewGone()

        }

    }
}
