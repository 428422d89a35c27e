/*
 * Exposes payment calls as RxJava Singles by passing each one straight to PaymentRepository with
 * the token and request unchanged. No caching, mapping or error handling is added, so any
 * repository failure reaches the subscriber as is.
 */
package com.ralbelor.yetiairlines.feature.payment

import com.ralbelor.yetiairlines.feature.shared.base.BaseInteractor
import com.ralbelor.yetiairlines.feature.shared.model.request.verifyPayment.VerifyPaymentRequest
import com.ralbelor.yetiairlines.feature.shared.model.request.verifyPayment.VerifySdkPaymentRequest
import com.ralbelor.yetiairlines.feature.shared.model.response.base.BaseResponse
import com.ralbelor.yetiairlines.feature.shared.model.response.passenger.PassengerUpdateResponse
import com.ralbelor.yetiairlines.feature.shared.model.response.payment.PaymentResponse
import com.ralbelor.yetiairlines.feature.shared.repository.PaymentRepository
import io.reactivex.Single

class PaymentInteractor : BaseInteractor() {

    /**
     * The token and both track ids are all nullable and are forwarded without checks.
     */
    fun getPaymentList(token: String?, bookingTrackId: String?, sessionTrackId: String?): Single<PaymentResponse> =
            PaymentRepository.getPayments(token, bookingTrackId, sessionTrackId)

    fun verifyPayment(
            token: String,
            verifyPaymentRequest: VerifyPaymentRequest
    ): Single<BaseResponse<PassengerUpdateResponse>> = PaymentRepository
            .verifyPayment(token, verifyPaymentRequest)

    /**
     * Unlike verifyPayment, the SDK request may be null and goes to the repository without a
     * check.
     */
    fun verifySdkPayment(
            token: String,
            verifySdkPaymentRequest: VerifySdkPaymentRequest?
    ): Single<BaseResponse<PassengerUpdateResponse>> = PaymentRepository
            .verifySdkPayment(token, verifySdkPaymentRequest)

}
