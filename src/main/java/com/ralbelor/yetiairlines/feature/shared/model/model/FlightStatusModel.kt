/*
 * Holds a flight's status data as nine nullable strings, with each estimated or revised time
 * paired with its own title string.
 */
package com.ralbelor.yetiairlines.feature.shared.model.model

data class FlightStatusModel (
    val flightSymbol : String?,
    val flightFull :  String?,
    val flightStatus : String?,
    val flightEstimatedTimeTitle : String?,
    val flightEstimatedTime : String?,
    val flightRevisedTimeTitle : String?,
    val flightRevisedTime : String?,
    val flightNumber : String?,
    val statusReasons : String?
)
