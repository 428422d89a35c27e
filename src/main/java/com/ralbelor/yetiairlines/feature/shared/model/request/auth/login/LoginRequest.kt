/*
 * Login request body: nullable username and password, with client id, client secret and grant type
 * defaulted.
 */
package com.ralbelor.yetiairlines.feature.shared.model.request.auth.login

data class LoginRequest(
    val username: String?,
    val password: String?,
    val clientId: Int = 2,
    val clientSecret: String = "YOUR_CLIENT_SECRET",
    val grantType: String = "password"
)
