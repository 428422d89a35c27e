/*
 * Hands a passenger update, with its token and request, straight to PassengerDetailsRepository and
 * returns that repository's Single unchanged, so callers subscribe to it to get the
 * PassengerUpdateResponse.
 */
package com.ralbelor.yetiairlines.feature.passenger

import com.ralbelor.yetiairlines.feature.shared.base.BaseInteractor
import com.ralbelor.yetiairlines.feature.shared.model.request.passenger.PassengerUpdateRequest
import com.ralbelor.yetiairlines.feature.shared.model.response.passenger.PassengerUpdateResponse
import com.ralbelor.yetiairlines.feature.shared.repository.PassengerDetailRepository

import io.reactivex.Single

class PassengerDetailsInteractor : BaseInteractor() {
    fun doPassengerUpdate(token: String?, passengerUpdateRequest: PassengerUpdateRequest?): Single<PassengerUpdateResponse> =
            PassengerDetailRepository.doPassengerUpdate(token, passengerUpdateRequest)
}
