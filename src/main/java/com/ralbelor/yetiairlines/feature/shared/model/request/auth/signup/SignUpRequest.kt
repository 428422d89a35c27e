/*
 * Holds nullable sign-up fields, while the client credentials and the "password" grant type keep
 * their defaults unless a caller overrides them.
 */
package com.ralbelor.yetiairlines.feature.shared.model.request.auth.signup

data class SignUpRequest(
    val fullName: String?,
    val countryCode: String?,
    val phone: String?,
    val email: String?,
    val password: String?,
    val clientId: Int = 2,
    val clientSecret: String = "YOUR_CLIENT_SECRET",
    val grantType: String = "password"
)
