/*
 * Wraps a single nullable code with the same defaulted client credentials and "password" grant
 * type.
 */
package com.ralbelor.yetiairlines.feature.shared.model.request.auth.verifyUser

data class VerifyUserRequest(
    val code: String?,
    val clientId: Int = 2,
    val clientSecret: String = "YOUR_CLIENT_SECRET",
    val grantType: String = "password"
)
