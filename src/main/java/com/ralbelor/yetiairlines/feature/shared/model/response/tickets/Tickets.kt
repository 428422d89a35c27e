/*
 * Holds the flight and fare fields of one ticket entry as nullable strings.
 */
package com.ralbelor.yetiairlines.feature.shared.model.response.tickets

/**
 * Every field defaults to null, so an instance can be built without values.
 */
data class Tickets(
    val sector: String? = null,
    val flightNo: String? = null,
    val flightDate: String? = null,
    val flightTime: String? = null,
    val flightStatus: String? = null,
    val ticketNo: String? = null,
    val fareCode: String? = null
)
