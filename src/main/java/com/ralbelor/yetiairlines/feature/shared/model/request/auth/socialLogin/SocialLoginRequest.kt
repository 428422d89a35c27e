/*
 * Carries a social access token and its login type, with defaulted client credentials and the
 * "social" grant type.
 */
package com.ralbelor.yetiairlines.feature.shared.model.request.auth.socialLogin

data class SocialLoginRequest(
    val socialAccessToken: String?,
    val socialLoginType: String?,
    val clientId: Int = 2,
    val clientSecret: String = "YOUR_CLIENT_SECRET",
    val grantType: String = "social"
)
