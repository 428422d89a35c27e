/*
 * Confirms a booking for the attached view. It shows loading, gets the token, then calls the
 * interactor, and finally passes the confirmed Passenger to the view or shows an error. The
 * interactor is created when a view attaches, and each subscription is kept in
 * compositeDisposable.
 */
package com.ralbelor.yetiairlines.feature.confirmBooking

import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.shared.base.BasePresenter
import com.ralbelor.yetiairlines.feature.shared.model.request.booking.confirm.ConfirmBookingRequest

class ConfirmBookingPresenter : BasePresenter<ConfirmBookingView>() {

    private var confirmBookingInteractor: ConfirmBookingInteractor? = null

    override fun attachView(view: ConfirmBookingView) {
        super.attachView(view)
        confirmBookingInteractor = ConfirmBookingInteractor()
    }

    /**
     * Nothing runs when no view is attached, because all the work sits inside ifViewAttached.
     */
    fun confirmBooking(bookingTrackId: String?, sessionTrackId: String?) {
        ifViewAttached { view ->
            view.showLoading(R.string.please_wait)
            // The token is fetched first; the booking is confirmed only after it emits.
            val disposable = getToken()
                    .flatMap { token ->
                        confirmBookingInteractor?.confirmBooking(token, ConfirmBookingRequest(bookingTrackId, sessionTrackId))
                    }
                    .subscribe({
                        view.hideLoading()
                        view.navigateToPayment(it)
                    }, {
                        // Loading is hidden on both paths; the error's action is empty, so no
                        // retry follows.
                        view.hideLoading()
                        showErrorView(it) {}
                    })
            compositeDisposable?.add(disposable)
        }
    }
}
