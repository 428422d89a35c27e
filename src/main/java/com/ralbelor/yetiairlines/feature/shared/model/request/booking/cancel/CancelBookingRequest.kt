/*
 * Carries the booking track id and SOAP session to cancel, with default client credentials.
 */
package com.ralbelor.yetiairlines.feature.shared.model.request.booking.cancel

data class CancelBookingRequest(
    var bookingTrackId : String?,
    var soapSession : String?,
    val clientId : Int = 2,
    val clientSecret : String = "YOUR_CLIENT_SECRET"
)
