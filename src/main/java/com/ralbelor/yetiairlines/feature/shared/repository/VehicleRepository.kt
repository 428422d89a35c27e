/*
 * Wraps three vehicle calls on apiService in RxJava Singles. A response counts as success only
 * when its body's success is 1. In that case the Single emits the data, or an empty object when
 * data is null. Otherwise it fails with getError, built from the HTTP status code and the error
 * body text, or from the thrown exception.
 */
package com.ralbelor.yetiairlines.feature.shared.repository

import com.ralbelor.yetiairlines.feature.shared.base.BaseRepository
import com.ralbelor.yetiairlines.feature.shared.model.request.vehicle.AddVehicleRequest
import com.ralbelor.yetiairlines.feature.shared.model.response.passenger.PassengerUpdateResponse
import com.ralbelor.yetiairlines.feature.shared.model.response.vehicle.VehicleResponse
import com.ralbelor.yetiairlines.utils.extensions.formatToken
import com.ralbelor.yetiairlines.utils.extensions.getSubscription
import com.ralbelor.yetiairlines.utils.extensions.toJson
import io.reactivex.Single

object VehicleRepository : BaseRepository() {

    /**
     * Emits VehicleResponse() when the answer holds no data, so callers always get a non-null
     * object on success.
     */
    fun getVehicleDetails(bookingTrackId: String, sessionTrackId: String, token: String): Single<VehicleResponse> {
        // Nothing runs until the Single is subscribed. A success of 2, or a missing body, goes to
        // the error branch just as 0 does.
        return Single.create<VehicleResponse> { emitter ->
            apiService?.getVehicleDetails(token.formatToken(), bookingTrackId, sessionTrackId)
                    ?.getSubscription()
                    ?.subscribe({ response ->
                        if (response?.body()?.success == 1)
                            emitter.onSuccess(response.body()?.data ?: VehicleResponse())
                        else
                            emitter.onError(getError(response.code(), response.errorBody()?.string()))
                    }) { throwable -> emitter.onError(getError(throwable)) }
        }
    }

    /**
     * Sends the request as the JSON from toJson and answers with the whole updated booking as a
     * PassengerUpdateResponse.
     */
    fun updateVehicles(vehicleRequest: AddVehicleRequest, token: String): Single<PassengerUpdateResponse> {
        return Single.create<PassengerUpdateResponse> { emitter ->
            apiService?.updateVehicles(token.formatToken(), vehicleRequest.toJson())
                    ?.getSubscription()
                    ?.subscribe({ response ->
                        if (response?.body()?.success == 1)
                            emitter.onSuccess(response.body()?.data ?: PassengerUpdateResponse())
                        else
                            emitter.onError(getError(response.code(), response.errorBody()?.string()))
                    }) { throwable -> emitter.onError(getError(throwable)) }
        }
    }

    /**
     * Needs only the booking id, which is passed on even when null. On success it emits Unit and
     * ignores any data in the body.
     */
    fun deleteVehicles(bookingId: Int?, token: String): Single<Unit> {
        return Single.create<Unit> { emitter ->
            apiService?.deleteVehicles(token.formatToken(), bookingId)
                    ?.getSubscription()
                    ?.subscribe({ response ->
                        if (response?.body()?.success == 1)
                            emitter.onSuccess(Unit)
                        else
                            emitter.onError(getError(response.code(), response.errorBody()?.string()))
                    }) { throwable -> emitter.onError(getError(throwable)) }
        }
    }
}
