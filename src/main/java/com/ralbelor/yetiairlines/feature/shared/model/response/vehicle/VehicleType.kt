/*
 * Vehicle type record with id, name, maxPax and content text; every field may be null.
 */
package com.ralbelor.yetiairlines.feature.shared.model.response.vehicle

data class VehicleType(
    var id: Int?,
    var name: String?,
    var maxPax: Int?,
    var content: String?
)
