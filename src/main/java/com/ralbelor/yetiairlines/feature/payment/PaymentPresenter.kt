/*
 * Loads the payment list for the attached view by fetching a token first, then chaining the
 * payment request onto it. Results are sorted and stripped of null entries before display, and
 * errors offer a retry.
 */
package com.ralbelor.yetiairlines.feature.payment

import com.ralbelor.yetiairlines.feature.shared.base.BasePresenter
import com.ralbelor.yetiairlines.utils.util.Utils

class PaymentPresenter : BasePresenter<PaymentView>() {
    /**
     * Created in attachView, so getPaymentList depends on a prior attach.
     */
    private var paymentInteractor: PaymentInteractor? = null

    override fun attachView(view: PaymentView) {
        super.attachView(view)

        paymentInteractor = PaymentInteractor()
    }

    fun getPaymentList(bookingTrackId: String?, sessionTrackId: String?) {
        ifViewAttached { view ->
            view.showProgressBar()

            val single = getToken()
                    .flatMap { token -> paymentInteractor?.getPaymentList(token, bookingTrackId, sessionTrackId) }

            val disposable = single
                    ?.subscribe(
                            { response ->
                                view.populatePaymentList(Utils.sortPayments(response.paymentLists)?.filterNotNull())
                                view.hideProgressBar()
                            },
                            { error ->
                                view.hideProgressBar()
                                // The retry action calls getPaymentList again with the same ids,
                                // so each retry fetches a new token and shows the progress bar
                                // again.
                                showErrorView(error) {
                                    getPaymentList(bookingTrackId, sessionTrackId)
                                }
                            }
                    )

            // Tracks the subscription in compositeDisposable; if that field is null, the
            // subscription is not kept anywhere.
            disposable?.let { compositeDisposable?.add(it) }
        }
    }
}
