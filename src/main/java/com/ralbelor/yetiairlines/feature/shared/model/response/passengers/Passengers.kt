/*
 * Holds one passenger's identity, travel document and fares; every field defaults to null, so
 * partial records need no arguments.
 */
package com.ralbelor.yetiairlines.feature.shared.model.response.passengers

data class Passengers (
    val name: String? = null,
    val nationality: String? = null,
    val currency: String? = null,
    val documentType: String? = null,
    val documentNumber: String? = null,
    val outboundFare: Double? = null,
    val inboundFare: Double? = null
)
