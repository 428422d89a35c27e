/*
 * Holds one passenger's form entry as a mutable data class, with identity, contact, travel
 * document and service fields alongside view state such as expanded and isErrorShown. Nearly every
 * property is nullable and has a default, so an instance can start empty and be filled in field by
 * field.
 */
package com.ralbelor.yetiairlines.feature.shared.model.model

/**
 * The generated equals, hashCode and copy cover every constructor property, view state included,
 * so two entries that differ only in expanded compare unequal. specialServiceRequest and
 * agreeTermsAndConditions default to true rather than null.
 */
data class PassengerData(

        var passengerPosition: Int? = null,
        var type: String? = null,
        var typeWithCount: String? = null,
        var title: String? = null,
        var fullName: String? = null,
        var contactNumber: String? = null,
        var countryCode: String? = null,
        var callingCode: String? = null,
        var flagUrl: String? = null,
        var email: String? = null,
        var country: String? = null,
        var nationality: String? = null,
        var documentType: String? = null,
        var documentNumber: String? = null,
        var skyClubNumber: String? = null,
        var gender: String? = null,
        var specialServiceRequest: Boolean? = true,
        var agreeTermsAndConditions: Boolean? = true,
        var otherSpecialServices: String? = null,

        var otherServices: String? = null,

        //for save passenger to profile
        var isaPassenger: Boolean? = false,

        //check whether should display special request services
        var isSpecialServicesRequestChecked: Boolean? = false,

        //hold state of expanded panel
        var expanded: Boolean? = false,
        var bookingTrackId: String? = null,
        var sessionTrackId: String? = null,

        //number of adult
        var adultCount: Int? = 0,
        //number of child
        var childCount: Int? = 0,
        var isErrorShown: Boolean = false

)
