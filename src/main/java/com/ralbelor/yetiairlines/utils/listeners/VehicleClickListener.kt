package com.ralbelor.yetiairlines.utils.listeners

import com.ralbelor.yetiairlines.feature.shared.model.response.vehicle.Vehicle
import com.ralbelor.yetiairlines.feature.shared.model.response.vehicle.VehicleType

// The add-vehicle adapter calls its screen back through this.
interface VehicleClickListener {
    fun onContinueClicked()
    fun onFromClicked(position: Int, vehicleLocationList: List<Vehicle>?, vehicleType: List<VehicleType>?)
}
