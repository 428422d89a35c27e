/*
 * Wraps three payment API calls in RxJava Singles. Each call formats the token, subscribes through
 * the shared subscription extension, and turns the HTTP result into onSuccess or onError, with
 * errors built by getError. getPayments emits only the payload data. The two verify calls emit the
 * whole response wrapper.
 */
package com.ralbelor.yetiairlines.feature.shared.repository

import com.ralbelor.yetiairlines.feature.shared.base.BaseRepository
import com.ralbelor.yetiairlines.feature.shared.model.request.verifyPayment.VerifyPaymentRequest
import com.ralbelor.yetiairlines.feature.shared.model.request.verifyPayment.VerifySdkPaymentRequest
import com.ralbelor.yetiairlines.feature.shared.model.response.base.BaseResponse
import com.ralbelor.yetiairlines.feature.shared.model.response.passenger.PassengerUpdateResponse
import com.ralbelor.yetiairlines.feature.shared.model.response.payment.PaymentResponse
import com.ralbelor.yetiairlines.utils.extensions.formatToken
import com.ralbelor.yetiairlines.utils.extensions.subscription
import com.ralbelor.yetiairlines.utils.extensions.toJson

import io.reactivex.Single

object PaymentRepository : BaseRepository() {


    /**
     * Succeeds only when the body's success field equals exactly 1. Any other value, or a missing
     * body, goes to the error path with the HTTP code and the error body text.
     */
    fun getPayments(token: String?, bookingTrackId: String?, sessionTrackId: String?): Single<PaymentResponse> = Single.create { e ->

        apiService?.getPayments(token.formatToken(), bookingTrackId, sessionTrackId)?.subscription?.subscribe({ response ->
            if (response?.body()?.success == 1) {
                // A null data field falls back to a fresh PaymentResponse, so subscribers get a
                // value rather than null.
                e.onSuccess(response.body()?.data ?: PaymentResponse())
            } else {
                e.onError(getError(response.code(), response.errorBody()?.string()))
            }
        }, { throwable ->
            e.onError(getError(throwable))
        })
    }

    /**
     * Unlike getPayments, any non-null success value counts as success. A response with success 0
     * therefore still reaches onSuccess, and callers must inspect the returned BaseResponse
     * themselves.
     */
    fun verifyPayment(token: String, verifyPaymentRequest: VerifyPaymentRequest): Single<BaseResponse<PassengerUpdateResponse>> = Single.create { e ->

        apiService?.verifyPayment(token.formatToken(), verifyPaymentRequest.toJson())?.subscription?.subscribe({ response ->
            if (response?.body()?.success != null) {
                e.onSuccess(response.body() ?: BaseResponse())
            } else {
                e.onError(getError(response.code(), response.errorBody()?.string()))
            }
        }, { throwable ->
            e.onError(getError(throwable))
        })
    }

    /**
     * Same flow as verifyPayment, but the request may be null and is still passed to toJson.
     */
    fun verifySdkPayment(token: String, verifyPaymentRequest: VerifySdkPaymentRequest?): Single<BaseResponse<PassengerUpdateResponse>> = Single.create { e ->

        apiService?.verifySdkPayment(token.formatToken(), verifyPaymentRequest.toJson())?.subscription?.subscribe({ response ->
            if (response?.body()?.success != null) {
                e.onSuccess(response.body() ?: BaseResponse())
            } else {
                e.onError(getError(response.code(), response.errorBody()?.string()))
            }
        }, { throwable ->
            e.onError(getError(throwable))
        })
    }

}
