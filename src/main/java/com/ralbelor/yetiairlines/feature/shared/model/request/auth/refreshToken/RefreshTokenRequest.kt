/*
 * Holds a possibly null refresh token, with the client id, client secret and grant type filled in
 * by default.
 */
package com.ralbelor.yetiairlines.feature.shared.model.request.auth.refreshToken

data class RefreshTokenRequest(
    val refreshToken: String?,
    val clientId: Int = 2,
    val clientSecret: String = "YOUR_CLIENT_SECRET",
    val grantType: String = "refreshToken"
)
