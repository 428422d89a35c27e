/*
 * Collects the mutable details for a passenger update on a booking, such as contact fields, adult
 * and child passenger lists, special-service choices and a terms value, alongside error holders of
 * type ErrorViewModel.
 */
package com.ralbelor.yetiairlines.feature.shared.model.request.passenger

import com.ralbelor.yetiairlines.feature.shared.model.model.ErrorViewModel

/**
 * Every var starts as null or false, so a caller can fill fields one at a time. The client fields
 * are vals, so they keep their defaults unless passed to the constructor. Because this is a data
 * class, equality and copy() cover all of these properties, including the error fields.
 */
data class PassengerUpdateRequest(
    var bookingTrackId: String?=null,
    var sessionTrackId: String?=null,
    var adult: Int?=null,
    var child: Int?=null,
    var prefix: String?=null,
    var firstName: String?=null,
    var lastName: String?=null,
    var fullName: String?=null,
    var gender: String?=null,
    var email: String?=null,
    var contactNationality: String?=null,
    var countryName: String?=null,
    var flagUrl: String?=null,
    var mobile: String?=null,
    var extension: String?=null,
    var adultPassenger: MutableList<AdultChildPassenger>?=null,
    var childPassenger: MutableList<AdultChildPassenger>?=null,
    var specialService: Int?=null,
    var specialServiceOption: String?=null,
    var specialServiceOther: String?=null,
    var terms: Int?=null,
    var isPassengerChecked:Boolean=false,
    var isPrefillChecked:Boolean=false,
    var shouldCheckPrefill:Boolean=false,
    var error: ErrorViewModel?=null,
    var specialServiceError: ErrorViewModel?=null,
    val clientId: Int = 2,
    val clientSecret:String= "YOUR_CLIENT_SECRET"
)
