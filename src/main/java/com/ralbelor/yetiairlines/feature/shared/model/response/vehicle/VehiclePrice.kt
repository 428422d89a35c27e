/*
 * Pairs an id with a price; a Vehicle's vehiclePrice list holds these.
 */
package com.ralbelor.yetiairlines.feature.shared.model.response.vehicle

data class VehiclePrice(
    var id: Int?,
    var price: Double?
)
