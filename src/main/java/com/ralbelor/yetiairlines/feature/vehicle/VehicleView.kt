/*
 * Contract the vehicle presenter uses to fill the screen with vehicle details and to move on to
 * booking confirmation after an update, in addition to BaseView's shared calls.
 */
package com.ralbelor.yetiairlines.feature.vehicle

import com.ralbelor.yetiairlines.feature.shared.base.BaseView
import com.ralbelor.yetiairlines.feature.shared.model.response.passenger.PassengerUpdateResponse
import com.ralbelor.yetiairlines.feature.shared.model.response.vehicle.VehicleResponse

interface VehicleView: BaseView {
    fun populateView(vehicleDetails: VehicleResponse?)
    fun navigateToConfirmBooking(passengerDetails: PassengerUpdateResponse?)
}
