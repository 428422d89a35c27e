/*
 * Data holder for a vehicle, its unit, currency and a list of prices; every field may be null.
 */
package com.ralbelor.yetiairlines.feature.shared.model.response.vehicle

data class Vehicle(
    var id: Int?,
    var name: String?,
    var unit: String?,
    var currency: String?,
    var vehiclePrice: List<VehiclePrice>?
)
