/*
 * Pairs booking and session track IDs with payment options, all defaulting to null.
 */
package com.ralbelor.yetiairlines.feature.shared.model.response.payment

data class PaymentResponse (
    val bookingTrackId: String? = null,
    val sessionTrackId: String? = null,
    val paymentLists: List<PaymentList>? = null
)
