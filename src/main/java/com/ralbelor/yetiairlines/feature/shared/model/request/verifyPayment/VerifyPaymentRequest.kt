/*
 * Request model carrying a booking track id along with default client credentials.
 */
package com.ralbelor.yetiairlines.feature.shared.model.request.verifyPayment

data class VerifyPaymentRequest(
        val bookingTrackId: String?,
        val clientId: Int = 2,
        val clientSecret: String = "YOUR_CLIENT_SECRET"
)
