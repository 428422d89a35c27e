/*
 * Hands a booking confirmation, with the caller's token, which may be null, straight to the
 * booking repository and returns its Single of the confirmed Passenger.
 */
package com.ralbelor.yetiairlines.feature.confirmBooking

import com.ralbelor.yetiairlines.feature.shared.base.BaseInteractor
import com.ralbelor.yetiairlines.feature.shared.model.request.booking.confirm.ConfirmBookingRequest
import com.ralbelor.yetiairlines.feature.shared.model.response.passenger.Passenger
import com.ralbelor.yetiairlines.feature.shared.repository.BookingRepository
import io.reactivex.Single

class ConfirmBookingInteractor : BaseInteractor() {

    fun confirmBooking(token: String?, confirmBookingRequest: ConfirmBookingRequest): Single<Passenger> =
            BookingRepository.confirmBooking(token, confirmBookingRequest)
}
