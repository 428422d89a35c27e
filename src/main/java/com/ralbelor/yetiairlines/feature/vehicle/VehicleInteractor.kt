/*
 * Passes vehicle requests straight through to the VehicleRepository object and holds no state of
 * its own. Each method returns the repository's Rx Single, so the caller subscribes and decides
 * threading and error handling.
 */
package com.ralbelor.yetiairlines.feature.vehicle

import com.ralbelor.yetiairlines.feature.shared.base.BaseInteractor
import com.ralbelor.yetiairlines.feature.shared.model.request.vehicle.AddVehicleRequest
import com.ralbelor.yetiairlines.feature.shared.model.response.passenger.PassengerUpdateResponse
import com.ralbelor.yetiairlines.feature.shared.model.response.vehicle.VehicleResponse
import com.ralbelor.yetiairlines.feature.shared.repository.VehicleRepository

import io.reactivex.Single

class VehicleInteractor : BaseInteractor() {

    fun getVehicleDetails(bookingTrackId: String, sessionTrackId: String, token: String): Single<VehicleResponse>{
        return VehicleRepository.getVehicleDetails(bookingTrackId, sessionTrackId, token)
    }

    fun updateVehicle(vehicleRequest: AddVehicleRequest, token: String): Single<PassengerUpdateResponse> {
        return VehicleRepository.updateVehicles(vehicleRequest, token)
    }

    /**
     * bookingId is nullable and is handed to the repository unchecked. The Single<Unit> only
     * signals success or error.
     */
    fun deleteVehicles(bookingId: Int?, token: String): Single<Unit> {
        return VehicleRepository.deleteVehicles(bookingId, token)
    }

}
