/*
 * A list-row holder for the booking contact form that writes every tap and text edit straight into
 * the shared PassengerUpdateRequest. Taps on prefill, phone country and nationality go to
 * PassengerDetailsListener along with this row's adapterPosition. Ticking "passenger on the
 * flight" copies contact values into the first adult passenger entry, then calls updatePosition
 * with that adult's index in passengerList. Errors live in the request's error object:
 * showErrorView renders them, and clearing means nulling that object and asking for a refresh.
 * Every Rx subscription is added to compositeDisposable, so whoever owns that container decides
 * when the listeners stop.
 */
package com.ralbelor.yetiairlines.feature.shared.adapter.passenger

import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView

import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.shared.base.BaseViewHolder
import com.ralbelor.yetiairlines.feature.shared.model.model.PassengerData
import com.ralbelor.yetiairlines.feature.shared.model.request.passenger.PassengerUpdateRequest
import com.ralbelor.yetiairlines.feature.shared.model.response.country.Country
import com.ralbelor.yetiairlines.feature.shared.model.response.profile.Profile
import com.ralbelor.yetiairlines.feature.shared.model.response.searchFlights.inputs.Inputs
import com.ralbelor.yetiairlines.utils.constants.types.PassengerTypeConstants
import com.ralbelor.yetiairlines.utils.extensions.afterTextChanged
import com.ralbelor.yetiairlines.utils.extensions.throttle
import com.ralbelor.yetiairlines.utils.extensions.viewGone
import com.ralbelor.yetiairlines.utils.extensions.viewVisible
import com.ralbelor.yetiairlines.utils.listeners.PassengerDetailsListener
import com.jakewharton.rxbinding3.view.clicks

import io.reactivex.disposables.CompositeDisposable

/**
 * passengerUpdateRequest is the mutable state every handler writes to. passengerList is used only
 * to find and expand the adult row. updatePosition asks the owner to refresh the row at a given
 * index.
 */
class PassengerContactInformationVH(
    view: View,
    private val context: Context,
    private val passengerList: List<PassengerData>?,
    private val passengerUpdateRequest: PassengerUpdateRequest?,
    private val countryList: List<Country>?,
    private val inputs: Inputs?,
    private val profile: Profile?,
    private val passengerListener: PassengerDetailsListener?,
    private var compositeDisposable: CompositeDisposable?,
    private val updatePosition: (position: Int) -> Unit
) :
    BaseViewHolder(view) {
    /**
     * Views are looked up once per holder, and each one is used through safe calls, so a layout
     * without a given id just skips that widget.
     */
    val chbPrefill = view.findViewById<CheckBox>(R.id.chbPrefill)
    val radMr = view.findViewById<RadioButton>(R.id.radMr)
    val radMrs = view.findViewById<RadioButton>(R.id.radMrs)
    val radMiss = view.findViewById<RadioButton>(R.id.radMiss)
    val radMaster = view.findViewById<RadioButton>(R.id.radMaster)
    val txvTitleError = view.findViewById<TextView>(R.id.txvTitleError)
    val edtFullName = view.findViewById<EditText>(R.id.edtFullName)
    val txvFullNameError = view.findViewById<TextView>(R.id.txvFullNameError)
    val rllCountry = view.findViewById<RelativeLayout>(R.id.rllCountry)
    val txvCountryCode = view.findViewById<TextView>(R.id.txvCountryCode)
    val edtMobileNumber = view.findViewById<EditText>(R.id.edtMobileNumber)
    val txvMobileError = view.findViewById<TextView>(R.id.txvMobileError)
    val edtEmail = view.findViewById<EditText>(R.id.edtEmail)
    val txvEmailError = view.findViewById<TextView>(R.id.txvEmailError)
    val imvCountry = view.findViewById<ImageView>(R.id.imvCountry)
    val txvCountry = view.findViewById<TextView>(R.id.txvCountry)
    val txvCountryError = view.findViewById<TextView>(R.id.txvCountryError)
    val radMale = view.findViewById<RadioButton>(R.id.radMale)
    val radFemale = view.findViewById<RadioButton>(R.id.radFemale)
    val radOther = view.findViewById<RadioButton>(R.id.radOther)
    val txvGenderError = view.findViewById<TextView>(R.id.txvGenderError)
    val chbPassengerOnTheFlight = view.findViewById<CheckBox>(R.id.chbPassengerOnTheFlight)

    init {
        // The new checkbox state is stored and old errors dropped before the listener is told the
        // position and state.
        chbPrefill?.clicks()?.subscribe {
            passengerUpdateRequest?.isPrefillChecked = chbPrefill.isChecked
            hideAllErrorViews()
            if (chbPrefill.isChecked) {
                passengerListener?.onPrefillClicked(adapterPosition, true)
            } else {
                passengerListener?.onPrefillClicked(adapterPosition, false)
            }
        }?.let { compositeDisposable?.add(it) }

        // Each title button sets the prefix together with the matching gender and ticks that
        // gender button, so Mr/Master give male and Mrs/Miss give female. Any manual change may
        // then cancel prefill.
        radMr?.clicks()?.throttle()?.subscribe {
            passengerUpdateRequest?.prefix = context.getString(R.string.mr)
            passengerUpdateRequest?.gender = context.getString(R.string.male)
            radMale?.isChecked = true
            checkAndUpdatePrefillChecked()
        }?.let { compositeDisposable?.add(it) }

        radMrs?.clicks()?.throttle()?.subscribe {
            passengerUpdateRequest?.prefix = context.getString(R.string.mrs)
            passengerUpdateRequest?.gender = context.getString(R.string.female)
            radFemale?.isChecked = true
            checkAndUpdatePrefillChecked()
        }?.let { compositeDisposable?.add(it) }

        radMiss?.clicks()?.throttle()?.subscribe {
            passengerUpdateRequest?.prefix = context.getString(R.string.ms)
            passengerUpdateRequest?.gender = context.getString(R.string.female)
            radFemale?.isChecked = true
            checkAndUpdatePrefillChecked()
        }?.let { compositeDisposable?.add(it) }

        radMaster?.clicks()?.throttle()?.subscribe {
            passengerUpdateRequest?.prefix = context.getString(R.string.master)
            passengerUpdateRequest?.gender = context.getString(R.string.male)
            radMale?.isChecked = true
            checkAndUpdatePrefillChecked()
        }?.let { compositeDisposable?.add(it) }

        // The trimmed text splits on single spaces: the first piece is the first name and the
        // rest, rejoined, is the last name. For example, " Ram Bahadur Thapa " gives first "Ram"
        // and last "Bahadur Thapa". A single word gives an empty last name.
        edtFullName?.afterTextChanged {
            val fullName = it.trim()
            val splitInput = fullName.split(" ").toMutableList()
            val firstName = splitInput.firstOrNull()
            if (splitInput.isNotEmpty()) splitInput.removeAt(0)
            val lastName = splitInput.joinToString(" ")
            passengerUpdateRequest?.fullName = fullName
            passengerUpdateRequest?.firstName = firstName
            passengerUpdateRequest?.lastName = lastName
        }

        // The phone country area and the nationality field only report the row position; the
        // listener handles the actual choosing.
        rllCountry?.clicks()?.throttle()?.subscribe {
            passengerListener?.onPhoneClicked(adapterPosition)
        }?.let { compositeDisposable?.add(it) }
        // Email and mobile are stored exactly as typed, untrimmed, on every text change.
        edtEmail?.afterTextChanged {
            passengerUpdateRequest?.email = it
        }
        edtMobileNumber?.afterTextChanged {
            passengerUpdateRequest?.mobile = it
        }
        txvCountry?.clicks()?.throttle()?.subscribe {
            passengerListener?.onNationalityClicked(adapterPosition)
        }?.let { compositeDisposable?.add(it) }
        // Ticking copies the contact details into the first adult passenger; unticking resets that
        // adult to defaults.
        chbPassengerOnTheFlight?.clicks()?.subscribe {
            passengerUpdateRequest?.isPassengerChecked = chbPassengerOnTheFlight.isChecked
            if (chbPassengerOnTheFlight.isChecked) {
                setAdultValuesFromContactInfo()
            } else {
                setDefaultAdultValues()
            }
        }?.let { compositeDisposable?.add(it) }
        // The gender buttons change only gender and leave the prefix as it is.
        radMale?.clicks()?.subscribe {
            passengerUpdateRequest?.gender = context.getString(R.string.male)
            checkAndUpdatePrefillChecked()
        }?.let { compositeDisposable?.add(it) }
        radFemale?.clicks()?.subscribe {
            passengerUpdateRequest?.gender = context.getString(R.string.female)
            checkAndUpdatePrefillChecked()
        }?.let { compositeDisposable?.add(it) }
        radOther?.clicks()?.subscribe {
            passengerUpdateRequest?.gender = context.getString(R.string.other)
            checkAndUpdatePrefillChecked()
        }?.let { compositeDisposable?.add(it) }
    }

    /**
     * Returns without changes when passengerList is null or has no adult. The index found here is
     * used only to expand and refresh that row; the values are written into adultPassenger's first
     * entry.
     */
    private fun setAdultValuesFromContactInfo() {
        val adultPos = passengerList?.indexOfFirst {
            it.type == PassengerTypeConstants.typeAdult
        }
        if (adultPos == null || adultPos == -1) {
            return
        }
        val adultPassengerData =
            passengerUpdateRequest?.adultPassenger?.get(0)
        adultPassengerData?.prefix = passengerUpdateRequest?.prefix
        adultPassengerData?.fullName = passengerUpdateRequest?.fullName
        // With prefill on, a profile document is copied only if its type is accepted for the
        // search nationality. IN or NP accepts citizenship, passport or ID; any other nationality
        // accepts passport only. Sky club ID is kept for IN/NP and cleared otherwise.
        if (passengerUpdateRequest?.isPrefillChecked == true) {
            when (inputs?.nationality) {
                "IN", "NP" -> {
                    //document type is filled only if prefill is checked
                    val documentType = profile?.documentType
                    if (documentType == context.getString(R.string.citizenship) || documentType == context.getString(
                            R.string.passport
                        ) || documentType == context.getString(R.string.ID)
                    ) {
                        adultPassengerData?.documentType = profile?.documentType
                        adultPassengerData?.documentNumber = profile?.documentNumber
                    } else {
                        adultPassengerData?.documentType = null
                        adultPassengerData?.documentNumber = null
                    }

                    adultPassengerData?.skyClubId = profile?.skyClubMembershipNo
                }
                else -> {
                    if (profile?.documentType == context.getString(R.string.passport)
                    ) {
                        adultPassengerData?.documentType = profile?.documentType
                        adultPassengerData?.documentNumber = profile?.documentNumber
                    } else {
                        adultPassengerData?.documentType = null
                        adultPassengerData?.documentNumber = null
                    }

                    adultPassengerData?.skyClubId = null
                }
            }

            // The nationality comes from the search inputs matched against countryList; if no
            // country matches, both name and code become null.
            val countryItem = countryList?.firstOrNull {
                it?.countryCode == inputs?.nationality
            }
            adultPassengerData?.countryName = countryItem?.name
            adultPassengerData?.nationality = countryItem?.countryCode

        } else {
            // Without prefill, document and club data are always cleared. Nationality then comes
            // from the search inputs for IN/NP, or otherwise from the contact's chosen country.
            adultPassengerData?.documentType = null
            adultPassengerData?.documentNumber = null
            adultPassengerData?.skyClubId = null

            when (inputs?.nationality) {
                "IN", "NP" -> {
                    val countryItem = countryList?.firstOrNull {
                        it?.countryCode == inputs?.nationality
                    }
                    adultPassengerData?.countryName = countryItem?.name
                    adultPassengerData?.nationality = countryItem?.countryCode
                }
                else -> {
                    adultPassengerData?.countryName = passengerUpdateRequest?.countryName
                    adultPassengerData?.nationality = passengerUpdateRequest?.contactNationality
                }
            }
        }
        // Gender is copied in every branch. The adult row is marked expanded before the refresh so
        // it opens showing the copied data.
        adultPassengerData?.gender = passengerUpdateRequest?.gender
        passengerList?.get(adultPos)?.expanded = true
        updatePosition.invoke(adultPos)
    }

    /**
     * Resets the first adult entry to Mr, male and the search nationality, with no document or
     * club ID. It refreshes the adult row but leaves its expanded flag alone, and does nothing if
     * there is no adult.
     */
    private fun setDefaultAdultValues() {
        val adultPos = passengerList?.indexOfFirst {
            it.type == PassengerTypeConstants.typeAdult
        }
        if (adultPos == null || adultPos == -1) {
            return
        }
        val adultPassengerData =
            passengerUpdateRequest?.adultPassenger?.get(0)
        adultPassengerData?.prefix = context.getString(R.string.mr)
        adultPassengerData?.fullName = null
        val countryItem = countryList?.firstOrNull {
            it?.countryCode == inputs?.nationality
        }
        adultPassengerData?.countryName = countryItem?.name
        adultPassengerData?.nationality = countryItem?.countryCode
        adultPassengerData?.gender = context.getString(R.string.male)
        adultPassengerData?.documentType = null
        adultPassengerData?.documentNumber = null
        adultPassengerData?.skyClubId = null
        updatePosition.invoke(adultPos)
    }

    /**
     * Runs only when shouldCheckPrefill is true. If prefill is on, it is switched off in the
     * request, errors are dropped and this row is refreshed so the checkbox can redraw. Otherwise,
     * pending errors are dropped and the row refreshed. With neither, nothing happens and no
     * refresh is requested.
     */
    private fun checkAndUpdatePrefillChecked() {
        if (passengerUpdateRequest?.isPrefillChecked == true
            && passengerUpdateRequest.shouldCheckPrefill
        ) {
            passengerUpdateRequest.isPrefillChecked = false
            hideAllErrorViews()
            updatePosition.invoke(adapterPosition)
        } else if (passengerUpdateRequest?.error != null && passengerUpdateRequest.shouldCheckPrefill) {
            hideAllErrorViews()
            updatePosition.invoke(adapterPosition)
        }
    }

    /**
     * A null error hides all six messages. Otherwise each message is shown with its string
     * resource only when its show flag is true, and hidden in every other case.
     */
    fun showErrorView() {
        val error = passengerUpdateRequest?.error
        if (error?.showTitleError == true) {
            txvTitleError?.setText(error.titleError ?: 0)
            txvTitleError?.viewVisible()
        } else {
            txvTitleError?.viewGone()
        }
        if (error?.showFullNameError == true) {
            txvFullNameError?.setText(error.fullNameError)
            txvFullNameError?.viewVisible()
        } else {
            txvFullNameError?.viewGone()
        }
        if (error?.showMobileError == true) {
            txvMobileError?.setText(error.mobileError ?: 0)
            txvMobileError?.viewVisible()
        } else {
            txvMobileError?.viewGone()
        }
        if (error?.showEmailError == true) {
            txvEmailError?.setText(error.emailError ?: 0)
            txvEmailError?.viewVisible()
        } else {
            txvEmailError?.viewGone()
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

    /**
     * Only nulls the error on the request and does not touch the error TextViews. They disappear
     * the next time showErrorView runs, for example after an updatePosition refresh.
     */
    private fun hideAllErrorViews() {
        passengerUpdateRequest?.error = null
    }
}
