/*
 * Pairs a confirmation code with client credentials that default to fixed values.
 */
package com.ralbelor.yetiairlines.feature.shared.model.request.auth

data class VerifyPhoneRequest(
    val confirmationCode: String?,
    val clientId: Int = 2,
    val clientSecret: String = "YOUR_CLIENT_SECRET"
)
