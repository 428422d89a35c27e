/*
 * Verifies a completed payment with the backend and passes the outcome to the attached view,
 * showing a progress indicator during the request. attachView must run first, because it creates
 * the interactor. Each verify method gets a token, chains the verification call on it, and adds
 * the subscription to the shared compositeDisposable.
 */
package com.ralbelor.yetiairlines.feature.paymentSuccess

import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.payment.PaymentInteractor
import com.ralbelor.yetiairlines.feature.shared.base.BasePresenter
import com.ralbelor.yetiairlines.feature.shared.model.request.verifyPayment.VerifyPaymentRequest
import com.ralbelor.yetiairlines.feature.shared.model.request.verifyPayment.VerifySdkPaymentRequest
import com.ralbelor.yetiairlines.feature.shared.model.response.base.BaseResponse

class PaymentSuccessPresenter : BasePresenter<PaymentSuccessView>() {

    /**
     * Null until attachView creates it, so verification relies on a view having been attached
     * beforehand.
     */
    private var paymentInteractor: PaymentInteractor? = null

    override fun attachView(view: PaymentSuccessView) {
        super.attachView(view)
        paymentInteractor = PaymentInteractor()
    }

    fun verifyPayment(bookingTrackId: String?) {
        // Does nothing when no view is attached; the captured view is reused later inside the
        // subscription callbacks.
        ifViewAttached { view ->
            view.showProgressBar(R.string.verifying_payment)
            // The token request runs first, and flatMap issues the verification call only after a
            // token arrives.
            getToken()
                    .flatMap { token ->
                        paymentInteractor?.verifyPayment(token,
                                VerifyPaymentRequest(bookingTrackId))
                    }
                    ?.subscribe(
                            {
                                view.populateView(it)
                                view.hideProgressBar()
                            },
                            {
                                // A failed verification still shows the screen with an empty response
                                view.populateView(BaseResponse())
                                view.hideProgressBar()
                            }
                    )
                    ?.let { compositeDisposable?.add(it) }
        }
    }

    /**
     * Same flow as verifyPayment, but forwards the caller's SDK request unchanged; a failure also
     * populates the view with an empty BaseResponse.
     */
    fun verifySdkPayment(verifySdkPaymentRequest: VerifySdkPaymentRequest?) {
        ifViewAttached { view ->
            view.showProgressBar(R.string.verifying_payment)
            getToken()
                    .flatMap { token ->
                        paymentInteractor?.verifySdkPayment(token,
                                verifySdkPaymentRequest)
                    }
                    ?.subscribe(
                            { view.populateView(it);view.hideProgressBar() },
                            { view.populateView(BaseResponse());view.hideProgressBar() }
                    )
                    ?.let { compositeDisposable?.add(it) }
        }
    }
}
