package com.ralbelor.yetiairlines.feature.confirmBooking

import com.ralbelor.yetiairlines.feature.shared.base.BaseView
import com.ralbelor.yetiairlines.feature.shared.model.response.passenger.Passenger

interface ConfirmBookingView : BaseView {
    /**
     * Receives the confirmed booking, which carries the soapSession the payment screen cancels with.
     */
    fun navigateToPayment(passenger: Passenger)
}
