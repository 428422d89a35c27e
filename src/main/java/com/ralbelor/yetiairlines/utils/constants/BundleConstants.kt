/*
 * Keys for extras and arguments passed between screens, each equal to its own property name, so
 * sender and receiver must read the same constant. Several values, such as bookingTrackId and
 * sessionTrackId, equal ApiConstants strings but are kept separate from them.
 */
package com.ralbelor.yetiairlines.utils.constants

object BundleConstants {

    const val inputFields = "inputFields"
    const val profile = "profile"
    const val departure = "departure"
    const val bookingTrackId = "bookingTrackId"
    const val locationList = "locationList"
    const val calendar = "calendar"
    const val locationResult = "locationResult"
    const val passengerResponse = "passengerResponse"
    const val paymentRequest = "paymentRequest"
    const val isFromFlightStatus = "isFromFlightStatus"
    const val pnrNo = "pnrNo"
    const val countryList = "countryList"
    const val searchFlights = "searchFlights"
    const val flightType = "flightType"
    const val departureId = "departureId"
    const val url = "url"
    /**
     * These three keys share the "countdown" prefix but are distinct keys, so each needs its own
     * put and get.
     */
    const val countdown = "countdown"
    const val countdownFinish = "countdownFinish"
    const val countdownCloseTime = "countdownCloseTime"
    const val sessionTrackId = "sessionTrackId"
    const val soapSession = "soapSession"
    const val recoverCode = "recoverCode"
    const val title = "title"
    const val travelAndNationality = "travelAndNationality"
    const val isWalkThroughFromSplash = "isWalkThroughFromSplash"
}
