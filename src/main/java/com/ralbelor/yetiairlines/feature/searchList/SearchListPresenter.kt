/*
 * Drives the search list screen by getting a token through getToken and then either searching
 * flights or posting a passenger. It updates the view with loading or progress state, the results,
 * or an error view. The interactors are created in attachView, and every subscription is added to
 * compositeDisposable.
 */
package com.ralbelor.yetiairlines.feature.searchList

import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.dashboard.DashboardInteractor
import com.ralbelor.yetiairlines.feature.shared.base.BasePresenter
import com.ralbelor.yetiairlines.feature.shared.model.model.PassengerProfile
import com.ralbelor.yetiairlines.feature.shared.model.request.passenger.PassengerRequest
import com.ralbelor.yetiairlines.feature.shared.model.request.searchFlights.SearchRequest
import com.ralbelor.yetiairlines.feature.shared.model.response.passenger.Passenger
import io.reactivex.disposables.Disposable

class SearchListPresenter : BasePresenter<SearchListView>() {

    private var searchListInteractor: SearchListInteractor? = null
    private var dashboardInteractor: DashboardInteractor? = null

    /**
     * Fresh interactors are created on every attach, so the network calls below depend on
     * attachView having run first.
     */
    override fun attachView(view: SearchListView) {
        super.attachView(view)
        searchListInteractor = SearchListInteractor()
        dashboardInteractor = DashboardInteractor()
    }

    /**
     * Guest logins post only the passenger, and all other logins also fetch the profile. The
     * emitted value is therefore either a Passenger or a PassengerProfile, which is why the
     * success handler casts it according to the same flag.
     */
    fun postPassenger(passengerRequest: PassengerRequest, isGuestLogin: Boolean) {
        ifViewAttached { view ->
            view.showLoading(R.string.please_wait)
            getToken()
                    .flatMap {
                        if (isGuestLogin)
                            searchListInteractor?.postPassenger(it, passengerRequest)
                        else
                            searchListInteractor?.postPassengerAndGetProfile(it, passengerRequest)
                    }
                    ?.subscribe({
                        view.hideLoading()

                        if (isGuestLogin)
                            view.goToPassengerDetails(it as? Passenger, null)
                        else {
                            val passengerProfile = it as? PassengerProfile
                            view.goToPassengerDetails(passengerProfile?.passenger, passengerProfile?.profile)
                        }
                    }, {
                        view.hideLoading()
                        // The callback passed here is empty, unlike searchFlight, where the error
                        // view's callback repeats the request.
                        showErrorView(it) {

                        }
                    })?.let { compositeDisposable?.add(it) }
        }
    }

    /**
     * Kept as well as compositeDisposable, so a new search can cancel just the previous one and
     * detaching cancels it too.
     */
    private var disposable: Disposable? = null

    fun searchFlight(searchRequest: SearchRequest) {
        ifViewAttached { view ->
            if (disposable != null && disposable?.isDisposed != true)
                disposable?.dispose()

            view.hideErrorView()
            view.showProgressBar()
            disposable = getToken().flatMap {
                dashboardInteractor?.searchFlights(it, searchRequest)
            }?.subscribe({
                view.setFlightList(it)
                view.hideProgressBar()
            }, {
                view.hideProgressBar()
                view.removeBottomSheetPeek()
                // The retry reuses the same request, and re-entering this method cancels the
                // failed disposable before subscribing again.
                showErrorView(it) {
                    searchFlight(searchRequest)
                }
            })
            // Also tracked in compositeDisposable so that detaching the view cancels the search as
            // well.
            disposable?.let { compositeDisposable?.add(it) }
        }
    }
}
