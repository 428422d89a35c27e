/*
 * Shows the dashboard list and builds a flight search from the screens it launches: departure,
 * destination, calendar and travellers. Each launch carries a request code, and onActivityResult
 * copies the returned extra into the adapter's searchRequest before redrawing the info view.
 * Searching goes through the presenter, which calls back into the animation and result methods
 * here. The flights and hasAnimationEnded fields let whichever comes second, the search result or
 * the end of the destination animation, open the result screen. onViewCreated must set up the
 * animation listener and the adapter before asking the presenter for dashboard data.
 */
package com.ralbelor.yetiairlines.feature.dashboard

import android.animation.Animator
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.calendar.CalendarActivity
import com.ralbelor.yetiairlines.feature.home.HomeActivity
import com.ralbelor.yetiairlines.feature.location.LocationActivity
import com.ralbelor.yetiairlines.feature.notification.NotificationActivity
import com.ralbelor.yetiairlines.feature.searchList.SearchListActivity
import com.ralbelor.yetiairlines.feature.shared.adapter.dashboard.DashboardAdapter
import com.ralbelor.yetiairlines.feature.shared.base.BaseFragment
import com.ralbelor.yetiairlines.feature.shared.model.request.refererrer.ReferrerRequest
import com.ralbelor.yetiairlines.feature.shared.model.request.searchFlights.SearchRequest
import com.ralbelor.yetiairlines.feature.shared.model.response.country.Country
import com.ralbelor.yetiairlines.feature.shared.model.response.dashboard.Dashboard
import com.ralbelor.yetiairlines.feature.shared.model.response.destination.DestinationMatrix
import com.ralbelor.yetiairlines.feature.shared.model.response.searchFlights.SearchFlights
import com.ralbelor.yetiairlines.feature.travellers.TravellersNationalityActivity
import com.ralbelor.yetiairlines.utils.constants.ApiConstants
import com.ralbelor.yetiairlines.utils.customViews.overscrollMotion.RecyclerViewOverScrollDecorAdapter
import com.ralbelor.yetiairlines.utils.customViews.overscrollMotion.VerticalOverScrollBounceEffectDecorator
import com.ralbelor.yetiairlines.utils.extensions.isVisible
import com.ralbelor.yetiairlines.utils.extensions.viewGone
import com.ralbelor.yetiairlines.utils.extensions.viewInVisible
import com.ralbelor.yetiairlines.utils.extensions.viewVisible
import com.ralbelor.yetiairlines.utils.listeners.DashboardClickListener
import com.ralbelor.yetiairlines.utils.router.Router
import com.ralbelor.yetiairlines.utils.util.PreferenceUtils
import com.ralbelor.yetiairlines.utils.util.Utils
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.fragment_dashboard.*

private const val DEPARTURE_REQUEST_CODE = 1003
/**
 * These codes, together with DEPARTURE_REQUEST_CODE above, tag each launched screen so
 * onActivityResult can tell which searchRequest fields the returned extra fills; they must stay
 * distinct.
 */
private const val DESTINATION_REQUEST_CODE = 1004
private const val TRAVELLER_REQUEST_ACTIVITY = 1005
private const val CALENDAR_REQUEST_ACTIVITY = 1006

class DashboardFragment : BaseFragment<DashboardView, DashboardPresenter>(), DashboardView, DashboardClickListener {

    /**
     * Kept across view recreation so the same inflated layout, and the state shown in it, is
     * reused.
     */
    private var myView: View? = null
    /**
     * The adapter receives this same list object, so populateView changes it in place; assigning a
     * new list here would leave the adapter showing the old one.
     */
    private var dashboardList: MutableList<Dashboard>? = null
    /**
     * Passed to the travellers and search list screens; the `as? ArrayList` casts there yield null
     * when this is some other List implementation.
     */
    var countryList: List<Country>? = null
    private var destinationMatrixList: List<DestinationMatrix>? = null
    /**
     * Search result waiting for the animation to end; null means none has arrived yet or it was
     * already used.
     */
    private var flights: SearchFlights? = null
    /**
     * Set when the destination animation ends before any result has arrived, so setFlightList can
     * navigate at once.
     */
    private var hasAnimationEnded = false
    /**
     * Set by the presenter through setIsSearchingFlights and cleared in hideSearchAnimation.
     */
    var isSearchingFlights = false
    /**
     * Holds searchRequest, the one search state that every result branch and click handler reads
     * or edits.
     */
    private var dashboardAdapter: DashboardAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A second call returns the view inflated the first time instead of inflating again.
        if (myView == null)
            myView = inflater.inflate(R.layout.fragment_dashboard, container, false)
        return myView
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on each view creation, but the referrer is sent only while the preference check
        // allows it.
        sendDeviceDetailsOnFirstLogin()
        setup()
        // Must run before getDataForDashboard: populateView writes into the list created here, and
        // with a null list clear and addAll would do nothing.
        initRecyclerView()
        presenter?.getDataForDashboard()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu is not called and the notification action never
        // appears.
        setHasOptionsMenu(true)
    }

    override fun createPresenter(): DashboardPresenter {
        return DashboardPresenter(context)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_notification, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Returns true only for the notification action; other items go to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean =
            when (item.itemId) {
                R.id.actionNotification -> {
                    navigateToNotifications()
                    true
                }
                else -> {
                    super.onOptionsItemSelected(item)
                }
            }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled or failed screens leave searchRequest untouched.
        if (resultCode != Activity.RESULT_OK) return
        // Only the location screen returns this extra; for the calendar and travellers results it
        // is null and both show checks below fail.
        val locationResult: DestinationMatrix? = data?.getParcelableExtra("locationResult")
        // A location with show 0 turns the search into a mountain trip with destination "KTM" and
        // returns before the request-code dispatch, so the chosen destination is not applied.
        if (locationResult?.show == 0) {
            dashboardAdapter?.searchRequest?.tripType = "mountain"
            dashboardAdapter?.searchRequest?.departure = locationResult.originRcd
            dashboardAdapter?.searchRequest?.departureFullName = locationResult.origin
            dashboardAdapter?.searchRequest?.destination = "KTM"
            dashboardAdapter?.updateInfoView()
            return
        } else if (locationResult?.show == 1) {
            val tripType = dashboardAdapter?.searchRequest?.tripType
            if (tripType == "mountain") {
                dashboardAdapter?.searchRequest?.tripType = "oneway"
                var position: Int? = null
                dashboardList?.let {
                    for ((i, dashboard) in it.withIndex()) {
                        if (dashboard?.type == "info") {
                            position = i
                            break
                        }
                    }
                }
            }
        }
        when (requestCode) {
            // A new departure can leave the old destination without a route, so the destination is
            // checked and corrected before the view is redrawn.
            DEPARTURE_REQUEST_CODE -> {
                locationResult?.let {
                    dashboardAdapter?.searchRequest?.departure = it.originRcd
                    checkIfDestinationAvailableAndUpdate()

                    dashboardAdapter?.updateInfoView()
                }
            }

            DESTINATION_REQUEST_CODE -> {
                locationResult?.let {
                    dashboardAdapter?.searchRequest?.destination = it.destinationRcd
                    dashboardAdapter?.updateInfoView()
                }
            }

            TRAVELLER_REQUEST_ACTIVITY -> {
                // If the extra is missing, every copied field below is set to null.
                val travelAndNationality = data
                        ?.getParcelableExtra<SearchRequest>("travelAndNationality")
                dashboardAdapter?.searchRequest?.adult = travelAndNationality?.adult
                dashboardAdapter?.searchRequest?.child = travelAndNationality?.child
                dashboardAdapter?.searchRequest?.nationality = travelAndNationality?.nationality
                dashboardAdapter?.searchRequest?.nationalityCode = travelAndNationality?.nationalityCode
                dashboardAdapter?.searchRequest?.promoCode = travelAndNationality?.promoCode
                dashboardAdapter?.updateInfoView()
            }

            CALENDAR_REQUEST_ACTIVITY -> {
                // Both dates are taken together; a missing extra sets both to null.
                val calendar = data?.getParcelableExtra<SearchRequest>("calendar")
                dashboardAdapter?.searchRequest?.departureDate = calendar?.departureDate
                dashboardAdapter?.searchRequest?.returnDate = calendar?.returnDate
                dashboardAdapter?.updateInfoView()
            }
        }
    }

    /**
     * Replaces the contents of the shared list and redraws everything; a null argument leaves the
     * list empty.
     */
    override fun populateView(dashboardList: List<Dashboard>?) {
        this.dashboardList?.clear()
        dashboardList?.let { this.dashboardList?.addAll(it) }
        dashboardAdapter?.notifyDataSetChanged()
    }


    /**
     * The string is split at its first space, e.g. "KTM PKR" gives departure "KTM" and destination
     * "PKR"; with no space both calls return the whole string. An empty part or the text "null"
     * becomes "-".
     */
    override fun setDestinationMatrix(destinationMatrixList: List<DestinationMatrix>?, originAndDestination: String) {
        var departure = originAndDestination.substringBefore(" ")
        var destination = originAndDestination.substringAfter(" ")
        this.destinationMatrixList = destinationMatrixList
        dashboardAdapter?.destinationMatrixList = destinationMatrixList
        if (departure.isEmpty() || departure == "null") departure = "-"
        dashboardAdapter?.searchRequest?.departure = departure
        if (destination == "null" || destination.isEmpty()) destination = "-"
        dashboardAdapter?.searchRequest?.destination = destination
    }

    override fun onDepartureClicked() {
        // No location screen opens while the error layout is visible; every handler below that
        // starts a flow checks the same way.
        if (rllError?.isVisible == true) return
        val locationIntent = Intent(context, LocationActivity::class.java)
        locationIntent.putParcelableArrayListExtra("locationList", destinationMatrixList as? ArrayList<DestinationMatrix>)
        activity?.startActivityForResult(locationIntent, DEPARTURE_REQUEST_CODE)
    }

    override fun onDestinationClicked() {
        if (rllError?.isVisible == true) return

        val locationIntent = Intent(context, LocationActivity::class.java)
        locationIntent.putParcelableArrayListExtra("locationList", destinationMatrixList as? ArrayList<DestinationMatrix>)
        // The destination screen also gets the current departure, e.g. so it can limit the routes
        // it offers.
        locationIntent.putExtra("isFromFlightStatus", true)
        locationIntent.putExtra("departure", dashboardAdapter?.searchRequest?.departure)
        activity?.startActivityForResult(locationIntent, DESTINATION_REQUEST_CODE)
    }

    override fun onDepartureUnselected() {
        showMessageDialog(R.string.error_departure)
    }

    override fun onDateClicked() {
        if (rllError?.isVisible == true) return
        val intent = Intent(context, CalendarActivity::class.java)
        intent.putExtra("calendar", dashboardAdapter?.searchRequest)
        activity?.startActivityForResult(intent, CALENDAR_REQUEST_ACTIVITY)
    }

    override fun onPassengerNationalityClicked() {
        if (rllError?.isVisible == true) return
        val travellersIntent = Intent(context, TravellersNationalityActivity::class.java)
        travellersIntent.putParcelableArrayListExtra("countryList", countryList as? ArrayList<Country>)
        travellersIntent.putExtra("travelAndNationality", dashboardAdapter?.searchRequest)
        activity?.startActivityForResult(travellersIntent, TRAVELLER_REQUEST_ACTIVITY)
    }

    override fun onSearchClicked() {
        if (rllError?.isVisible == true) return
        // The presenter runs the search and answers through loadSearchAnimation, setFlightList or
        // hideSearchAnimation.
        presenter?.searchFlights(dashboardAdapter?.searchRequest)
    }

    override fun onSeeAllFlightScheduleClicked() {
        if (rllError?.isVisible == true) return
        (activity as? HomeActivity)?.showFlightSchedule()
    }

    override fun openWebPage(url: String?) {
        if (rllError?.isVisible == true) return
        navigateToWebView(url)
    }

    override fun openPage(slug: String?) {

    }

    override fun setFlightList(flights: SearchFlights?) {
        // If the animation is enabled and has not ended yet, nothing happens here; the listener
        // from setup navigates when it ends, using the flights stored here.
        this.flights = flights

        if (Utils.isAnimationEnabled(context)) {
            if (hasAnimationEnded)
                navigateToSelectFlight()
        } else {
            navigateToSelectFlight()
        }
    }

    override fun loadSearchAnimation() {
        // After one second the dashboard list is hidden and the loading image and text are shown,
        // unless the error layout has appeared by then.
        if (rllError?.isVisible == true) return
        rllDestinationAnimation?.viewVisible()
        if (Utils.isAnimationEnabled(context)) {
            lavDestination?.viewVisible()
            lavDestination?.playAnimation()
        } else {
            lavDestination?.viewGone()
        }

        Handler().postDelayed({
            if (rllError?.isVisible == true) return@postDelayed
            (activity as? HomeActivity)?.hideViews()
            rcvDashboard?.viewInVisible()
            imvDestinationAnimation?.viewVisible()
            // With the animation playing, the outer image is hidden; without it, the outer image
            // is shown in its place.
            if (Utils.isAnimationEnabled(context))
                imvDestinationAnimationOuter?.viewGone()
            else imvDestinationAnimationOuter?.viewVisible()

            rllTextLoading?.viewVisible()
        }, 1000)
    }

    override fun hideSearchAnimation(time: Long) {
        // Clearing the flights stops a later animation end from opening the result screen, and
        // clearing the flag makes the next search wait for its own animation end.
        flights = null
        hasAnimationEnded = false
        isSearchingFlights = false
        // The loading views stay up for `time` milliseconds before the dashboard comes back.
        Handler().postDelayed({
            rllDestinationAnimation?.viewGone()
            imvDestinationAnimation?.viewGone()
            imvDestinationAnimationOuter?.viewGone()
            rllTextLoading?.viewGone()
            (activity as? HomeActivity)?.showViews()
            rcvDashboard?.viewVisible()
        }, time)
    }

    override fun loadDestinationImage(imageUrl: String?) {
        // A non-empty URL made only of spaces gets the cloud drawable directly; other values go to
        // Picasso, which shows the same drawable while loading and on error.
        if (imageUrl != null && imageUrl.isBlank()) {
            imvDestinationAnimation?.setImageResource(R.drawable.bg_cloud)
        } else {
            Picasso.get().load(imageUrl)
                    .placeholder(R.drawable.bg_cloud)
                    .error(R.drawable.bg_cloud)
                    .into(imvDestinationAnimation)
        }

    }

    override fun setIsSearchingFlights(isSearching: Boolean) {
        isSearchingFlights = isSearching
    }

    override fun toSendReferrerDetails(send: Boolean) {
        PreferenceUtils.toSendReferrerDetails(context, send)
    }


    private fun setup() {
        // The kept view comes back through onViewCreated, so its earlier listener is removed first.
        lavDestination?.removeAllAnimatorListeners()
        // The other side of the handshake with setFlightList: a result that is already stored
        // opens the result screen as soon as the animation ends.
        lavDestination?.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {

            }

            override fun onAnimationEnd(animation: Animator?) {
                if (flights != null) {
                    navigateToSelectFlight()
                } else {
                    hasAnimationEnded = true
                }
            }

            override fun onAnimationCancel(animation: Animator?) {

            }

            override fun onAnimationStart(animation: Animator?) {
            }
        })
    }

    private fun initRecyclerView() {
        rcvDashboard?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        dashboardList = ArrayList()

        // The adapter shares dashboardList and calls back into this fragment through the
        // DashboardClickListener methods.
        dashboardAdapter = DashboardAdapter(context, this, dashboardList)
        dashboardAdapter?.swapUnavailableListener = {
            showMessageDialog(R.string.flight_not_available_if_swapped)
        }
        // Called after the adapter exists, because every default is written through
        // dashboardAdapter?.searchRequest.
        setDefaultValues()
        rcvDashboard?.adapter = dashboardAdapter
        val overScrollDecorAdapter = RecyclerViewOverScrollDecorAdapter(rcvDashboard)
        val verticalOverScrollBounceEffectDecorator = VerticalOverScrollBounceEffectDecorator(overScrollDecorAdapter)
    }


    private fun setDefaultValues() {
        // Starting state of a search: one-way, default passenger counts, the "select date" text as
        // both dates and nationality code "NP".
        dashboardAdapter?.searchRequest?.tripType = "oneway"
        dashboardAdapter?.searchRequest?.adult = ApiConstants.defaultAdultCount
        dashboardAdapter?.searchRequest?.child = ApiConstants.defaultChildCount
        dashboardAdapter?.searchRequest?.departureDate = getString(R.string.select_date)
        dashboardAdapter?.searchRequest?.returnDate = getString(R.string.select_date)
        dashboardAdapter?.searchRequest?.nationalityCode = "NP"
        val nationCode = "NP"
        // The nationality name is null when countryList is not loaded yet or has no entry with
        // code "NP".
        dashboardAdapter?.searchRequest?.nationality = countryList?.filter { it?.countryCode == nationCode }?.firstOrNull()?.name
    }

    private fun navigateToNotifications() {
        Router.navigateActivity(context, false, NotificationActivity::class)
    }


    private fun navigateToSelectFlight() {

        // Reset first so the next search waits for its own animation end.
        hasAnimationEnded = false
        val intent = Intent(context, SearchListActivity::class.java)
        intent.putExtra("flightType", "outboundFlight")
        intent.putExtra("searchFlights", flights)
        intent.putParcelableArrayListExtra("countryList", countryList as? ArrayList<Country>)
        intent.putExtra("travelAndNationality", dashboardAdapter?.searchRequest)
        startActivity(intent)
        // The stored result is cleared and the dashboard views come back one second after the
        // result screen starts.
        Handler().postDelayed({
            flights = null
            rllDestinationAnimation?.viewGone()
            imvDestinationAnimation?.viewGone()
            imvDestinationAnimationOuter?.viewGone()
            rllTextLoading?.viewGone()
            (activity as? HomeActivity)?.showViews()
            rcvDashboard?.viewVisible()
        }, 1000)
    }

    /**
     * Keeps the route valid after the departure changes. With departure X and destination Y, a
     * visible X→Y entry keeps Y; otherwise the first visible entry from X sets the destination; if
     * there is none, a message is shown and the route resets to "KTM" to "PKR".
     */
    private fun checkIfDestinationAvailableAndUpdate() {
        val departure = dashboardAdapter?.searchRequest?.departure
        val destination = dashboardAdapter?.searchRequest?.destination

        //check if destination was available for this new departure
        val destinationNotChanged = destinationMatrixList?.filter { it?.originRcd == departure && it?.destinationRcd == destination && it?.show == 1 }?.firstOrNull()

        if (destinationNotChanged == null) {
            //check if any destination was available for this new departure
            val filteredDestinationMatrix = destinationMatrixList?.filter { it?.originRcd == departure && it?.show == 1 }?.firstOrNull()
            if (filteredDestinationMatrix != null) {
                dashboardAdapter?.searchRequest?.destination = filteredDestinationMatrix.destinationRcd
            } else {
                // no route from this departure: fall back to the default route
                showMessageDialog(R.string.flight_not_available_if_swapped)
                dashboardAdapter?.searchRequest?.departure = "KTM"
                dashboardAdapter?.searchRequest?.destination = "PKR"

            }

        }


    }
    private fun sendDeviceDetailsOnFirstLogin() {

        val deviceId = Utils.getDeviceId(context)
        val device = android.os.Build.MODEL
        val osVersion = android.os.Build.VERSION.SDK_INT
        val referrer = PreferenceUtils.getReferrerCode(context)

        Log.d("deviceIdok",deviceId?:"kcha")
        val shouldSendReferrer = PreferenceUtils.checkToSendReferrerDetails(context)

        // The referrer request is built and sent only while the preference says it is still due; a
        // missing device id or model is sent as an empty string.
        if (shouldSendReferrer) {
            val referrerRequest = ReferrerRequest(
                    deviceId = deviceId?:"" ,
                    referrer = referrer,
                    device = device?:"",
                    osVersion = osVersion.toString())

            presenter?.sendReferrer(referrerRequest)
        }

    }
}
