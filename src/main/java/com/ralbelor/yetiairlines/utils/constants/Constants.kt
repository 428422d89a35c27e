/*
 * Holds user-facing message text, timing values in milliseconds, nationality and location codes,
 * fragment tags and a store link. The message strings are shown to users exactly as written, so
 * editing them changes the displayed text.
 */
package com.ralbelor.yetiairlines.utils.constants

object Constants {

    /**
     * Values are milliseconds: 600000L is ten minutes, 6000L is six seconds and 2000L is two
     * seconds.
     */
    const val paymentCountDownTime = 600000L
    const val splashLoadTime = 6000L
    const val splashStaticLoadTime = 2000L

    const val defaultErrorText = "Unexpected error occurred!"
    const val noInternet = "No Internet"

    const val successSignUp = "Please check your email/sms for verification link."
    const val successUserVerify = "User verified successfully."
    const val successChangePassword = "Password changed successfully."
    const val successResetPassword = "Password updated successfully."
    const val successRegister = "User registered successfully."


    const val flightSchedule = "Flight Schedule"
    const val departureTime = "Departure Time"
    const val arrivalTime = "Arrival Time"
    const val estimatedTime = "Estimated Time"
    const val revisedTime = "Revised Time"
    const val destination = "Destination"

    const val previousBooking = "Previous Booking"
    const val upcomingFlights = "Upcoming Flights"

    const val nationalityNepal = "NP" // Same as constant ApiConstants.defaultNationality
    const val nationalityIndia = "IN" // Same as constant ApiConstants.indiaCountryCode
    const val locationKathmandu = "KTM"
    const val nationalityNepalFull = "Nepal"
    const val nationalityIndiaFull = "India"
    /**
     * Tag strings for fragments; each value equals its own property name, so lookups by tag must
     * use these same constants.
     */
    const val fragmentFlightSchedule = "fragmentFlightSchedule"
    const val fragmentFlightStatus = "fragmentFlightStatus"

    const val blogs = "Our Blogs"
    const val successVehicleRemove = "Vehicles removed successfully."

    const val googlePlayStoreLink = "https://play.google.com/store/apps/details?id=com.ralbelor.yetiairlines&hl=en&gl=US"

}
