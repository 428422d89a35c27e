/*
 * Carries a reset code and the new password, entered twice, for a password reset.
 */
package com.ralbelor.yetiairlines.feature.shared.model.request.auth.resetPassword

/**
 * Here grantType defaults to password rather than refreshToken.
 */
data class ResetPasswordRequest(
    val code: String?,
    val newPassword: String?,
    val confirmPassword: String?,
    val clientId: Int = 2,
    val clientSecret: String = "YOUR_CLIENT_SECRET",
    val grantType: String = "password"
)
