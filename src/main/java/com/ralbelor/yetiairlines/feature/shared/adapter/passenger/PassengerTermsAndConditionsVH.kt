/*
 * A view holder for the passenger form's final row, which holds the special-services checkbox, its
 * dropdown and free-text field, the terms checkbox and the continue button. Clicks and edits write
 * straight into the shared passengerUpdateRequest, and the services checkbox also writes into the
 * matching passengerList entry. State changes that affect layout or errors call updatePosition so
 * the row is redrawn, and showHideOtherServices and showErrorView rebuild the views from that
 * state. Click subscriptions go into the caller's compositeDisposable, which owns their disposal.
 */
package com.ralbelor.yetiairlines.feature.shared.adapter.passenger

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.shared.base.BaseViewHolder
import com.ralbelor.yetiairlines.feature.shared.model.model.PassengerData
import com.ralbelor.yetiairlines.feature.shared.model.request.passenger.PassengerUpdateRequest
import com.ralbelor.yetiairlines.utils.extensions.afterTextChanged
import com.ralbelor.yetiairlines.utils.extensions.throttle
import com.ralbelor.yetiairlines.utils.extensions.viewGone
import com.ralbelor.yetiairlines.utils.extensions.viewVisible
import com.ralbelor.yetiairlines.utils.listeners.PassengerDetailsListener
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.disposables.CompositeDisposable

class PassengerTermsAndConditionsVH(
    view: View,
    private val passengerList: List<PassengerData>?,
    var passengerUpdateRequest: PassengerUpdateRequest?,
    private val passengerListener: PassengerDetailsListener?,
    private var compositeDisposable: CompositeDisposable?,
    private val updatePosition: (Int) -> Unit
) : BaseViewHolder(view) {

    var chbServicesRequest: CheckBox? = view.findViewById(R.id.chbServicesRequest)
    var txvOtherDropDown: TextView? = view.findViewById(R.id.txvOtherDropDown)
    var txvOtherError: TextView? = view.findViewById(R.id.txvOtherError)
    var edtOtherServices: EditText? = view.findViewById(R.id.edtOtherServices)
    var txvOtherServicesError: TextView? = view.findViewById(R.id.txvOtherServicesError)
    var chbAgreeTermsAndConditions: CheckBox? = view.findViewById(R.id.chbAgreeTermsAndConditions)
    var txvTermsError: TextView? = view.findViewById(R.id.txvTermsError)
    var btnContinue: Button? = view.findViewById(R.id.btnContinue)

    init {
        // Every text change is copied unvalidated into specialServiceOther, so the request always
        // holds the latest typed text.
        edtOtherServices?.afterTextChanged {
            passengerUpdateRequest?.specialServiceOther = it
        }

        // The throttle drops rapid repeat taps, so the listener is not asked to open the dropdown
        // several times for one row position.
        txvOtherDropDown?.clicks()?.throttle()?.subscribe {
            passengerListener?.onOthersClicked(adapterPosition)
        }?.let { compositeDisposable?.add(it) }

        // The flag written to passengerList is what showHideOtherServices reads on redraw; the
        // request fields are what gets submitted.
        chbServicesRequest?.clicks()?.subscribe {
            if (chbServicesRequest?.isChecked == true) {
                passengerUpdateRequest?.specialService = 1 // 0 = No ||  1 = Yes
                passengerList?.get(adapterPosition)?.isSpecialServicesRequestChecked = true
            } else {
                passengerUpdateRequest?.specialService = 0 // 0 = No ||  1 = Yes
                // Unchecking also clears the chosen option and the free text, so a hidden choice
                // is not sent with specialService 0.
                passengerUpdateRequest?.specialServiceOption = null
                passengerUpdateRequest?.specialServiceOther = null
                passengerList?.get(adapterPosition)?.isSpecialServicesRequestChecked = false
            }
            // Old validation errors no longer fit the new checkbox state, so they are dropped
            // before the row is redrawn.
            passengerUpdateRequest?.specialServiceError = null
            updatePosition.invoke(adapterPosition)
        }?.let { compositeDisposable?.add(it) }

        chbAgreeTermsAndConditions?.clicks()?.subscribe {
            if (chbAgreeTermsAndConditions?.isChecked == true) {
                // Terms use the same encoding as specialService, 1 for agreed and 0 for not.
                passengerUpdateRequest?.terms = 1
            } else {
                passengerUpdateRequest?.terms = 0
            }
            hideAllErrorViews()
        }?.let { compositeDisposable?.add(it) }

        btnContinue?.clicks()?.throttle()?.subscribe {
            passengerListener?.onContinueClicked()
        }?.let { compositeDisposable?.add(it) }

    }

    private fun hideAllErrorViews() {
        // One error object holds the type, other-text and terms errors, so clearing it hides all
        // three at once. A redraw is requested only when an error existed, which avoids a rebind
        // on every tap.
        if (passengerUpdateRequest?.specialServiceError != null) {
            passengerUpdateRequest?.specialServiceError = null
            updatePosition.invoke(adapterPosition)
        }

    }

    /**
     * The free-text field appears only when the checkbox is set and the dropdown shows the "other"
     * string. For example, a checked row whose dropdown shows that string gets both views visible,
     * while an unchecked row hides both.
     */
    fun showHideOtherServices(context: Context, passengerData: PassengerData?) {
        if (passengerData?.isSpecialServicesRequestChecked == true) {
            chbServicesRequest?.isChecked = true
            txvOtherDropDown?.viewVisible()
            if (txvOtherDropDown?.text == context.getString(R.string.other)) {
                edtOtherServices?.viewVisible()
            } else {
                edtOtherServices?.viewGone()
            }
        } else {
            chbServicesRequest?.isChecked = false
            txvOtherDropDown?.viewGone()
            edtOtherServices?.viewGone()
        }
    }

    /**
     * Each message view is shown only when an error exists and its own show flag is set; otherwise
     * it is hidden. Its text comes from the string resource id held in the error.
     */
    fun showErrorView() {
        val error = passengerUpdateRequest?.specialServiceError

        if (error != null && error.showSpecialRequestTypeError) {
            txvOtherError?.setText(error.specialRequestTypeError ?: 0)
            txvOtherError?.viewVisible()
        } else {
            txvOtherError?.viewGone()
        }

        if (error != null && error.showSpecialRequestOtherError) {
            txvOtherServicesError?.setText(error.specialRequestOtherError ?: 0)
            txvOtherServicesError?.viewVisible()
        } else {
            txvOtherServicesError?.viewGone()
        }

        if (error != null && error.showTermsError) {
            txvTermsError?.setText(error.termsError ?: 0)
            txvTermsError?.viewVisible()
        } else {
            txvTermsError?.viewGone()
        }

    }
}
