package com.ralbelor.yetiairlines.feature.shared.model.response.auth.login

/**
 * The tokens of a login or a refresh. expiresIn is a span in milliseconds, added to the save time.
 */
data class Login(
    val tokenType: String? = null,
    val accessToken: String? = null,
    val refreshToken: String? = null,
    val expiresIn: Long? = null
)
