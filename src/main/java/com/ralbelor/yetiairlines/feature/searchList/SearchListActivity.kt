/*
 * Shows the flight search results for one leg of a trip (outbound or inbound), with a horizontal
 * weekly date strip and a bottom sheet that breaks down the fare of the chosen flight. getData
 * reads the intent extras and setup wires the bottom sheet and click streams. initRecyclerView
 * then creates adapters over the mutable lists dateList and flightList, and showOutBoundFlights or
 * showInBoundFlights fills those lists in place from searchFlights. Picking a day clears the list
 * and asks the presenter to search again, and the presenter answers through setFlightList, which
 * re-renders the current leg. Picking a fare records departureId or arrivalId and fills the sheet;
 * Next then opens this same screen for the inbound leg or posts a passenger request, which the
 * presenter answers through goToPassengerDetails.
 */
package com.ralbelor.yetiairlines.feature.searchList

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import android.content.Intent
import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.passenger.PassengerDetailsActivity
import com.ralbelor.yetiairlines.feature.shared.adapter.searchList.SearchListAdapter
import com.ralbelor.yetiairlines.feature.shared.adapter.weeklyCalendar.WeeklyCalendarAdapter
import com.ralbelor.yetiairlines.feature.shared.base.BaseActivity
import com.ralbelor.yetiairlines.feature.shared.model.model.WeeklyDate
import com.ralbelor.yetiairlines.feature.shared.model.request.passenger.PassengerRequest
import com.ralbelor.yetiairlines.feature.shared.model.request.searchFlights.SearchRequest
import com.ralbelor.yetiairlines.feature.shared.model.response.country.Country
import com.ralbelor.yetiairlines.feature.shared.model.response.passenger.Passenger
import com.ralbelor.yetiairlines.feature.shared.model.response.profile.Profile
import com.ralbelor.yetiairlines.feature.shared.model.response.searchFlights.SearchFlights
import com.ralbelor.yetiairlines.feature.shared.model.response.searchFlights.fareGroupData.FareGroupData
import com.ralbelor.yetiairlines.feature.shared.model.response.searchFlights.flightLists.FlightLists
import com.ralbelor.yetiairlines.utils.customViews.noScrollHorizontalLayoutManager.NoScrollHorizontalLayoutManager
import com.ralbelor.yetiairlines.utils.enums.ErrorEnum
import com.ralbelor.yetiairlines.utils.extensions.appendString
import com.ralbelor.yetiairlines.utils.extensions.collapse
import com.ralbelor.yetiairlines.utils.extensions.expand
import com.ralbelor.yetiairlines.utils.extensions.formatDate
import com.ralbelor.yetiairlines.utils.extensions.formatPrice
import com.ralbelor.yetiairlines.utils.extensions.isCollapsed
import com.ralbelor.yetiairlines.utils.extensions.isExpanded
import com.ralbelor.yetiairlines.utils.extensions.throttle
import com.ralbelor.yetiairlines.utils.extensions.toDate
import com.ralbelor.yetiairlines.utils.extensions.toPxFromDp
import com.ralbelor.yetiairlines.utils.extensions.topDrawable
import com.ralbelor.yetiairlines.utils.extensions.viewGone
import com.ralbelor.yetiairlines.utils.extensions.viewVisible
import com.ralbelor.yetiairlines.utils.util.DateUtils
import com.ralbelor.yetiairlines.utils.util.PreferenceUtils
import com.ralbelor.yetiairlines.utils.util.Utils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.jakewharton.rxbinding3.view.clicks
import kotlinx.android.synthetic.main.activity_search_list.*
import java.util.Date

/**
 * Implements SearchListView so the presenter can push fresh results, drop the sheet's peek and
 * open passenger details.
 */
class SearchListActivity : BaseActivity<SearchListView, SearchListPresenter>(), SearchListView {
    /**
     * Current search result including its inputs; replaced by every new search from the date strip
     * and forwarded to the next screen as an extra.
     */
    private var searchFlights: SearchFlights? = null
    /**
     * Either "outboundFlight" or "inboundFlight"; it picks the flight list, the route direction,
     * which id a fare pick updates and what Next does. Any other value renders no list in
     * onCreate.
     */
    private var flightDisplayed: String? = null
    private var searchListAdapter: SearchListAdapter? = null
    /**
     * Same list instance the SearchListAdapter holds, so it is cleared and refilled in place and
     * must not be reassigned after initRecyclerView.
     */
    private var flightList: MutableList<FlightLists>? = null
    private var bottomSheetBehavior: BottomSheetBehavior<RelativeLayout>? = null
    /**
     * Day the strip centres on: departureDate on the outbound leg, returnDate on the inbound leg.
     */
    private var selectedDate: String? = null
    private var weeklyCalendarAdapter: WeeklyCalendarAdapter? = null
    /**
     * Shared with WeeklyCalendarAdapter; the isSelected flags of its items are flipped in place by
     * the date click callback.
     */
    private var dateList: MutableList<WeeklyDate>? = null
    private var countryList: List<Country>? = null

    private var weekLayoutManager: LinearLayoutManager? = null
    /**
     * Ids from the chosen fare group, sent in PassengerRequest; on the inbound screen departureId
     * arrives through the intent from the outbound screen.
     */
    private var departureId: Int? = null
    private var arrivalId: Int? = null
    /**
     * Written when a refreshed inbound list is shown, and read when the inbound strip is built
     * while the departure falls after the return date.
     */
    private var firstReturnDate: String? = null
    private var searchRequest: SearchRequest? = null

    override fun createPresenter(): SearchListPresenter = SearchListPresenter()

    /**
     * Order matters: getData must run before initRecyclerView, because the adapter takes the adult
     * and child counts from searchFlights at creation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_list)
        getData()
        setup()
        initToolbar()
        initRecyclerView()
        // First render of the leg; the default isFirst = true builds the date strip.
        when (flightDisplayed) {
            "outboundFlight" -> showOutBoundFlights()
            "inboundFlight" -> showInBoundFlights()
        }
    }

    /**
     * handle the case when back is pressed while fare details are shown( close the fare details )
     */
    override fun onBackPressed() {
        // An expanded fare sheet is collapsed first, so back only leaves the screen once the sheet
        // is down.
        if (bottomSheetBehavior.isExpanded()) {
            bottomSheetBehavior?.collapse()
        } else
            super.onBackPressed()
    }

    /**
     * Called by the presenter after the passenger request succeeds; it forwards the search inputs,
     * passenger, country list and request to the passenger details screen.
     */
    override fun goToPassengerDetails(passenger: Passenger?, profile: Profile?) {
        PreferenceUtils.saveUserId(this@SearchListActivity, profile?.userId.toString())

        val intent = Intent(this@SearchListActivity, PassengerDetailsActivity::class.java)
        intent.putExtra("inputFields", searchFlights?.inputs)
        intent.putExtra("passengerResponse", passenger)
        // The safe cast passes a null extra when countryList is not an ArrayList.
        intent.putParcelableArrayListExtra("countryList", countryList as? ArrayList<Country>)
        intent.putExtra("profile", profile)
        intent.putExtra("travelAndNationality", searchRequest)
        startActivity(intent)
    }

    /**
     * Presenter callback for a search run from the date strip; passing false keeps the outbound
     * date strip as the user left it, while the inbound path always rebuilds its strip.
     */
    override fun setFlightList(flights: SearchFlights?) {
        searchFlights = flights
        when (flightDisplayed) {
            "outboundFlight" -> showOutBoundFlights(false)
            "inboundFlight" -> showInBoundFlights(false)
        }

    }

    /**
     * A zero peek hides the collapsed sheet entirely; updatePriceDetailView raises it to 64dp
     * again once a fare is picked.
     */
    override fun removeBottomSheetPeek() {
        bottomSheetBehavior?.peekHeight = 0
    }

    /**
     * Getting data from intents
     */
    private fun getData() {
        // With no flightType extra the screen treats itself as the outbound leg.
        flightDisplayed = intent?.getStringExtra("flightType") ?: "outboundFlight"
        // -1 is the "no id" sentinel and is mapped to null; a missing intent also leaves null.
        departureId = intent?.getIntExtra("departureId", -1).let {
            if (it == -1)
                null
            else
                it
        }
        searchFlights = intent?.getParcelableExtra("searchFlights")
        searchRequest = intent?.getParcelableExtra("travelAndNationality")
        countryList = intent?.getParcelableArrayListExtra<Country>("countryList")
    }

    /**
     * initialize class variables and listeners
     */
    private fun setup() {
        // Fare details sheet; its state decides the arrow icon, the overlay and what back does.
        bottomSheetBehavior = BottomSheetBehavior.from(rllFareDetails)
        bottomSheetBehavior?.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // The overlay alpha follows the slide only below half way; past 0.5 it keeps its
                // last value, e.g. 0.3 gives alpha 0.3, while 0.8 leaves whatever was set below
                // 0.5.
                if (slideOffset < 0.5f) {
                    viewTransparentLayout?.alpha = slideOffset
                }
                viewTransparentLayout?.viewVisible()
            }

            // Keeps the arrow icon and the overlay in step with drag gestures as well as taps.
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (bottomSheetBehavior?.isExpanded() == true) {
                    txvFareDetails?.topDrawable(R.drawable.ic_bottom)
                    viewTransparentLayout?.viewVisible()
                } else if (bottomSheetBehavior?.isCollapsed() == true) {
                    txvFareDetails?.topDrawable(R.drawable.ic_up)
                    viewTransparentLayout?.viewGone()
                }
            }
        })

        // Each click stream is throttled against rapid repeat taps, and its subscription is added
        // to compositeDisposable.
        txvFareDetails?.clicks()
                ?.throttle()
                ?.subscribe { showHideFareDetailsView() }
                ?.let { compositeDisposable?.add(it) }

        btnNext?.clicks()
                ?.throttle()
                ?.subscribe {
                    // Collapse the sheet before leaving so it is not left open behind the next
                    // screen.
                    if (bottomSheetBehavior?.isExpanded() == true) {
                        showHideFareDetailsView()
                    }
                    // Round trip: the outbound leg opens the inbound screen and the inbound leg
                    // posts the passenger; "oneway" and "mountain" post directly; any other
                    // tripType makes Next do nothing.
                    if (searchFlights?.inputs?.tripType == "round") {
                        if (flightDisplayed == "outboundFlight") {
                            navigateToInboundFlight()
                        } else
                            if (flightDisplayed == "inboundFlight")
                                presenter?.postPassenger(getPassengerRequest(), PreferenceUtils.isGuestLogin(this))
                    } else {
                        if (searchFlights?.inputs?.tripType == "oneway" || searchFlights?.inputs?.tripType == "mountain") {
                            presenter?.postPassenger(getPassengerRequest(), PreferenceUtils.isGuestLogin(this))
                        }
                    }

                }
                ?.let { compositeDisposable?.add(it) }

        // Tapping the dimmed overlay toggles the sheet just like the fare details label.
        viewTransparentLayout?.clicks()
                ?.throttle()
                ?.subscribe { showHideFareDetailsView() }
                ?.let { compositeDisposable?.add(it) }

        // The highlight background takes one of five slots across the screen less 16dp; e.g.
        // 1080px wide at density 3 gives (1080 - 48) / 5 = 206px, using integer division.
        val width = Utils.getDeviceMetrics(this).widthPixels - 16.toPxFromDp(this)
        val widthPerItem = width / 5
        imvBackground?.layoutParams?.width = widthPerItem
    }

    /**
     * initialize toolbar
     */
    private fun initToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar?.setTitle("")
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        //change color of back button
        val upArrow = ContextCompat.getDrawable(this@SearchListActivity, R.drawable.ic_back)
        // The back arrow is tinted white before being set as the up indicator.
        upArrow?.setTint(ContextCompat.getColor(this@SearchListActivity, android.R.color.white))
        supportActionBar?.setHomeAsUpIndicator(upArrow)
    }

    /**
     * initialize recycler view with adapter and layout manager
     */
    private fun initRecyclerView() {
        // Kept in weekLayoutManager so scrollToPositionWithOffset can place the selected day.
        weekLayoutManager = NoScrollHorizontalLayoutManager(this)
        rcvDate?.layoutManager = weekLayoutManager
        rcvDate?.isNestedScrollingEnabled = false
        rcvDate?.setHasFixedSize(true)

        dateList = mutableListOf()
        // On a day tap: deselect the old index if any, centre and select the new one, then fetch
        // that day's flights. oldPosition is null after the strip is rebuilt, so nothing is
        // deselected.
        weeklyCalendarAdapter = WeeklyCalendarAdapter(this@SearchListActivity, dateList) { oldPosition, newPosition ->
            run {
                oldPosition?.let {
                    dateList?.get(it)?.isSelected = false
                    weeklyCalendarAdapter?.notifyItemChanged(oldPosition)
                }
                scrollToPositionWithOffset(newPosition)
                dateList?.get(newPosition)?.isSelected = true
                weeklyCalendarAdapter?.notifyItemChanged(newPosition)
                getFlightsForDate(dateList?.get(newPosition)?.fullDate)
            }
        }
        rcvDate?.adapter = weeklyCalendarAdapter


        // Snaps the date strip to a single item after a fling.
        PagerSnapHelper().attachToRecyclerView(rcvDate)

        rcvSearchList?.layoutManager = LinearLayoutManager(this@SearchListActivity, RecyclerView.VERTICAL, false)
        rcvSearchList?.isNestedScrollingEnabled = true
        rcvSearchList?.setHasFixedSize(true)

        flightList = mutableListOf()
        // The adult and child counts are handed over once, here. The callback fires on a fare
        // pick; a null flight means the selection was cleared.
        searchListAdapter = SearchListAdapter(this@SearchListActivity, searchFlights?.inputs?.adult, searchFlights?.inputs?.child, flightList) { flight, fareGroupData ->
            updatePriceDetailView(flight, fareGroupData)
        }
        rcvSearchList?.adapter = searchListAdapter


    }

    /**
     * data handling for show out bound flights
     */
    private fun showOutBoundFlights(isFirst: Boolean = true) {
        // Refill in place so the adapter's reference stays valid.
        flightList?.clear()
        searchFlights?.outBoundFlightLists?.let {
            flightList?.addAll(it)
        }
        selectedDate = searchFlights?.inputs?.departureDate
        updateFlightInfo()
        txvFlights?.text = getString(R.string.outbound_flight)
        // The strip is built only on first display, from today up to selectedDate, so refreshes
        // after a day pick keep the user's strip.
        if (isFirst) {
            dateList?.clear()
            // Reset so the click callback does not deselect an index from the discarded list.
            weeklyCalendarAdapter?.oldPosition = null
            dateList?.addAll(DateUtils.getDates(Date(), selectedDate))
            weeklyCalendarAdapter?.notifyDataSetChanged()
        }
        // An empty result shows the no-flights error, whose action goes back.
        if (flightList?.isEmpty() == true)
            showErrorView(ErrorEnum.NoFlights) { onBackPressed() }
        else
            hideErrorView()
        searchListAdapter?.notifyDataSetChanged()
        // Centre the strip on selectedDate once the new data is laid out.
        scrollToSelectedDate()
    }

    /**
     * data handling for displaying in bound flights
     */
    private fun showInBoundFlights(isFirst: Boolean = true) {
        flightList?.clear()
        searchFlights?.inBoundFlightLists?.let {
            flightList?.addAll(it)
        }
        selectedDate = searchFlights?.inputs?.returnDate
        updateFlightInfo()
        txvFlights?.text = getString(R.string.inbound_flight)
        dateList?.clear()
        weeklyCalendarAdapter?.oldPosition = null
        // Picks the first day of the strip. On a refresh, a departure after the return starts at
        // the return date, otherwise at the departure date, and the return date is saved in
        // firstReturnDate. On first display, a departure after the return starts at
        // firstReturnDate, otherwise at the departure. E.g. departure on the 5th and return on the
        // 8th gives a strip starting on the 5th, so no day before the departure is offered.
        val firstDate = when {
            !isFirst -> {
                if (searchFlights?.inputs?.departureDate.toDate()?.after(selectedDate.toDate()) == true) {
                    firstReturnDate = selectedDate
                    selectedDate
                } else {
                    firstReturnDate = selectedDate
                    searchFlights?.inputs?.departureDate
                }
            }
            searchFlights?.inputs?.departureDate.toDate()?.after(selectedDate.toDate()) == true ->
                firstReturnDate
            else -> searchFlights?.inputs?.departureDate
        }.toDate()
        // If no start date can be parsed, the strip starts today.
        dateList?.addAll(DateUtils.getDates(firstDate
                ?: Date(), selectedDate))
        weeklyCalendarAdapter?.notifyDataSetChanged()
        // No inbound fare is chosen yet, so the sheet's peek is removed and the sheet collapsed.
        removeBottomSheetPeek()
        if (flightList?.isEmpty() == true)
            showErrorView(ErrorEnum.NoFlights) { onBackPressed() }
        else
            hideErrorView()
        searchListAdapter?.notifyDataSetChanged()
        // New results start from the top of the list.
        rcvSearchList?.scrollToPosition(0)
        bottomSheetBehavior?.collapse()
        scrollToSelectedDate()
    }

    /**
     * update from to airport and date and passenger count
     */
    private fun updateFlightInfo() {
        // The inbound leg swaps the route, showing destination to departure.
        val isOutBound = flightDisplayed == "outboundFlight"
        val from = if (isOutBound) searchFlights?.inputs?.departure else searchFlights?.inputs?.destination
        val to = if (flightDisplayed == "outboundFlight") searchFlights?.inputs?.destination else searchFlights?.inputs?.departure
        txvFrom?.text = from
        txvTo?.text = to
        txvDate?.text = selectedDate?.formatDate()

        // Picks one of four passenger labels; e.g. 2 adults and 0 children gives the adult-only
        // text, and both counts 0 give the generic passenger text.
        if (searchFlights?.inputs?.adult != 0 && searchFlights?.inputs?.child != 0)
            txvPassenger?.text = getString(R.string.number_adult_and_children, searchFlights?.inputs?.adult, searchFlights?.inputs?.child)
        else if (searchFlights?.inputs?.adult != 0)
            txvPassenger?.text = getString(R.string.number_adult, searchFlights?.inputs?.adult)
        else if (searchFlights?.inputs?.child != 0)
            txvPassenger?.text = getString(R.string.number_children, searchFlights?.inputs?.child)
        else
            txvPassenger?.text = getString(R.string.passenger)
    }

    /**
     * Update price details bottom sheet with flight details
     * @param flight, flight which is selected
     * @param fareGroupData, price details of flight
     */
    private fun updatePriceDetailView(flight: FlightLists?, fareGroupData: FareGroupData?) {
        // A null flight means the fare was deselected: the else branch clears this leg's id and
        // hides the peek.
        if (flight != null) {
            //setting up route in bottom sheet view
            when (flightDisplayed) {
                "outboundFlight" -> {
                    txvFlight?.text = "${searchFlights?.inputs?.departure} - ${searchFlights?.inputs?.destination}"
                    // The outbound leg records the departure id and the inbound leg the arrival
                    // id; getPassengerRequest sends both.
                    departureId = fareGroupData?.departureId
                }
                "inboundFlight" -> {
                    txvFlight?.text = "${searchFlights?.inputs?.destination} - ${searchFlights?.inputs?.departure}"
                    arrivalId = fareGroupData?.arrivalId
                }
                else -> {
                    arrivalId = null
                    departureId = null
                }
            }
            //setting fare of selected fare group
            val fare = when (flight.priceSelected) {
                "flexi" -> flight.fareGroup?.flexi
                "superFlexi" -> flight.fareGroup?.superFlexi
                "saver" -> flight.fareGroup?.saver
                else -> null
            }
            //setting up date arrival and departure time
            val date = if (flightDisplayed == "outboundFlight") searchFlights?.inputs?.departureDate else searchFlights?.inputs?.returnDate
            //for transit flight
            if (flight.transit == 1 && flight.transitFlights != null) {
                txvDepartureTimeDay?.text = date?.formatDate(newFormat = "E, d MMM")?.appendString(flight.transitFlights?.plannedDepartureTime)
                txvArrivalTimeDay?.text = date?.formatDate(newFormat = "E, d MMM")?.appendString(flight.transitFlights?.transitPlannedArrivalTime)

                txvFlightDeparture?.text = "${getString(R.string.flight)} ${flight.transitFlights?.airlineRcd
                        ?: ""}-${flight.transitFlights?.flightNo ?: ""} | ${flight.transitFlights?.aircraftTypeRcd ?: ""}"
                txvFlightArrival?.text = "${getString(R.string.flight)} ${flight.transitFlights?.transitAirlineRcd
                        ?: ""}-${flight.transitFlights?.transitFlightNumber ?: ""} | ${flight.transitFlights?.transitAircraftTypeRcd
                        ?: ""}"


            } else {

                txvDepartureTimeDay?.text = date?.formatDate(newFormat = "E, d MMM")?.appendString(flight.plannedDepartureTime)
                txvArrivalTimeDay?.text = date?.formatDate(newFormat = "E, d MMM")?.appendString(flight.plannedArrivalTime)

                txvFlightDeparture?.text = "${getString(R.string.flight)} ${flight.airlineRcd ?: ""}-${flight.flightNo
                        ?: ""}"
                txvFlightArrival?.text = "${flight.aircraftTypeRcd ?: ""}"
            }

            // adult fare
            var totalAdultFare = 0.0
            // Each adult row reads "count x unit = product"; e.g. 2 adults with a fare of 100 give
            // "2 x 100 = 200", with numbers passed through formatPrice.
            if (searchFlights?.inputs?.adult ?: 0 > 0) {
                txvFareAdult?.text = "${searchFlights?.inputs?.adult} x ${(fare?.fareAdult ?: 0.0).formatPrice()} = ${searchFlights?.inputs?.adult?.times(fare?.fareAdult
                        ?: 0.0)?.formatPrice()}"
                txvTaxAdult?.text = "${searchFlights?.inputs?.adult} x ${(fare?.taxesAdult ?: 0.0).formatPrice()} = ${searchFlights?.inputs?.adult?.times(fare?.taxesAdult
                        ?: 0.0)?.formatPrice()}"
                txvFuelAdult?.text = "${searchFlights?.inputs?.adult} x ${(fare?.fuelAdult ?: 0.0).formatPrice()} = ${searchFlights?.inputs?.adult?.times(fare?.fuelAdult
                        ?: 0.0)?.formatPrice()}"
                txvDiscountAdult?.text = "${searchFlights?.inputs?.adult} x ${(fare?.discountAdult ?: 0.0).formatPrice()} = ${searchFlights?.inputs?.adult?.times(fare?.discountAdult
                        ?: 0.0)?.formatPrice()}"
                txvTotalFareAdultValue?.text = "${searchFlights?.inputs?.adult?.times(fare?.totalAdultFare
                        ?: 0.0)?.formatPrice()}"
                // adult is non-null inside this branch, so the !! holds; the value feeds the grand
                // total below.
                totalAdultFare = (searchFlights?.inputs?.adult?.times(fare?.totalAdultFare
                        ?: 0.0))!!
                lnlAdultPrice?.viewVisible()
            } else {
                lnlAdultPrice?.viewGone()
            }

            // child fare
            val numberOfChild = searchFlights?.inputs?.child ?: 0
            // Children use the same layout; the count falls back to 0, which hides the child
            // block.
            if (numberOfChild > 0) {
                txvFareChild?.text = "$numberOfChild x ${(fare?.fareChild ?: 0.0).formatPrice()} = ${numberOfChild.times(fare?.fareChild
                        ?: 0.0).formatPrice()}"
                txvTaxChild?.text = "$numberOfChild x ${(fare?.taxesChild ?: 0.0).formatPrice()} = ${numberOfChild.times(fare?.taxesChild
                        ?: 0.0).formatPrice()}"
                txvFuelChild?.text = "$numberOfChild x ${(fare?.fuelChild ?: 0.0).formatPrice()} = ${numberOfChild.times(fare?.fuelChild
                        ?: 0.0).formatPrice()}"
                txvDiscountChild?.text = "$numberOfChild x ${(fare?.discountChild ?: 0.0).formatPrice()} = ${numberOfChild.times(fare?.discountChild
                        ?: 0.0).formatPrice()}"
                txvTotalFareChildValue?.text = "${numberOfChild.times(fare?.totalChildFare
                        ?: 0.0).formatPrice()}"
                lnlChildPrice?.viewVisible()
            } else {
                lnlChildPrice?.viewGone()
            }

            // Total is adults x totalAdultFare plus children x totalChildFare, prefixed with the
            // currency code; e.g. 2 x 150 + 1 x 100 gives 400.
            txvTotalPrice?.text = "${flight.currencyRcd} ${(totalAdultFare.plus(numberOfChild.times(fare?.totalChildFare
                    ?: 0.0))).formatPrice()}"

            //peek bottom sheet to show it in base of screen
            bottomSheetBehavior?.peekHeight = 64.toPxFromDp(this)
        } else {
            // Clears only the id belonging to the leg on screen, so the other leg's selection is
            // kept.
            when (flightDisplayed) {
                "outboundFlight" -> {
                    departureId = null
                }
                "inboundFlight" -> {
                    arrivalId = null
                }
                else -> {
                    arrivalId = null
                    departureId = null
                }
            }
            removeBottomSheetPeek()
        }
    }

    /**
     * Looks up the index of selectedDate in the strip and scrolls there after layout.
     */
    private fun scrollToSelectedDate() {
        val position = dateList?.indexOfFirst { it.fullDate == selectedDate }
        // Posting defers the scroll until the strip has laid out its new items.
        rcvDate?.post(object : Runnable {
            override fun run() {
                position?.let { scrollToPositionWithOffset(it) }
            }
        })


    }

    /**
     * make call to show flights for selected day
     * @param selectedDate , date for which flight is to be  shown
     */
    private fun getFlightsForDate(selectedDate: String?) {
        // Clears the list and the peek at once, since the old selection no longer applies; new
        // results arrive through setFlightList.
        flightList?.clear()
        searchListAdapter?.notifyDataSetChanged()
        removeBottomSheetPeek()
        presenter?.searchFlight(getSearchRequest(selectedDate))
    }

    /**
     * Create search request
     * @param selectedDate , date for which flight is to be searched
     */
    private fun getSearchRequest(selectedDate: String?): SearchRequest {
        // if flight is outbound set selected date as departure date
        // if in bound keep departure date same and select from datepicker sent as return date
        // if outbound flight get selected date, if before return date dont change it else change date to same as return date
        // other cases just keep return date same as before
        val departureDate = if (flightDisplayed == "outboundFlight") selectedDate else searchFlights?.inputs?.departureDate
        // Picking an outbound day keeps the return date while the new departure is before it;
        // otherwise (or with no return date) the return moves to the picked day. Example: return
        // on the 10th, departure picked for the 12th, so the return becomes the 12th. On the
        // inbound screen the picked day is the return date and the departure stays.
        val returnDate = if (flightDisplayed == "outboundFlight" && departureDate != null)
            if (searchFlights?.inputs?.returnDate?.toDate()?.let { departureDate.toDate()?.before(it) } == true)
                searchFlights?.inputs?.returnDate
            else
                selectedDate
        else
            selectedDate
        // Arguments are positional; the third and eighth slots are left null.
        return SearchRequest(
                searchFlights?.inputs?.tripType,
                searchFlights?.inputs?.departure,
                null,
                searchFlights?.inputs?.destination,
                departureDate,
                returnDate,
                searchFlights?.inputs?.nationality,
                null,
                searchFlights?.inputs?.adult,
                searchFlights?.inputs?.child,
                searchFlights?.inputs?.promoCode)
    }

    /**
     * Method which builds PassengerRequest
     * @return PassengerRequest
     */
    private fun getPassengerRequest(): PassengerRequest {
        // Ids reflect the latest fare picks; on the inbound screen departureId is the one carried
        // over from the outbound screen.
        return PassengerRequest(
                bookingTrackId = searchFlights?.bookingTrackId,
                sessionTrackId = searchFlights?.sessionTrackId,
                tripType = searchFlights?.inputs?.tripType,
                departure = searchFlights?.inputs?.departure,
                destination = searchFlights?.inputs?.destination,
                nationality = searchFlights?.inputs?.nationality,
                adult = searchFlights?.inputs?.adult,
                child = searchFlights?.inputs?.child,
                arrivalId = arrivalId,
                departureId = departureId,
                promoCode = searchFlights?.inputs?.promoCode
        )
    }

    /**
     * Scroll recycler view to specified position with offset calculated from screen width
     */
    private fun scrollToPositionWithOffset(position: Int): Int {
        // The offset centres one fifth-width item: (width - itemWidth - 8dp) / 2. E.g. 1080px at
        // density 3 gives an item of 206 and an offset of (1080 - 206 - 24) / 2 = 425.
        val width = Utils.getDeviceMetrics(this@SearchListActivity).widthPixels
        val contentWidth = width - 16.toPxFromDp(this)
        val offset = (width
                - (contentWidth / 5) - 8.toPxFromDp(this)) / 2
        weekLayoutManager?.scrollToPositionWithOffset(position, offset)
        // Returns the position it was given; the callers here ignore it.
        return position
    }

    /**
     * Navigate to In bound flight screen for round trip
     */
    private fun navigateToInboundFlight() {
        // Opens a new instance of this activity for the inbound leg, carrying the chosen
        // departureId, which getData reads back with the -1 default.
        val intent = Intent(this@SearchListActivity, SearchListActivity::class.java)
        intent.putExtra("flightType", "inboundFlight")
        intent.putExtra("departureId", departureId)
        intent.putExtra("searchFlights", searchFlights)
        intent.putParcelableArrayListExtra("countryList", countryList as? ArrayList<Country>)
        intent.putExtra("travelAndNationality", searchRequest)
        startActivity(intent)
    }

    /**
     * Used for showing and hiding bottom sheet
     */
    private fun showHideFareDetailsView() {
        // Toggles the sheet and sets the arrow icon at once; the state callback then sets the same
        // icon when the sheet settles.
        if (bottomSheetBehavior?.isExpanded() == true) {
            bottomSheetBehavior?.collapse()
            txvFareDetails?.topDrawable(R.drawable.ic_up)
        } else {
            bottomSheetBehavior?.expand()
            txvFareDetails?.topDrawable(R.drawable.ic_bottom)
        }
    }
}
