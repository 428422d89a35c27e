/*
 * Wraps the passenger update PUT in a Single that does nothing until it is subscribed. The token
 * goes through formatToken, the request is sent as JSON, and the call is handed to getSubscription
 * before being subscribed. A reply resolves the Single with its data only when the body reports
 * success 1 and carries data. Every other reply and any thrown error become a failure built by
 * getError.
 */
package com.ralbelor.yetiairlines.feature.shared.repository

import com.ralbelor.yetiairlines.feature.shared.base.BaseRepository
import com.ralbelor.yetiairlines.feature.shared.model.request.passenger.PassengerUpdateRequest
import com.ralbelor.yetiairlines.feature.shared.model.response.passenger.PassengerUpdateResponse
import com.ralbelor.yetiairlines.utils.extensions.formatToken
import com.ralbelor.yetiairlines.utils.extensions.getSubscription
import com.ralbelor.yetiairlines.utils.extensions.toJson
import io.reactivex.Single

object PassengerDetailRepository: BaseRepository() {

    fun doPassengerUpdate(
        token: String?, passengerUpdateRequest: PassengerUpdateRequest?):
            Single<PassengerUpdateResponse> {
        return Single.create {emitter ->
            getSubscription(apiService?.putPassenger(token.formatToken(),
                passengerUpdateRequest.toJson()))
                ?.subscribe({
                    // Both checks must pass: a body with success 1 but null data fails, and so
                    // does one with data but any other success value.
                    if (it.body()?.success == 1 && it.body()?.data != null){
                        emitter.onSuccess(
                            it.body()?.data ?: PassengerUpdateResponse()
                        )
                    }else{
                        // A reply with an HTTP success status whose body reports failure also
                        // lands here, passing that status code to getError.
                        emitter.onError(getError(
                            it.code(), it.errorBody()?.string())
                        )
                    }

                },{throwable ->
                    emitter.onError(getError(
                        throwable)
                    )

                })
        }
    }
}
