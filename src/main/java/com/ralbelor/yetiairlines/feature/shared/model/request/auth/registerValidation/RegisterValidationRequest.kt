/*
 * Groups registration details to be validated.
 */
package com.ralbelor.yetiairlines.feature.shared.model.request.auth.registerValidation

/**
 * User fields default to null, so callers pass only the ones they have.
 */
data class RegisterValidationRequest(
    val email: String? = null,
    val phone: String? = null,
    val fullName: String? = null,
    val password: String? = null,
    val countryCode: String? = null,
    val clientId: Int = 2,
    val clientSecret: String = "YOUR_CLIENT_SECRET"
)
