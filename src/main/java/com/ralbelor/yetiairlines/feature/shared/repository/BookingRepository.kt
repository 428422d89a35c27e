/*
 * Exposes booking confirmation and cancellation as RxJava Singles that send JSON-serialized
 * requests through the shared apiService. Each reply is sorted by the body's success flag into a
 * result or an error from the inherited getError. Network or transport failures go to the
 * throwable overload of getError instead.
 */
package com.ralbelor.yetiairlines.feature.shared.repository

import com.ralbelor.yetiairlines.feature.shared.base.BaseRepository
import com.ralbelor.yetiairlines.feature.shared.model.request.booking.cancel.CancelBookingRequest
import com.ralbelor.yetiairlines.feature.shared.model.request.booking.confirm.ConfirmBookingRequest
import com.ralbelor.yetiairlines.feature.shared.model.response.passenger.Passenger
import com.ralbelor.yetiairlines.utils.extensions.formatToken
import com.ralbelor.yetiairlines.utils.extensions.getSubscription
import com.ralbelor.yetiairlines.utils.extensions.toJson
import com.google.gson.Gson
import io.reactivex.Single

/**
 * Booking Repository
 */
object BookingRepository : BaseRepository() {

    /**
     * The token is passed through formatToken before it is sent; of the two calls, only
     * confirmation carries one.
     */
    fun confirmBooking(token: String?, confirmBookingRequest: ConfirmBookingRequest): Single<Passenger> {
        return Single.create<Passenger> { emitter ->
            apiService?.confirmBooking(token.formatToken(), confirmBookingRequest.toJson())
                    ?.getSubscription()
                    ?.subscribe({ response ->
                        if (response?.body()?.success == 1) {
                            // A success of 1 with no data still succeeds and yields a
                            // default-constructed Passenger rather than an error.
                            emitter.onSuccess(response.body()?.data ?: Passenger())
                        } else if (response?.body()?.success == 0) {
                            // With success 0 the server's message is in the parsed body rather
                            // than the error body, so the whole body is re-serialized with Gson
                            // and handed to getError as the error text.
                            emitter.onError(getError(response.code(), Gson().toJson(response.body())))
                        } else
                            emitter.onError(getError(response.code(), response.errorBody()?.string()))
                    }
                    ) { throwable -> emitter.onError(getError(throwable)) }
        }
    }

    fun cancelBooking(cancelBookingRequest: CancelBookingRequest): Single<Unit>{
        return Single.create<Unit> { emitter ->
            apiService?.cancelBooking(cancelBookingRequest.toJson())
                    ?.getSubscription()
                    ?.subscribe({ response ->

                        if(response?.body()?.success == 1)
                            // Cancellation returns no data, only completion; any body flag other
                            // than 1, including 0, fails with the raw error body text.
                            emitter.onSuccess(Unit)
                        else
                            emitter.onError(getError(response.code(), response.errorBody()?.string()))
                    },
                            {throwable ->
                                emitter.onError(getError(throwable))
                            })
        }
    }
}
