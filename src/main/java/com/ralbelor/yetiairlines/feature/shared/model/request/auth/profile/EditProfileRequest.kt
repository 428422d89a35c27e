/*
 * Profile-edit request body whose ten nullable profile fields are vars, so they can be changed
 * after construction; client id and secret are defaulted, and unlike the other requests it has no
 * grant type.
 */
package com.ralbelor.yetiairlines.feature.shared.model.request.auth.profile

data class EditProfileRequest(
    var title: String?,
    var fullName: String?,
    var email: String?,
    var country: String?,
    var phone: String?,
    var gender: String?,
    var countryCode: String?,
    var skyClubMembershipNo: String?,
    var documentType: String?,
    var documentNumber: String?,
    val clientId: Int = 2,
    val clientSecret: String = "YOUR_CLIENT_SECRET"
)
