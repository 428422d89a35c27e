/*
 * Carries the booking and session track ids for confirmation, with default client credentials.
 */
package com.ralbelor.yetiairlines.feature.shared.model.request.booking.confirm

data class ConfirmBookingRequest(
    val bookingTrackId : String?,
    val sessionTrackId : String?,
    val clientId : Int = 2,
    val clientSecret : String = "YOUR_CLIENT_SECRET"
)
