package com.ralbelor.yetiairlines.feature.shared.model.model

/**
 * The validation error of one section of the passenger form. The presenter names each error by
 * its input field; the rows read it by their error labels, so each field maps to its label here.
 * The extension has no label of its own and shows under the mobile number beside it.
 */
class ErrorViewModel(
    prefixEnabled: Boolean = false,
    prefixText: Int? = null,
    firstNameEnabled: Boolean = false,
    firstNameText: String? = null,
    etOptionalExtensionEnabled: Boolean = false,
    etOptionalExtensionText: Int? = null,
    etMobileNoEnabled: Boolean = false,
    etMobileNoText: Int? = null,
    etEmailEnabled: Boolean = false,
    etEmailText: Int? = null,
    selectCountryEnabled: Boolean = false,
    selectCountryText: Int? = null,
    selectGenderEnabled: Boolean = false,
    selectGenderText: Int? = null,
    documentNumberEnabled: Boolean = false,
    documentNumberText: String? = null,
    spinnerSpecialServicesEnabled: Boolean = false,
    spinnerSpecialServicesText: Int? = null,
    etOthersEnabled: Boolean = false,
    etOthersText: Int? = null,
    termsConditionsEnabled: Boolean = false,
    termsConditionsText: Int? = null
) {
    val showTitleError = prefixEnabled
    val titleError = prefixText
    val showFullNameError = firstNameEnabled
    val fullNameError = firstNameText
    val showMobileError = etMobileNoEnabled || etOptionalExtensionEnabled
    val mobileError = etMobileNoText ?: etOptionalExtensionText
    val showEmailError = etEmailEnabled
    val emailError = etEmailText
    val showCountryError = selectCountryEnabled
    val countryError = selectCountryText
    val showGenderError = selectGenderEnabled
    val genderError = selectGenderText
    val showDocumentTypeError = false
    val documentTypeError: Int? = null
    val showDocumentNumberError = documentNumberEnabled
    val documentNumberError = documentNumberText
    val showSpecialRequestTypeError = spinnerSpecialServicesEnabled
    val specialRequestTypeError = spinnerSpecialServicesText
    val showSpecialRequestOtherError = etOthersEnabled
    val specialRequestOtherError = etOthersText
    val showTermsError = termsConditionsEnabled
    val termsError = termsConditionsText
}
