/*
 * Presenter for the dashboard screen. It loads the dashboard data, checks and runs flight
 * searches, loads destination images and sends referrer codes. Each action runs inside
 * ifViewAttached, chains getToken() into an interactor call with flatMap, and sends the result or
 * error back to the view. attachView creates the interactor, so it must run before any request.
 * Dashboard and image subscriptions go into compositeDisposable, while the flight search
 * subscription is kept in its own field and released through dispose().
 */
package com.ralbelor.yetiairlines.feature.dashboard

import android.content.Context

import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.shared.base.BasePresenter
import com.ralbelor.yetiairlines.feature.shared.model.request.refererrer.ReferrerRequest
import com.ralbelor.yetiairlines.feature.shared.model.request.searchFlights.SearchRequest
import com.ralbelor.yetiairlines.feature.shared.model.response.dashboard.Dashboard
import com.ralbelor.yetiairlines.utils.extensions.getSubscription
import com.ralbelor.yetiairlines.utils.util.Utils

import io.reactivex.disposables.Disposable

class DashboardPresenter(var context: Context?) : BasePresenter<DashboardView>() {

    /**
     * Created in attachView and stays null until then.
     */
    internal var dashboardInteractor: DashboardInteractor? = null
    /**
     * Holds the latest flight search subscription, which is not added to compositeDisposable.
     */
    internal var disposable: Disposable? = null

    override fun attachView(view: DashboardView) {
        super.attachView(view)
        dashboardInteractor = DashboardInteractor()
    }

    fun dispose() {
        disposable?.dispose()
    }

    fun getDataForDashboard() {
        ifViewAttached(object : ViewAction<DashboardView> {
            override fun run(view: DashboardView) {
                view.showProgressBar()
                val single = getToken()?.flatMap { token ->
                    dashboardInteractor?.getDataForDashboard(token)
                }
                val disposable = single?.subscribe({ response ->
                    val originAndDestination = getOriginAndDestinationOfUser(response.dashboardList)
                    // Sorts the list, adds section title items through formatData, then drops null
                    // entries before the view gets it.
                    view.populateView(formatData(Utils.sortDashboard(response.dashboardList)?.toMutableList<Dashboard?>())?.filterNotNull())
                    view.setDestinationMatrix(response.destinationMatrixList, originAndDestination)
                    view.hideProgressBar()
                }, { throwable ->
                    view.hideProgressBar()
                    // The retry action reruns the whole dashboard load, progress bar included.
                    showErrorView(throwable, { getDataForDashboard() })
                })
                if (disposable != null) compositeDisposable?.add(disposable)

            }
        })
    }

    fun searchFlights(searchRequest: SearchRequest?) {
        ifViewAttached(object : ViewAction<DashboardView> {
            override fun run(view: DashboardView) {
                if (!isSearchRequestValid(view, searchRequest)) return
                view.loadSearchAnimation()
                // Mountain trips show the departure's image and all other trips show the
                // destination's. For example, a mountain trip from A to B loads A.
                getDestinationImage(if (searchRequest?.tripType == "mountain") searchRequest?.departure else searchRequest?.destination)
                // The image request and the search run independently, and neither waits for the
                // other.
                searchFlight(searchRequest)
            }
        })
    }

    fun sendReferrer(referrerRequest: ReferrerRequest) {
        ifViewAttached(object : ViewAction<DashboardView> {
            override fun run(view: DashboardView) {
                // toSendReferrerDetails gets false on success and true on failure. This
                // subscription is not tracked.
                dashboardInteractor?.sendReferrerCode(referrerRequest)?.getSubscription()?.subscribe({ t ->
                    view.toSendReferrerDetails(false)
                }, { e ->
                    view.toSendReferrerDetails(true)
                })
            }

        })
    }

    private fun getDestinationImage(destination: String?) {
        ifViewAttached(object : ViewAction<DashboardView> {
            override fun run(view: DashboardView) {
                val single = getToken()?.flatMap { token ->
                    dashboardInteractor?.getDestinationImage(token, destination)
                }
                val disposable = single?.subscribe({ response ->
                    view.loadDestinationImage(response)
                }, { e ->
                    view.hideSearchAnimation()
                    // The retry action is empty, so the error view has nothing to rerun.
                    showErrorView(e, {})


                })
                if (disposable != null) compositeDisposable?.add(disposable)
            }

        })
    }

    private fun searchFlight(searchRequest: SearchRequest?) {
        ifViewAttached(object : ViewAction<DashboardView> {
            override fun run(view: DashboardView) {
                view.setIsSearchingFlights(true)
                val observable = getToken()?.flatMap { token ->
                    dashboardInteractor?.searchFlights(token, searchRequest)
                }
                // Stored in the field, so dispose() can cancel an ongoing search.
                disposable = observable?.subscribe({ list ->
                    view.setIsSearchingFlights(false)
                    view.setFlightList(list)
                }, { e ->
                    view.setIsSearchingFlights(false)
                    view.hideSearchAnimation()
                    showErrorView(e, {})

                })
            }
        })
    }

    // Inserts a section title item before every flight status, destination and blog item.
    internal fun formatData(dashboardList: MutableList<Dashboard?>?): MutableList<Dashboard?>? {
        // Each filter returns a separate list, so adding to dashboardList inside forEach does not
        // change what is iterated. indexOf finds the item's current position, and the title takes
        // that slot and pushes the item down. For example, [info, flightStatus, blogs] becomes
        // [info, Flight Schedule title, flightStatus, Our Blogs title, blogs]. Only the Flight
        // Schedule title gets true as its last argument.
        dashboardList?.filter { dashboard -> dashboard?.type == "flightStatus" }?.forEach { dashboard ->
            dashboardList.add(dashboardList.indexOf(dashboard), Dashboard(null, "title", null, "Flight Schedule", null, true))
        }
        dashboardList?.filter { dashboard -> dashboard?.type == "destinations" }?.forEach { dashboard ->
            dashboardList.add(dashboardList.indexOf(dashboard), Dashboard(null, "title", null, "Destination", null, false))
        }
        dashboardList?.filter { dashboard -> dashboard?.type == "blogs" }?.forEach { dashboard ->
            dashboardList.add(dashboardList.indexOf(dashboard), Dashboard(null, "title", null, "Our Blogs", null, false))
        }
        return dashboardList
    }

    private fun isSearchRequestValid(view: DashboardView?, searchRequest: SearchRequest?): Boolean {
        // Checks run in order and only the first failure is shown. Null counts count as 0, so
        // adult 0 with child null fails here.
        if ((searchRequest?.adult ?: 0) + (searchRequest?.child ?: 0) < 1) {
            view?.showMessageDialog(R.string.error_traveller)
            return false
        } else if (searchRequest?.nationality == null) {
            view?.showMessageDialog(R.string.error_nationality)
            return false
        } else if (((searchRequest?.tripType == "oneway"
                        || searchRequest?.tripType == "mountain")
                        && searchRequest.departureDate == null) || searchRequest.departureDate == context?.getString(R.string.select_date)) {
            // Fails for oneway or mountain trips with no departure date, and for any trip type
            // whose date still equals the select_date placeholder text. A round trip with a null
            // departure date passes this check.
            view?.showMessageDialog(R.string.error_departure_date)
            return false
        } else if (searchRequest.tripType == "round"
                && searchRequest.returnDate == null) {
            view?.showMessageDialog(R.string.error_arrival_date)
            return false
        } else if (searchRequest.departure == null || searchRequest.departure == "--") {
            // "--" counts as no airport chosen, the same as null.
            view?.showMessageDialog(R.string.error_departure)
            return false
        } else if (searchRequest.destination == null || searchRequest.destination == "--") {
            view?.showMessageDialog(R.string.error_arrival)
            return false
        } else if (searchRequest.departure == searchRequest.destination) {
            // Departure and destination must differ.
            view?.showMessageDialog(R.string.error_departure_arrival)
            return false
        }
        return true
    }

    internal fun getOriginAndDestinationOfUser(dashboardList: List<Dashboard?>?) : String {
        var originAndDestination = ""
        // indices is null for a null list, so the loop is skipped and the empty string is
        // returned.
        if (dashboardList?.indices != null) {
            for (i in dashboardList.indices) {
                // If several entries have type "info", the last one wins. Only its first item is
                // used, joined as "origin destination". A null origin or destination appears in
                // the text as "null".
                if (dashboardList[i]?.type == "info") {
                    originAndDestination = dashboardList[i]?.items?.get(0)?.origin + " " + dashboardList[i]?.items?.get(0)?.destination
                }
            }
        }
        return originAndDestination
    }

}
