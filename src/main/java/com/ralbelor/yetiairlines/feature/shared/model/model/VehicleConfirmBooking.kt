/*
 * Vehicle booking details; every field, even price and count, is nullable text.
 */
package com.ralbelor.yetiairlines.feature.shared.model.model

data class VehicleConfirmBooking(
    val airport: String?,
    val price: String?,
    val location: String?,
    val noOfVehicle: String?,
    val vehicleType: String?
)
