/*
 * Thin pass-through that exposes token refresh and booking cancellation from the shared
 * repositories as Singles. BasePresenter creates one each time a view attaches and calls it
 * instead of calling the repositories directly.
 */
package com.ralbelor.yetiairlines.feature.shared.base

import com.ralbelor.yetiairlines.feature.shared.model.request.auth.refreshToken.RefreshTokenRequest
import com.ralbelor.yetiairlines.feature.shared.model.request.booking.cancel.CancelBookingRequest
import com.ralbelor.yetiairlines.feature.shared.model.response.auth.login.Login
import com.ralbelor.yetiairlines.feature.shared.repository.AuthRepository
import com.ralbelor.yetiairlines.feature.shared.repository.BookingRepository
import io.reactivex.Single

open class BaseInteractor {

    fun doRefreshToken(refreshRequest: RefreshTokenRequest): Single<Login> {
        return AuthRepository.doRefreshToken(refreshRequest)
    }

    /**
     * Unit carries no data: the Single only reports success or failure of the cancel call.
     */
    fun cancelBooking(cancelBookingRequest: CancelBookingRequest): Single<Unit> {
        return BookingRepository.cancelBooking(cancelBookingRequest)
    }

}
