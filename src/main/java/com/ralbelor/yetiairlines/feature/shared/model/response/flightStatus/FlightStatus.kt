/*
 * Holds one flight's status details as nullable strings that each default to null, so an instance
 * can be built from any subset of fields.
 */
package com.ralbelor.yetiairlines.feature.shared.model.response.flightStatus

/**
 * Times, including revisedTime, stay raw strings and are not parsed here.
 */
data class FlightStatus(val flightNo: String? = null
                        , val origin: String? = null
                        , val destination: String? = null
                        , val time: String? = null
                        , val status: String? = null
                        , val revisedTime: String? = null
                        , val statusReasons: String? = null
                        , val sector: String? = null
                        , val departureTime:String? = null
                        , val arrivalTime: String? = null
)
