package com.ralbelor.yetiairlines.feature.passenger

import com.ralbelor.yetiairlines.feature.shared.base.BaseView
import com.ralbelor.yetiairlines.feature.shared.model.model.ErrorViewModel
import com.ralbelor.yetiairlines.feature.shared.model.response.passenger.PassengerUpdateResponse

interface PassengerDetailsView : BaseView {
    fun navigateToVehicle(passengerDetails: PassengerUpdateResponse)
    fun navigateToConfirmBooking(passengerDetails: PassengerUpdateResponse)
    fun navigateToHome()
    /**
     * passengerPosition tells which passenger row gets the error; tabName (the row type) stays null when the
     * caller leaves it out.
     */
    fun showErrorText(error: ErrorViewModel, passengerPosition: Int, tabName: String? = null)
}
