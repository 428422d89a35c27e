/*
 * Forgot-password request body: a nullable email plus defaulted client id, client secret and grant
 * type.
 */
package com.ralbelor.yetiairlines.feature.shared.model.request.auth.forgotPassword

data class ForgotPasswordRequest(
    val email: String?,
    val clientId: Int = 2,
    val clientSecret: String = "YOUR_CLIENT_SECRET",
    val grantType: String = "password"
)
