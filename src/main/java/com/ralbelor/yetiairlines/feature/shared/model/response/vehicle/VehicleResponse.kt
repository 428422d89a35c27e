/*
 * Response body with booking and session track ids and four pairs of lists. Each pair holds
 * Vehicle and VehicleType entries for one of from, to, returnFrom and returnTo. Every field
 * defaults to null.
 */
package com.ralbelor.yetiairlines.feature.shared.model.response.vehicle

import com.google.gson.annotations.SerializedName

/**
 * The session id is read from the JSON key sessionTrackid, whose lowercase d differs from the
 * property name.
 */
data class VehicleResponse(
    var bookingTrackId: String? = null,
    @SerializedName("sessionTrackid")
    var sessionTrackId: String? = null,
    var fromVehicle: List<Vehicle>? = null,
    var fromVehicleType: List<VehicleType>? = null,
    var toVehicle: List<Vehicle>? = null,
    var toVehicleType: List<VehicleType>? = null,
    var returnFromVehicle: List<Vehicle>? = null,
    var returnFromVehicleType: List<VehicleType>? = null,
    var returnToVehicle: List<Vehicle>? = null,
    var returnToVehicleType: List<VehicleType>? = null
)
