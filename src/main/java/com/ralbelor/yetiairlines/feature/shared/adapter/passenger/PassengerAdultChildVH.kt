/*
 * Binds one adult or child passenger row and writes what is typed or picked for title, gender,
 * name, document and club number straight into the matching entry of the shared update request.
 * The listeners are set up once in init and find their target when each event fires, from
 * adapterPosition. That position picks a PassengerData from passengerList, whose passengerPosition
 * then indexes the adult or child list of passengerUpdateRequest, chosen by passengerType. Clicks
 * that change layout or clear errors call updatePosition so the owner can rebind the row, and the
 * rebind then redraws it through expandCollapse and showErrorView. Click subscriptions go into the
 * supplied CompositeDisposable, which the caller owns and disposes.
 */
package com.ralbelor.yetiairlines.feature.shared.adapter.passenger

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.shared.base.BaseViewHolder
import com.ralbelor.yetiairlines.feature.shared.model.model.PassengerData
import com.ralbelor.yetiairlines.feature.shared.model.request.passenger.AdultChildPassenger
import com.ralbelor.yetiairlines.feature.shared.model.request.passenger.PassengerUpdateRequest
import com.ralbelor.yetiairlines.utils.constants.types.PassengerTypeConstants
import com.ralbelor.yetiairlines.utils.extensions.afterTextChanged
import com.ralbelor.yetiairlines.utils.extensions.toPxFromDp
import com.ralbelor.yetiairlines.utils.extensions.throttle
import com.ralbelor.yetiairlines.utils.extensions.viewGone
import com.ralbelor.yetiairlines.utils.extensions.viewVisible
import com.ralbelor.yetiairlines.utils.listeners.PassengerDetailsListener
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.disposables.CompositeDisposable

/**
 * passengerUpdateRequest is a public var, and every listener reads it through the property each
 * time an event fires, so the owner can replace it after the holder is created.
 */
class PassengerAdultChildVH(
    itemView: View,
    private val context: Context,
    private val passengerList: List<PassengerData>?,
    var passengerUpdateRequest: PassengerUpdateRequest?,
    private val passengerType: String?,
    private val passengerListener: PassengerDetailsListener?,
    private var compositeDisposable: CompositeDisposable?,
    private val updatePosition: (Int) -> Unit
) :
    BaseViewHolder(itemView) {
    /**
     * Every view is nullable and used only through safe calls, so a layout without one of these
     * ids just skips that part of the binding.
     */
    val txvAdultOrChildren: TextView? = itemView.findViewById(R.id.txvAdultOrChildren)
    val rllAdultChildDetails: RelativeLayout? = itemView.findViewById(R.id.rllAdultChildDetails)
    val rllAdultChildMain: RelativeLayout? = itemView.findViewById(R.id.rllAdultChildMain)
    val radMr: RadioButton? = itemView.findViewById(R.id.radMr)
    val radMrs: RadioButton? = itemView.findViewById(R.id.radMrs)
    val radMiss: RadioButton? = itemView.findViewById(R.id.radMiss)
    val radMaster: RadioButton? = itemView.findViewById(R.id.radMaster)
    val txvTitleError: TextView? = itemView.findViewById(R.id.txvTitleError)

    val edtFullName: EditText? = itemView.findViewById(R.id.edtFullName)
    val txvFullNameError: TextView? = itemView.findViewById(R.id.txvFullNameError)

    val txvDocType: TextView? = itemView.findViewById(R.id.txvDocType)
    val txvDocTypeError: TextView? = itemView.findViewById(R.id.txvDocTypeError)

    val edtDocumentNumber: EditText? = itemView.findViewById(R.id.edtDocumentName)
    val txvDocNameError: TextView? = itemView.findViewById(R.id.txvDocNameError)

    val edtSkyClubNumber: EditText? = itemView.findViewById(R.id.edtSkyClubNumber)

    val txvCountry: TextView? = itemView.findViewById(R.id.txvCountry)
    val txvCountryError: TextView? = itemView.findViewById(R.id.txvCountryError)

    val radMale: RadioButton? = itemView.findViewById(R.id.radMale)
    val radFemale: RadioButton? = itemView.findViewById(R.id.radFemale)
    val radOther: RadioButton? = itemView.findViewById(R.id.radOther)
    val txvGenderError: TextView? = itemView.findViewById(R.id.txvGenderError)

    init {
        // A title also sets the matching gender and checks that gender radio. Setting isChecked in
        // code fires no click, so the gender subscriptions below do not run as well.
        radMr?.clicks()?.throttle()?.subscribe {
            getPassengerData()?.prefix = context.getString(R.string.mr)
            getPassengerData()?.gender = context.getString(R.string.male)
            radMale?.isChecked = true
            hideAllErrorViews()
        }?.let {
            compositeDisposable?.add(it)
        }

        radMrs?.clicks()?.throttle()?.subscribe {
            getPassengerData()?.prefix = context.getString(R.string.mrs)
            getPassengerData()?.gender = context.getString(R.string.female)
            radFemale?.isChecked = true
            hideAllErrorViews()
        }?.let {
            compositeDisposable?.add(it)
        }

        radMiss?.clicks()?.throttle()?.subscribe {
            getPassengerData()?.prefix = context.getString(R.string.ms)
            getPassengerData()?.gender = context.getString(R.string.female)
            radFemale?.isChecked = true
            hideAllErrorViews()
        }?.let {
            compositeDisposable?.add(it)
        }

        radMaster?.clicks()?.throttle()?.subscribe {
            getPassengerData()?.prefix = context.getString(R.string.master)
            getPassengerData()?.gender = context.getString(R.string.male)
            radMale?.isChecked = true
            hideAllErrorViews()
        }?.let {
            compositeDisposable?.add(it)
        }


        txvAdultOrChildren?.clicks()?.throttle()?.subscribe {
            // A null flag counts as collapsed, so the first tap always expands the row.
            getPassenger()?.expanded = (getPassenger()?.expanded == true).not()
            // The row is not redrawn here; the owner is expected to rebind this position, which
            // runs expandCollapse with the new flag.
            updatePosition(adapterPosition)
        }?.let {
            compositeDisposable?.add(it)
        }

        txvDocType?.clicks()?.throttle()?.subscribe {
            // Both positions are passed: adapterPosition locates the row, and passengerPosition
            // locates the entry within the adult or child list.
            passengerListener?.onDocumentTypeClicked(
                adapterPosition,
                getPassenger()?.passengerPosition,
                passengerType
            )
        }?.let {
            compositeDisposable?.add(it)
        }

        txvCountry?.clicks()?.throttle()?.subscribe {
            // When the displayed country is either of these two names, the click is ignored and no
            // nationality picker is requested.
            if (txvCountry.text?.toString() != "Nepal" && txvCountry.text?.toString() != "India") {
                passengerListener?.onNationalityClicked(
                    adapterPosition,
                    getPassenger()?.passengerPosition,
                    passengerType
                )
            }
        }?.let {
            compositeDisposable?.add(it)
        }

        edtFullName?.afterTextChanged {
            // Example: "  Ram Bahadur Thapa " is stored as fullName "Ram Bahadur Thapa", firstName
            // "Ram", lastName "Bahadur Thapa". A single word gives an empty lastName, and an empty
            // field gives empty first and last names.
            val completeName = it.trim()
            val nameParts = it.trim().split(" ").toMutableList()
            val firstName = nameParts.firstOrNull()
            // split always returns at least one element, so this removes the first name and leaves
            // only the remaining words.
            if (nameParts.isNotEmpty()) nameParts.removeAt(0)
            val lastName = nameParts.joinToString(" ")
            getPassengerData()?.fullName = completeName
            getPassengerData()?.firstName = firstName
            getPassengerData()?.lastName = lastName
        }
        // The raw text is stored untrimmed, unlike the name.
        edtDocumentNumber?.afterTextChanged {
            getPassengerData()?.documentNumber = it
        }

        edtSkyClubNumber?.afterTextChanged {
            getPassengerData()?.skyClubId = it
        }


        // Gender radios are not throttled, so each click writes the gender and clears errors.
        radMale?.clicks()?.subscribe {
            getPassengerData()?.gender = context.getString(R.string.male)
            hideAllErrorViews()
        }
            ?.let {
                compositeDisposable?.add(it)
            }
        radFemale?.clicks()?.subscribe {
            getPassengerData()?.gender = context.getString(R.string.female)
            hideAllErrorViews()
        }
            ?.let {
                compositeDisposable?.add(it)
            }
        radOther?.clicks()?.subscribe {
            getPassengerData()?.gender = context.getString(R.string.other)
            hideAllErrorViews()
        }
            ?.let {
                compositeDisposable?.add(it)
            }
    }

    /**
     * Reading the list at adapterPosition can fail when the holder has no position (-1) or the
     * list is shorter. Any such exception yields null, and every caller then skips its update.
     */
    private fun getPassenger(): PassengerData? = try {
        passengerList?.get(adapterPosition)
    } catch (e: Exception) {
        null
    }

    /**
     * Returns null for any passengerType other than adult or child, and when any link in the chain
     * is null. Every write in the listeners then does nothing.
     */
    private fun getPassengerData(): AdultChildPassenger? = when (passengerType) {
        PassengerTypeConstants.typeAdult -> {
            getPassenger()?.passengerPosition?.let {
                passengerUpdateRequest?.adultPassenger?.get(it)
            }
        }
        PassengerTypeConstants.typeChild -> {
            getPassenger()?.passengerPosition?.let { passengerUpdateRequest?.childPassenger?.get(it) }
        }
        else -> null
    }


    /**
     * New WRAP_CONTENT params replace the existing ones on each call. Only the top margin differs:
     * 8dp when expanded, 1dp when collapsed, with a 1dp bottom margin in both cases.
     */
    fun expandCollapse(context: Context, passengerData: PassengerData?) {
        val expand = passengerData?.expanded
        val layoutParams =
            RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
        // Only an explicit true expands; null or false both collapse and hide the details.
        if (expand == true) {
            layoutParams.setMargins(
                0,
                8.toPxFromDp(context),
                0,
                1.toPxFromDp(context)
            )
            rllAdultChildMain?.layoutParams = layoutParams
            rllAdultChildDetails?.viewVisible()
        } else {
            layoutParams.setMargins(
                0, 1.toPxFromDp(context),
                0,
                1.toPxFromDp(context)
            )
            rllAdultChildMain?.layoutParams = layoutParams
            rllAdultChildDetails?.viewGone()
        }
    }

    /**
     * Each label is driven only by its show flag. When there is no error object at all, every
     * label is hidden.
     */
    fun showErrorView() {
        val error = getPassengerData()?.error
        if (error?.showTitleError == true) {
            // Title, document type, country and gender errors are given to setText as resource
            // ids, falling back to 0 when null. Full-name and document-number errors are set as
            // text.
            txvTitleError?.setText(error.titleError ?: 0)
            txvTitleError?.viewVisible()
        } else {
            txvTitleError?.viewGone()
        }

        if (error?.showFullNameError == true) {
            txvFullNameError?.text = error.fullNameError
            txvFullNameError?.viewVisible()
        } else {
            txvFullNameError?.viewGone()
        }

        if (error?.showDocumentTypeError == true) {
            txvDocTypeError?.setText(error.documentTypeError ?: 0)
            txvDocTypeError?.viewVisible()
        } else {
            txvDocTypeError?.viewGone()
        }

        if (error?.showDocumentNumberError == true) {
            txvDocNameError?.text = error.documentNumberError
            txvDocNameError?.viewVisible()
        } else {
            txvDocNameError?.viewGone()
        }

        if (error?.showCountryError == true) {
            txvCountryError?.setText(error.countryError ?: 0)
            txvCountryError?.viewVisible()
        } else {
            txvCountryError?.viewGone()
        }

        if (error?.showGenderError == true) {
            txvGenderError?.setText(error.genderError ?: 0)
            txvGenderError?.viewVisible()
        } else {
            txvGenderError?.viewGone()
        }
    }

    private fun hideAllErrorViews() {
        // The row is rebound only when an error object exists, so clicks on a row with no errors
        // do not trigger redundant rebinds. Clearing the object hides all six labels on the next
        // showErrorView.
        getPassengerData()?.error?.let {
            getPassengerData()?.error = null
            updatePosition(adapterPosition)
        }
    }

}
