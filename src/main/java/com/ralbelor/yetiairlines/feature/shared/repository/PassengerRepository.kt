/*
 * Creates a passenger through a POST and exposes the result as a Single that does nothing until
 * subscribed. The token goes through formatToken and the request is sent as JSON. Success requires
 * the body to report success 1 and carry data, and anything else fails through getError.
 */
package com.ralbelor.yetiairlines.feature.shared.repository

import com.ralbelor.yetiairlines.feature.shared.base.BaseRepository
import com.ralbelor.yetiairlines.feature.shared.model.request.passenger.PassengerRequest
import com.ralbelor.yetiairlines.feature.shared.model.response.passenger.Passenger
import com.ralbelor.yetiairlines.utils.extensions.formatToken
import com.ralbelor.yetiairlines.utils.extensions.getSubscription
import com.ralbelor.yetiairlines.utils.extensions.toJson
import io.reactivex.Single

object PassengerRepository : BaseRepository() {

    fun postPassenger(token: String?,
                      passengerRequest: PassengerRequest): Single<Passenger> =
        Single.create { emitter ->
            getSubscription(apiService?.postPassenger(
                token.formatToken(),
                passengerRequest.toJson()))?.subscribe(
                {
                    // If success is 1 but data is null, the call counts as failed rather than
                    // emitting a default Passenger.
                    if (it.body()?.success == 1 && it.body()?.data != null){
                        emitter.onSuccess(
                            it.body()?.data?:Passenger()
                        )
                    }else{
                        emitter.onError(getError(
                            it.code(),it.errorBody()?.string()
                        ))
                    }
                },{
                    // Transport and other thrown errors are passed to getError without any HTTP
                    // code.
                    emitter.onError(getError(it))
                })
        }
}
