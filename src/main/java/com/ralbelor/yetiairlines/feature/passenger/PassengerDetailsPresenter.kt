package com.ralbelor.yetiairlines.feature.passenger

import android.content.Context
import android.util.Patterns
import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.shared.base.BasePresenter
import com.ralbelor.yetiairlines.feature.shared.model.model.ErrorViewModel
import com.ralbelor.yetiairlines.feature.shared.model.request.passenger.AdultChildPassenger
import com.ralbelor.yetiairlines.feature.shared.model.request.passenger.PassengerUpdateRequest
import com.ralbelor.yetiairlines.utils.exception.ServiceUnavailableException

class PassengerDetailsPresenter(val context: Context) : BasePresenter<PassengerDetailsView>() {


    private var passengerDetailsInteractor: PassengerDetailsInteractor? = null

    override fun attachView(view: PassengerDetailsView) {
        super.attachView(view)
        // Each attach creates a new interactor. Before the first attach it is null, and the update
        // call is then skipped through ?.
        passengerDetailsInteractor = PassengerDetailsInteractor()
    }

    fun doPassengerUpdate(passengerUpdateRequest: PassengerUpdateRequest?) {
        // When no view is attached, nothing happens: no validation and no request.
        ifViewAttached { view ->

            if (!isValid(passengerUpdateRequest, view)) return@ifViewAttached
            view.showLoading(R.string.please_wait)
            // The token is fetched first and then passed into the update call. If either returns
            // null, no subscription happens and the loading indicator stays up.
            getToken()
                ?.flatMap {
                    // The "no document" replacement runs only after isValid has passed, because
                    // validation compares against the localized text. If this request is submitted
                    // again, an empty type still passes, since validation skips both empty and "no
                    // document" types.
                    passengerDetailsInteractor?.doPassengerUpdate(it, changeNoDocToEmptyString(passengerUpdateRequest))
                }
                ?.subscribe({
                    view.hideLoading()

                    // A vehicle value of 1 sends the user to the vehicle step. Any other value
                    // goes straight to booking confirmation.
                    if (it.vehicle == 1) view.navigateToVehicle(it) else view.navigateToConfirmBooking(it)
                }, { e: Throwable ->
                    view.hideLoading()
                    showErrorView(e) {
                        // This is passed to showErrorView as its follow-up action. Only a
                        // ServiceUnavailableException sends the user back to home.
                        if(e is ServiceUnavailableException){view.navigateToHome()}
                    }
                })?.let { compositeDisposable?.add(it) }

        }
    }

    /**
     * This changes documentType in place on the request's own passenger objects and returns the
     * same request. Any passenger whose type equals the localized "no document" text is sent with
     * an empty type instead.
     */
    internal fun changeNoDocToEmptyString(passengerUpdateRequest: PassengerUpdateRequest?): PassengerUpdateRequest? {
        val adultList = passengerUpdateRequest?.adultPassenger
        val childList = passengerUpdateRequest?.childPassenger

        if (!adultList.isNullOrEmpty()) {
            for (i in adultList.indices)
                if (adultList[i].documentType == context.getString(R.string.no_document))
                    adultList[i].documentType = ""
        }
        // The same list reference is assigned back, so this line leaves the request unchanged. A
        // null list stays null.
        passengerUpdateRequest?.adultPassenger = adultList

        if (!childList.isNullOrEmpty()) {
            for (i in childList.indices)
                if (childList[i].documentType == context.getString(R.string.no_document))
                    childList[i].documentType = ""
        }
        passengerUpdateRequest?.childPassenger = childList
        return passengerUpdateRequest
    }

    /**
     * This method shows error text on allotted portion and returns
     * true if valid else false
     */
    internal fun isValid(passengerUpdateRequest: PassengerUpdateRequest?, view: PassengerDetailsView): Boolean {

        //mixing adult and children for document number distinct testing...
        val passengerMixedList = ArrayList<AdultChildPassenger>()
        // Adults are added before children. The duplicate check depends on this order to map a
        // mixed index back to the adult or child tab.
        passengerUpdateRequest?.adultPassenger?.let { passengerMixedList.addAll(it) }
        passengerUpdateRequest?.childPassenger?.let { passengerMixedList.addAll(it) }


        /**
         * Checking for Contact validation
         * */
        // checking for prefix field of contact validation
        if (passengerUpdateRequest?.prefix == null) {
            // passengerPosition is the passenger index within the named tab. The contact tab always uses 0, and
            // the terms tab uses -1 because it has no list. Each check returns at its first
            // failure, so only one error is shown per call.
            view.showErrorText(
                ErrorViewModel(prefixEnabled = true,
                    prefixText = R.string.invalid_contact_prefix
                ), passengerPosition = 0, tabName = "Contact Information"
            )
            return false

        }
        // checking for full name field of contact information
        else if (passengerUpdateRequest.fullName.isNullOrEmpty() || passengerUpdateRequest.lastName.isNullOrEmpty()) {
            view.showErrorText(
                ErrorViewModel(//Show as "contact person's name is empty.."
                    firstNameEnabled = true,
                    firstNameText = context.getString(R.string.contact_full_name_empty)
                ), passengerPosition = 0, tabName = "Contact Information"
            )
            return false

        } else if (!passengerUpdateRequest.firstName.isNullOrEmpty() && (passengerUpdateRequest.firstName?.length ?: 2) < 2) {
            view.showErrorText(
                ErrorViewModel(
                    firstNameEnabled = true,
                    firstNameText = context.getString(R.string.contact_person_firstname_atleast_two_character)
                ), passengerPosition = 0, tabName = "Contact Information"
            )
            return false
        } else if (!passengerUpdateRequest.lastName.isNullOrEmpty() && (passengerUpdateRequest.lastName?.length ?: 2) < 2) {
            view.showErrorText(
                ErrorViewModel(
                    firstNameEnabled = true,
                    firstNameText = context.getString(R.string.contact_person_lastname_atleast_two_character)
                ), passengerPosition = 0, tabName = "Contact Information"
            )
            return false
        }
        //checking for extension and mobile number fields of contact information
        else if (passengerUpdateRequest.extension.isNullOrEmpty()) {
            view.showErrorText(
                ErrorViewModel(//Show as "extension is invalid"
                    etOptionalExtensionEnabled = true,
                    etOptionalExtensionText = R.string.invalid_extension
                ), passengerPosition = 0, tabName = "Contact Information"
            )
            return false

        } else if (passengerUpdateRequest.mobile.isNullOrEmpty()) {
            view.showErrorText(
                ErrorViewModel(//Show as "mobile no .. is empty"
                    etMobileNoEnabled = true,
                    etMobileNoText = R.string.contact_mobile_empty
                ), passengerPosition = 0, tabName = "Contact Information"
            )
            return false
        }
        //checking for email field of contact information
        else if (passengerUpdateRequest.email.isNullOrEmpty()) {
            view.showErrorText(
                ErrorViewModel(//show as "email .. is empty" here...
                    etEmailEnabled = true,
                    etEmailText = R.string.contact_email_empty
                ), passengerPosition = 0, tabName = "Contact Information"
            )
            return false
        } else if (!Patterns.EMAIL_ADDRESS.matcher(passengerUpdateRequest.email ?: "").matches()) {
            view.showErrorText(
                ErrorViewModel(//show as "email .. is invalid" here...
                    etEmailEnabled = true,
                    etEmailText = R.string.error_email
                ), passengerPosition = 0, tabName = "Contact Information"
            )
            return false
        }

        //checking for country field of contact information
        else if (passengerUpdateRequest.countryName.isNullOrEmpty()) {
            view.showErrorText(
                ErrorViewModel(//show as "country for Contact info is empty"
                    selectCountryEnabled = true,
                    selectCountryText = R.string.contact_country_empty
                ), passengerPosition = 0, tabName = "Contact Information"
            )
            return false
        } else if (passengerUpdateRequest.gender.isNullOrEmpty()) {
            view.showErrorText(
                ErrorViewModel(//show as "gender for Contact info is empty"
                    selectGenderEnabled = true,
                    selectGenderText = R.string.gender_empty
                ), passengerPosition = 0, tabName = "Contact Information"
            )
            return false
        }

        /**
         *
         * Adult validation area..
         *
         * */
        val adult = passengerUpdateRequest.adultPassenger?.size ?: 0
        // The loop runs over the adultPassenger list itself, so a null list means no adults are
        // validated.
        for (i in 0 until adult) {
            val adultPassenger = passengerUpdateRequest.adultPassenger?.get(i)
            //checking prefix field of adult
            if (adultPassenger?.prefix.isNullOrEmpty()) {
                view.showErrorText(
                    ErrorViewModel(//Show as "prefix error" underneath prefix field
                        prefixEnabled = true,
                        prefixText = R.string.invalid_contact_prefix
                    ), passengerPosition = i, tabName = "Adult"
                )
                return false
            }
            //checking name fields of adult
            else if (adultPassenger?.fullName.isNullOrEmpty() || adultPassenger?.lastName.isNullOrEmpty()) {
                view.showErrorText(
                    ErrorViewModel(//show as "name of a passenger is empty"
                        firstNameEnabled = true, firstNameText = context.getString(R.string.error_full_name)
                    ), passengerPosition = i, tabName = "Adult"
                )
                return false
            } else if (!adultPassenger?.firstName.isNullOrEmpty() && (adultPassenger?.firstName?.length ?: 2) < 2) {
                view.showErrorText(
                    ErrorViewModel(
                        // Show "adult  <i> firstname is..."
                        firstNameEnabled = true,
                        firstNameText = context.getString(R.string.adult_firstname_atleast_two_character, i + 1)
                    ), passengerPosition = i, tabName = "Adult"
                )
                return false
            } else if (!adultPassenger?.lastName.isNullOrEmpty() && (adultPassenger?.lastName?.length ?: 2) < 2) {
                view.showErrorText(
                    ErrorViewModel(
                        ///Show <adult> <i> lastname is..
                        firstNameEnabled = true,
                        firstNameText = context.getString(R.string.adult_lastname_atleast_two_character, i + 1)
                    ), passengerPosition = i, tabName = "Adult"
                )
                return false
            }
            // A document number is required only when a real document type is chosen. An empty
            // type or the "no document" choice lets it stay blank.
            if (!adultPassenger?.documentType.isNullOrEmpty() && adultPassenger?.documentType != context.getString(
                    R.string.no_document
                )
            ) {
                //checking document number field of adult
                if (adultPassenger?.documentNumber.isNullOrEmpty()) {
                    view.showErrorText(
                        ErrorViewModel(
                            //show as "doc. no .. is empty"
                            documentNumberEnabled = true,
                            documentNumberText = context.getString(R.string.error_document_number)
                        ), passengerPosition = i, tabName = "Adult"
                    )
                    return false
                }
            }
            // This runs whatever the document type is, so any number that was entered must be at
            // least 3 characters. For example, "AB" fails and "ABC" passes. The ?: 3 fallback is
            // never reached because the value was already checked to be non-empty.
            if (!adultPassenger?.documentNumber.isNullOrEmpty() && (adultPassenger?.documentNumber?.length ?: 3) < 3) {
                view.showErrorText(
                    ErrorViewModel(
                        //show as "document number length should not be smaller than 3 character
                        documentNumberEnabled = true,
                        documentNumberText = context.getString(R.string.error_document_number_invalid)
                    ), passengerPosition = i, tabName = "Adult"
                )
                return false
            }
            //checking country of adult
            if (adultPassenger?.nationality.isNullOrEmpty()) {
                view.showErrorText(
                    ErrorViewModel(//show as "country .. is empty"
                        selectCountryEnabled = true,
                        selectCountryText = R.string.error_passenger_country
                    ), passengerPosition = i, tabName = "Adult"
                )
                return false
            }
        }


        // Child passengers are validated only when the child count is set. childPassenger must
        // then be non-null, or the !! throws.
        if (passengerUpdateRequest.child != null) {
            val child = passengerUpdateRequest.childPassenger!!.size
            for (i in 0 until child) {

                val childPassenger = passengerUpdateRequest.childPassenger?.get(i)
                //checking prefix field of child
                if (childPassenger?.prefix.isNullOrEmpty()) {
                    view.showErrorText(
                        ErrorViewModel(//Show as "prefix error"
                            prefixEnabled = true,
                            prefixText = R.string.invalid_contact_prefix
                        ), passengerPosition = i, tabName = "Child"
                    )
                    return false
                }
                //checking name fields of child
                else if (childPassenger?.fullName.isNullOrEmpty() || childPassenger?.lastName.isNullOrEmpty()) {
                    view.showErrorText(
                        ErrorViewModel(//"name empty" for ith child
                            firstNameEnabled = true, firstNameText = context.getString(R.string.error_full_name)
                        ), passengerPosition = i, tabName = "Child"
                    )
                    return false
                } else if (!childPassenger?.firstName.isNullOrEmpty() && (childPassenger?.firstName?.length ?: 2) < 2) {
                    view.showErrorText(
                        ErrorViewModel(
                            //"first name for Child should be atleast.."
                            firstNameEnabled = true,
                            firstNameText = context.getString(R.string.child_firstname_atleast_two_character, i + 1)
                        ), passengerPosition = i, tabName = "Child"
                    )
                    return false
                } else if (!childPassenger?.lastName.isNullOrEmpty() && (childPassenger?.lastName?.length ?: 2) < 2) {
                    view.showErrorText(
                        ErrorViewModel(//Show as "last name for Child should be atleast.."
                            firstNameEnabled = true,
                            firstNameText = context.getString(R.string.child_lastname_atleast_two_character, i + 1)
                        ), passengerPosition = i, tabName = "Child"
                    )
                    return false
                }
                if (!childPassenger?.documentType.isNullOrEmpty() &&
                    childPassenger?.documentType != context.getString(R.string.no_document)
                ) {
                    //checking document number field of child
                    if (childPassenger?.documentNumber.isNullOrEmpty()) {
                        view.showErrorText(
                            ErrorViewModel(
                                //show as "doc. no .. is empty"
                                documentNumberEnabled = true,
                                documentNumberText = context.getString(R.string.error_document_number)
                            ), passengerPosition = i, tabName = "Child"
                        )
                        return false
                    }
                }
                if (!childPassenger?.documentNumber.isNullOrEmpty() && (childPassenger?.documentNumber?.length ?: 3) < 3) {
                    view.showErrorText(
                            ErrorViewModel(
                                    //show as "document number length should not be smaller than 3 character
                                    documentNumberEnabled = true,
                                    documentNumberText = context.getString(R.string.error_document_number_invalid)
                            ), passengerPosition = i, tabName = "Child"
                    )
                    return false
                }
                //checking country of child
                if (childPassenger?.nationality.isNullOrEmpty()) {
                    view.showErrorText(
                        ErrorViewModel(//Show as "country is empty" for ith child
                            selectCountryEnabled = true,
                            selectCountryText = R.string.error_passenger_country
                        ), passengerPosition = i, tabName = "Child"
                    )
                    return false
                }
            }
        }


        //checking if there happen to be same document Number for any two persons
        // (mixture of adult and child passengers)
        for (i in passengerMixedList.indices) {
            for (j in passengerMixedList.indices) {
                // Only pairs with i < j are compared, so each pair is checked once and the later
                // entry j is the one flagged. Empty document numbers never count as duplicates.
                // For example, adults "AB123" and "XY9" plus child "AB123" flag the child.
                if (i < j && !passengerMixedList[i].documentNumber.isNullOrEmpty()
                    && !passengerMixedList[j].documentNumber.isNullOrEmpty() &&
                    passengerMixedList[i].documentNumber == passengerMixedList[j].documentNumber
                ) {

                    //the duplicate belongs to an adult
                    if (j < (passengerUpdateRequest.adult ?: 0)) {
                        view.showErrorText(
                            ErrorViewModel(
                                documentNumberEnabled = true,
                                documentNumberText = context.getString(
                                    R.string.adult_child_document_number_must_be_distinct,
                                    context.getString(R.string.adult),
                                    j + 1
                                )
                            ), passengerPosition = j, tabName = "Adult"
                        )
                    } else {
                        // The child's position is found by its document number rather than by j
                        // minus the adult count. Every child holding that number gets the error.
                        val child = passengerUpdateRequest.childPassenger?.size ?: 0

                        //finding position of child to show error
                        (0 until child).forEach {
                            val childPassenger = passengerUpdateRequest.childPassenger?.get(it)
                            if (passengerMixedList[j].documentNumber == childPassenger?.documentNumber) {
                                view.showErrorText(
                                    ErrorViewModel(
                                        documentNumberEnabled = true,
                                        documentNumberText = context.getString(
                                            R.string.adult_child_document_number_must_be_distinct,
                                            context.getString(R.string.child),
                                            it + 1
                                        )
                                    ), passengerPosition = it, tabName = "Child"
                                )

                            }
                        }
                    }

                    // Only the first duplicate pair found is reported.
                    return false
                }
            }

        }



        // if special service is set to be TRUE then it should contain choices..
        if (passengerUpdateRequest.specialService != null && passengerUpdateRequest.specialService == 1) {
            if (passengerUpdateRequest.specialServiceOption.isNullOrEmpty()) {
                view.showErrorText(
                    ErrorViewModel(
                        // an option must be selected when special service is requested
                        spinnerSpecialServicesEnabled = true,
                        spinnerSpecialServicesText = R.string.special_service_option
                    ), passengerPosition = -1, tabName = "Terms And Conditions"
                )
                return false
            }
            //if option is other then the other text must be filled
            if (passengerUpdateRequest.specialServiceOption == "Other" &&
                passengerUpdateRequest.specialServiceOther.isNullOrEmpty()
            ) {
                view.showErrorText(
                    ErrorViewModel(
                        // Its mandatory to fill this text if "Other" option is selected
                        etOthersEnabled = true,
                        etOthersText = R.string.special_service_other_empty
                    ), passengerPosition = -1, tabName = "Terms And Conditions"
                )
                return false

            }
        }
        //checking for whether terms condition is selected or not
        if (passengerUpdateRequest.terms == null || passengerUpdateRequest.terms == 0) {
            //show error to please select terms and conditions
            view.showErrorText(
                ErrorViewModel(
                    //Show Message as Please accept the Term
                    termsConditionsEnabled = true,
                    termsConditionsText = R.string.terms_not_accepted_error
                ), passengerPosition = -1, tabName = "Terms And Conditions"
            )


            return false
        }

        return true
    }




}
