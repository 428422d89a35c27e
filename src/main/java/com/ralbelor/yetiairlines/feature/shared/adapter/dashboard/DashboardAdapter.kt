/*
 * Drives a home-screen list in which each dashboard entry becomes one row, and the row's layout is
 * picked from the entry's type. Creation and binding both go through the same section constants,
 * so getItemViewType, onCreateViewHolder and onBindViewHolder must agree on each value. The info
 * row is a flight search form tied to the mutable searchRequest; button clicks, swaps and date
 * rendering all read and change that object. Click subscriptions go into compositeDisposable,
 * which exists from attach to detach. Callers update searchRequest or destinationMatrixList and
 * then call updateInfoView to redraw the form.
 */
package com.ralbelor.yetiairlines.feature.shared.adapter.dashboard

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.shared.adapter.dashboard.dashboardContainer.DashboardContainerViewHolder
import com.ralbelor.yetiairlines.feature.shared.adapter.empty.EmptyViewHolder
import com.ralbelor.yetiairlines.feature.shared.adapter.imageSlider.ImageSliderAdapter
import com.ralbelor.yetiairlines.feature.shared.adapter.info.InfoViewHolder
import com.ralbelor.yetiairlines.feature.shared.adapter.slider.SliderViewHolder
import com.ralbelor.yetiairlines.feature.shared.adapter.title.TitleViewHolder
import com.ralbelor.yetiairlines.feature.shared.base.BaseViewHolder
import com.ralbelor.yetiairlines.feature.shared.model.request.searchFlights.SearchRequest
import com.ralbelor.yetiairlines.feature.shared.model.response.dashboard.Dashboard
import com.ralbelor.yetiairlines.feature.shared.model.response.dashboard.DashboardItems
import com.ralbelor.yetiairlines.feature.shared.model.response.destination.DestinationMatrix
import com.ralbelor.yetiairlines.utils.constants.ApiConstants
import com.ralbelor.yetiairlines.utils.constants.types.DashboardTypeConstants
import com.ralbelor.yetiairlines.utils.extensions.appendString
import com.ralbelor.yetiairlines.utils.extensions.disableView
import com.ralbelor.yetiairlines.utils.extensions.enableView
import com.ralbelor.yetiairlines.utils.extensions.formatDate
import com.ralbelor.yetiairlines.utils.extensions.throttle
import com.ralbelor.yetiairlines.utils.extensions.viewGone
import com.ralbelor.yetiairlines.utils.extensions.viewVisible
import com.ralbelor.yetiairlines.utils.listeners.DashboardClickListener
import com.ralbelor.yetiairlines.utils.util.Utils
import com.jakewharton.rxbinding3.view.clicks
import com.smarteist.autoimageslider.IndicatorAnimations
import com.smarteist.autoimageslider.SliderAnimations
import com.smarteist.autoimageslider.SliderView
import io.reactivex.disposables.CompositeDisposable

/**
 * context may be null, and every colour or string lookup that depends on it is then skipped or
 * compared against null. dashboardList is read again on every count, type and bind call, so
 * changes to it only show after a notify call.
 */
class DashboardAdapter(private val context: Context?, private val dashboardListener: DashboardClickListener?, private val dashboardList: List<Dashboard?>?) :
        RecyclerView.Adapter<BaseViewHolder>() {

    /**
     * Holds the shared search form state, starting from a default SearchRequest. The trip-type
     * buttons, swapValues and showDateDay write to it, and populateInfo, updateWayViews and
     * showDate read it.
     */
    var searchRequest: SearchRequest? = SearchRequest()
    /**
     * Route table checked by isFlightAvailableIfSwapped. While it is null, no reverse route can be
     * found, so every swap is refused.
     */
    var destinationMatrixList: List<DestinationMatrix?>? = null
    /**
     * Invoked when a swap is refused because the reverse route is missing from
     * destinationMatrixList.
     */
    var swapUnavailableListener: (() -> Unit)? = null

    /**
     * Stays null until the adapter is attached, so any add call made before then is skipped by the
     * safe call.
     */
    private var compositeDisposable: CompositeDisposable? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // A fresh container is made on each attach because a disposed CompositeDisposable disposes
        // anything added to it straight away.
        compositeDisposable = CompositeDisposable()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // Ends every click subscription registered through this container by the bind methods.
        compositeDisposable?.dispose()
        super.onDetachedFromRecyclerView(recyclerView)
    }

    /**
     * The flight status, destination and blog sections share one container layout and differ only
     * in the item layout passed to DashboardContainerViewHolder. Any view type without a branch
     * here gets an empty holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            DashboardTypeConstants.sectionInfo -> {
                val view = inflater.inflate(R.layout.adapter_info, parent, false)
                InfoViewHolder(view)
            }

            DashboardTypeConstants.sectionBanner -> {
                val view = inflater.inflate(R.layout.adapter_slider, parent, false)
                SliderViewHolder(view)
            }

            DashboardTypeConstants.sectionFlightStatus -> {
                val view = inflater.inflate(R.layout.adapter_destination_container, parent, false)
                DashboardContainerViewHolder(context, R.layout.adapter_flight_status, view, dashboardListener)
            }

            DashboardTypeConstants.sectionDestinations -> {
                val view = inflater.inflate(R.layout.adapter_destination_container, parent, false)
                DashboardContainerViewHolder(context, R.layout.adapter_destination, view, dashboardListener)
            }

            DashboardTypeConstants.sectionBlogs -> {
                val view = inflater.inflate(R.layout.adapter_destination_container, parent, false)
                DashboardContainerViewHolder(context, R.layout.adapter_blog, view, dashboardListener)
            }

            DashboardTypeConstants.sectionTitle -> {
                val view = inflater.inflate(R.layout.adapter_text, parent, false)
                // The title holder receives the container reference held at creation time, plus a
                // callback that forwards the see-all tap to the listener.
                TitleViewHolder(view, compositeDisposable) {
                    dashboardListener?.onSeeAllFlightScheduleClicked()
                }
            }

            else -> {
                val view = inflater.inflate(R.layout.adapter_empty, parent, false)
                EmptyViewHolder(view)
            }
        }
    }

    /**
     * The view type is recomputed from the position so that each holder is filled by the populate
     * method matching the class created for it. Any other type is left unbound.
     */
    override fun onBindViewHolder(baseViewHolder: BaseViewHolder, position: Int) {
        when (getItemViewType(position)) {
            DashboardTypeConstants.sectionInfo -> populateInfo(baseViewHolder, position)
            DashboardTypeConstants.sectionBanner -> populateBanner(baseViewHolder, position)
            DashboardTypeConstants.sectionFlightStatus -> populateFlightStatus(baseViewHolder, position)
            DashboardTypeConstants.sectionBlogs -> populateBlogs(baseViewHolder, position)
            DashboardTypeConstants.sectionDestinations -> populateDestinations(baseViewHolder, position)
            DashboardTypeConstants.sectionTitle -> populateTitle(baseViewHolder, position)
            else -> {
            }
        }
    }

    /**
     * A null list yields zero rows.
     */
    override fun getItemCount() = dashboardList?.size ?: 0

    /**
     * Maps the API type string of an entry to its section constant. For example, an entry of
     * typeTitle becomes sectionTitle and is therefore inflated as a TitleViewHolder. An unknown
     * type falls back to the base adapter's default, and a position past the end returns 0.
     */
    override fun getItemViewType(position: Int): Int {
        if (position < itemCount) {
            return when (dashboardList?.get(position)?.type) {
                DashboardTypeConstants.typeBanner -> DashboardTypeConstants.sectionBanner
                DashboardTypeConstants.typeInfo -> DashboardTypeConstants.sectionInfo
                DashboardTypeConstants.typeFlightStatus -> DashboardTypeConstants.sectionFlightStatus
                DashboardTypeConstants.typeDestinations -> DashboardTypeConstants.sectionDestinations
                DashboardTypeConstants.typeBlogs -> DashboardTypeConstants.sectionBlogs
                DashboardTypeConstants.typeCarbonNeutral -> DashboardTypeConstants.sectionCarbonNeutral
                DashboardTypeConstants.typeTitle -> DashboardTypeConstants.sectionTitle
                else -> super.getItemViewType(position)
            }
        }
        return 0
    }

    /**
     * First renders the trip-type state, then wires the click streams, then fills the text fields
     * from searchRequest. Because of that order, the fields show the values current at bind time.
     */
    private fun populateInfo(baseViewHolder: BaseViewHolder, position: Int) {
        val holder = baseViewHolder as? InfoViewHolder
        //set default values
        updateWayViews(holder)
        holder?.btnOneWay?.let { btnOneWay ->
            btnOneWay.clicks()
                    .subscribe {
                        // Updates the shared state and redraws only this holder directly, without
                        // a notify call.
                        searchRequest?.tripType = "oneway"
                        updateWayViews(holder)
                    }
                    .also { compositeDisposable?.add(it) }
        }

        holder?.btnTwoWay?.let { btnTwoWay ->
            btnTwoWay.clicks()
                    .subscribe {
                        // Same as the one-way button, but with the round-trip value, so showDate
                        // and showDateDay add the return date.
                        searchRequest?.tripType = "round"
                        updateWayViews(holder)
                    }
                    .also { compositeDisposable?.add(it) }
        }

        // This text is only visible in mountain mode, where it replaces the departure and
        // destination row, and tapping it opens the departure picker.
        holder?.txvFlightMountain?.let { txvFlightMountain ->
            txvFlightMountain.clicks()
                    .throttle()
                    .subscribe {
                        dashboardListener?.onDepartureClicked()
                    }
                    .also { compositeDisposable?.add(it) }
        }

        // The txvFrom label records whether the boxes have been swapped. If it reads "to", this
        // box is now showing the destination, so the destination picker opens instead.
        holder?.rllDeparture?.let { rllDeparture ->
            rllDeparture.clicks()
                    .throttle()
                    .subscribe {
                        if (holder.txvFrom?.text == context?.getString(R.string.to)) {
                            dashboardListener?.onDestinationClicked()
                        } else {
                            dashboardListener?.onDepartureClicked()
                        }
                    }
                    .also { compositeDisposable?.add(it) }
        }

        // If the boxes have been swapped, this box holds the departure. Otherwise, a departure
        // shown as "-" is reported as unselected instead of opening the destination picker.
        holder?.rllDestination?.let { rllDestination ->
            rllDestination.clicks()
                    .throttle()
                    .subscribe {
                        if (holder.txvFrom?.text == context?.getString(R.string.to)) {
                            dashboardListener?.onDepartureClicked()
                        } else if (holder.txvDeparture?.text == "-") {
                            dashboardListener?.onDepartureUnselected()
                        } else {
                            dashboardListener?.onDestinationClicked()
                        }
                    }
                    .also { compositeDisposable?.add(it) }
        }

        // Date, traveller and search taps are throttled and only forwarded to the listener.
        holder?.rllDate?.let { rllDate ->
            rllDate.clicks()
                    .throttle()
                    .subscribe {
                        dashboardListener?.onDateClicked()
                    }
                    .also { compositeDisposable?.add(it) }
        }

        holder?.rllTraveller?.let { rllTraveller ->
            rllTraveller.clicks()
                    .throttle()
                    .subscribe {
                        dashboardListener?.onPassengerNationalityClicked()
                    }
                    .also { compositeDisposable?.add(it) }
        }

        holder?.lavSearch?.let { lavSearch ->
            lavSearch.clicks()
                    .throttle()
                    .subscribe {
                        dashboardListener?.onSearchClicked()
                    }
                    .also { compositeDisposable?.add(it) }
        }

        //set default departure
        if (holder?.txvFrom?.text == context?.getString(R.string.from)) holder?.txvDeparture?.text = (searchRequest?.departure
                ?: Utils.defaultText)
        else if (holder?.txvFrom?.text == context?.getString(R.string.to)) holder?.txvDeparture?.text = (searchRequest?.destination
                ?: Utils.defaultText)

        //set default destination
        if (holder?.txvTo?.text == context?.getString(R.string.from)) holder?.txvDestination?.text = (searchRequest?.departure
                ?: Utils.defaultText)
        else if (holder?.txvTo?.text == context?.getString(R.string.to)) holder?.txvDestination?.text = (searchRequest?.destination
                ?: Utils.defaultText)

        //set default traveller
        val numberTravellers = (searchRequest?.adult ?: 0) + (searchRequest?.child ?: 0)
        // Only adults and children are counted. For example, 2 adults and 1 child give 3 and the
        // plural string, while 1 or 0 use the singular string with the number filled in.
        if (numberTravellers > 1)
            holder?.txvTraveller?.text = (context?.getString(R.string.number_travellers, numberTravellers))
        else
            holder?.txvTraveller?.text = (context?.getString(R.string.number_traveller, numberTravellers))


        //set default promo code
        if (searchRequest?.promoCode.isNullOrBlank()) holder?.txvPromoCode?.text = (context?.getString(R.string.promo_code))
        else holder?.txvPromoCode?.text = (searchRequest?.promoCode)

        //swap values on click
        holder?.imvSwap?.let { imvSwap ->
            imvSwap.clicks()
                    .throttle(1)
                    .subscribe {
                        // swapValues runs the reverse-route check before animating anything.
                        swapValues(holder, position)
                    }
                    .also { compositeDisposable?.add(it) }
        }
    }

    /**
     * Items are sorted with Utils.sortItems before the slider is built, so slide order follows
     * that sort and not the list order.
     */
    private fun populateBanner(baseViewHolder: BaseViewHolder, position: Int) {
        val holder = baseViewHolder as? SliderViewHolder
        //set image slider
        val items = dashboardList?.get(position)?.items
        val itemList = Utils.sortItems(items)
        setupSliderView(itemList, holder?.imageSlider)
    }

    /**
     * The flight status, destination and blog binders are identical; the visible difference comes
     * from the item layout chosen in onCreateViewHolder.
     */
    private fun populateFlightStatus(baseViewHolder: BaseViewHolder, position: Int) {
        val holder = baseViewHolder as? DashboardContainerViewHolder
        holder?.populateView(Utils.sortItems(dashboardList?.get(position)?.items))
    }

    private fun populateDestinations(baseViewHolder: BaseViewHolder, position: Int) {
        val holder = baseViewHolder as? DashboardContainerViewHolder
        holder?.populateView(Utils.sortItems(dashboardList?.get(position)?.items))
    }

    private fun populateBlogs(baseViewHolder: BaseViewHolder, position: Int) {
        val holder = baseViewHolder as? DashboardContainerViewHolder
        holder?.populateView(Utils.sortItems(dashboardList?.get(position)?.items))
    }

    /**
     * A missing title falls back to Utils.defaultText. The see-all text is shown only when
     * showSeeAllButton is exactly true; null or false hides it.
     */
    private fun populateTitle(baseViewHolder: BaseViewHolder, position: Int) {
        val holder = baseViewHolder as? TitleViewHolder
        val dashboard = dashboardList?.get(position)
        holder?.txvTitle?.text = (dashboard?.title ?: Utils.defaultText)

        if (dashboard?.showSeeAllButton == true) {
            holder?.txvSeeAll?.viewVisible()
        } else {
            holder?.txvSeeAll?.viewGone()
        }
    }

    /**
     * Does nothing without a context, and any tripType other than the three strings below leaves
     * the views as they were. Mountain mode greys out, disables and half-fades both trip buttons,
     * and shows departureFullName in place of the departure and destination row.
     */
    private fun updateWayViews(holder: InfoViewHolder?) {
        if (context != null) {
            when (searchRequest?.tripType) {
                "oneway" -> {
                    holder?.btnOneWay?.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorOrange))
                    holder?.btnTwoWay?.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorBtnUnSelected))
                    showDate(holder, "oneway")
                    showDateDay(holder, "oneway")
                    holder?.txvFlightMountain?.viewGone()
                    holder?.rllFlight?.viewVisible()
                    holder?.btnOneWay?.enableView()
                    holder?.btnTwoWay?.enableView()
                    holder?.btnOneWay?.alpha = 1f
                    holder?.btnTwoWay?.alpha = 1f
                }

                "round" -> {
                    holder?.btnOneWay?.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorBtnUnSelected))
                    holder?.btnTwoWay?.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorOrange))
                    showDate(holder, "round")
                    showDateDay(holder, "round")
                    holder?.txvFlightMountain?.viewGone()
                    holder?.rllFlight?.viewVisible()
                    holder?.btnOneWay?.enableView()
                    holder?.btnTwoWay?.enableView()
                    holder?.btnOneWay?.alpha = 1f
                    holder?.btnTwoWay?.alpha = 1f
                }

                "mountain" -> {
                    holder?.btnOneWay?.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorBtnUnSelected))
                    holder?.btnTwoWay?.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorBtnUnSelected))
                    showDate(holder, "mountain")
                    showDateDay(holder, "mountain")
                    holder?.rllFlight?.viewGone()
                    holder?.txvFlightMountain?.text = searchRequest?.departureFullName
                    holder?.txvFlightMountain?.viewVisible()
                    holder?.btnOneWay?.disableView()
                    holder?.btnTwoWay?.disableView()
                    holder?.btnOneWay?.alpha = 0.5f
                    holder?.btnTwoWay?.alpha = 0.5f
                }
            }
        }
    }

    /**
     * Image URLs are mapped in the same order as items, so the index the slider reports on click
     * points back to the same entry in items.
     */
    private fun setupSliderView(items: List<DashboardItems?>?, imageSlider: SliderView?) {
        val list = items?.map { it?.imageUrl }

        // Clicks with a null or blank linkClick, or with a link type matching neither constant, do
        // nothing.
        val adapter = ImageSliderAdapter(list) {
            // link type 2 opens an in-app page, link type 1 a web page
            if (!items?.get(it)?.linkClick.isNullOrBlank()) {
                if (items?.get(it)?.linkType == ApiConstants.linkTypeInApp) {
                    dashboardListener?.openPage(items[it]?.linkClick)
                } else if (items?.get(it)?.linkType == ApiConstants.linkTypeOutApp) {
                    dashboardListener?.openWebPage(items[it]?.linkClick)
                }
            }
        }

        imageSlider?.sliderAdapter = adapter
        imageSlider?.setIndicatorAnimation(IndicatorAnimations.THIN_WORM)
        imageSlider?.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION)
        imageSlider?.autoCycleDirection = 0
        imageSlider?.indicatorSelectedColor = (Color.WHITE)
        if (context != null)
            imageSlider?.indicatorUnselectedColor = (ContextCompat.getColor(context, R.color.colorTextSemiBlack))
        // With auto-cycle on, the slider advances every 6 seconds, starting at once.
        imageSlider?.scrollTimeInSec = (6)
        imageSlider?.isAutoCycle = (true)
        imageSlider?.startAutoCycle()
    }

    /**
     * Returns early if the reverse route is unknown. Both boxes are disabled so taps can't start a
     * second swap mid-animation, and each end action re-enables its own box. The departure and
     * destination are captured before animating so the end actions can assign the old values
     * crosswise.
     */
    private fun swapValues(holder: InfoViewHolder?, position: Int) {
        if (!isFlightAvailableIfSwapped()) return
        holder?.rllDeparture?.disableView()
        holder?.rllDestination?.disableView()
        val source = searchRequest?.departure
        val destination = searchRequest?.destination
        // animate both fields into each other's position, then swap labels and values
        val shift: Float? = if (holder?.rllDeparture?.x == 0f) holder.rllDestination?.x else 0f
        holder?.rllDeparture?.animate()?.x(shift ?: 0f)?.setDuration(500)?.withEndAction {
            // Toggles the left label between "from" and "to", which the click handlers in
            // populateInfo read to decide which picker to open.
            if (holder.txvFrom?.text == context?.getString(R.string.from))
                holder.txvFrom?.text = (context?.getString(R.string.to))
            else holder.txvFrom?.text = (context?.getString(R.string.from))
            // The new destination is the old departure; the other end action writes the old
            // destination into departure, which completes the swap.
            searchRequest?.destination = source
            holder.rllDeparture?.enableView()
        }?.start()
        val shift2: Float? = if (holder?.rllDestination?.x == 0f) holder.rllDeparture?.x else 0f
        holder?.rllDestination?.animate()?.x(shift2 ?: 0f)?.setDuration(500)?.withEndAction {
            // txvTo is set to the opposite of whatever txvFrom reads when this action runs.
            if (holder.txvFrom?.text == context?.getString(R.string.to))
                holder.txvTo?.text = (context?.getString(R.string.from))
            else holder.txvTo?.text = (context?.getString(R.string.to))
            searchRequest?.departure = (destination)
            holder.rllDestination?.enableView()
        }?.start()
    }

    /**
     * If the list is null, row 0 is refreshed. If no row has the info type, indexOfFirst gives -1
     * and that value is passed on unchanged.
     */
    internal fun updateInfoView() {
        val infoIndex = dashboardList?.indexOfFirst {
            it?.type == DashboardTypeConstants.typeInfo
        } ?: 0
        notifyItemChanged(infoIndex)
    }

    /**
     * A swap is allowed only if some route goes from the current destination to the current
     * departure. For example, with departure A and destination B, an entry with origin B and
     * destination A is needed.
     */
    private fun isFlightAvailableIfSwapped(): Boolean {
        val source = searchRequest?.destination
        val destination = searchRequest?.departure
        val swappedRoute = destinationMatrixList?.firstOrNull {
            it?.originRcd == source && it?.destinationRcd == destination
        }
        if (swappedRoute != null) return true
        else {
            swapUnavailableListener?.invoke()
            return false
        }
    }

    /**
     * A date equal to the select_date placeholder is shown as is; any other date is formatted as
     * day and short month. All three modes render the departure date the same way.
     */
    private fun showDate(holder: InfoViewHolder?, tripType: String) {
        when (tripType) {
            "mountain" -> {
                if (searchRequest?.departureDate == context?.getString(R.string.select_date))
                    holder?.txvDate?.text = (searchRequest?.departureDate)
                else
                    holder?.txvDate?.text = (searchRequest?.departureDate?.formatDate(newFormat = "d MMM"))
            }

            "oneway" -> {
                if (searchRequest?.departureDate == context?.getString(R.string.select_date))
                    holder?.txvDate?.text = (searchRequest?.departureDate)
                else
                    holder?.txvDate?.text = (searchRequest?.departureDate?.formatDate(newFormat = "d MMM"))
            }

            "round" -> {
                if (searchRequest?.departureDate == context?.getString(R.string.select_date))
                    holder?.txvDate?.text = (searchRequest?.departureDate)
                else
                    holder?.txvDate?.text = (searchRequest?.departureDate?.formatDate(newFormat = "d MMM"))

                // For a round trip, a placeholder return date replaces the whole text. Otherwise "
                // - " and the return date are appended, or the departure date when the return date
                // is blank, for example "5 Mar - 5 Mar".
                if (searchRequest?.returnDate == context?.getString(R.string.select_date))
                    holder?.txvDate?.text = (searchRequest?.returnDate)
                else
                    if (searchRequest?.returnDate.isNullOrBlank())
                        holder?.txvDate?.text = (holder?.txvDate?.text?.toString()?.appendString(" - ")?.appendString(searchRequest?.departureDate?.formatDate(newFormat = "d MMM")))
                    else holder?.txvDate?.text = (holder?.txvDate?.text?.toString()?.appendString(" - ")?.appendString(searchRequest?.returnDate?.formatDate(newFormat = "d MMM")))
            }
        }
    }

    /**
     * Shows the weekday, hiding the field while the departure date is still the placeholder.
     * updateWayViews calls this after showDate, so any returnDate written here is only seen by
     * showDate on a later render.
     */
    private fun showDateDay(holder: InfoViewHolder?, tripType: String) {
        when (tripType) {
            "mountain" -> {
                if (searchRequest?.departureDate == context?.getString(R.string.select_date)) {
                    holder?.txvDateDay?.text = (searchRequest?.departureDate)
                    holder?.txvDateDay?.viewGone()
                } else {
                    holder?.txvDateDay?.text = (searchRequest?.departureDate?.formatDate(newFormat = "E"))
                    holder?.txvDateDay?.viewVisible()
                }
            }

            "oneway" -> {
                if (searchRequest?.departureDate == context?.getString(R.string.select_date)) {
                    holder?.txvDateDay?.text = (searchRequest?.departureDate)
                    holder?.txvDateDay?.viewGone()
                } else {
                    holder?.txvDateDay?.text = (searchRequest?.departureDate?.formatDate(newFormat = "E"))
                    holder?.txvDateDay?.viewVisible()
                }
            }

            "round" -> {
                if (searchRequest?.departureDate == context?.getString(R.string.select_date)) {
                    holder?.txvDateDay?.text = (searchRequest?.departureDate)
                    holder?.txvDateDay?.viewGone()
                } else {
                    holder?.txvDateDay?.text = (searchRequest?.departureDate?.formatDate(newFormat = "E"))
                    holder?.txvDateDay?.viewVisible()
                }

                // A placeholder return date hides the day field but keeps its departure text.
                if (searchRequest?.returnDate == context?.getString(R.string.select_date))
                    holder?.txvDateDay?.viewGone()
                else
                    if (searchRequest?.returnDate.isNullOrBlank()) {
                        holder?.txvDateDay?.text = (holder?.txvDateDay?.text?.toString()
                                ?.appendString(" - ")
                                ?.appendString(searchRequest?.departureDate?.formatDate(newFormat = "E")))

                        holder?.txvDateDay?.viewVisible()
                        // Rendering changes state here: a blank return date is filled with the
                        // departure date. Later renders therefore take the else branch and show
                        // that date as the return.
                        searchRequest?.returnDate = (searchRequest?.departureDate)
                    } else {
                        holder?.txvDateDay?.text = (holder?.txvDateDay?.text?.toString()
                                ?.appendString(" - ")
                                ?.appendString(searchRequest?.returnDate?.formatDate(newFormat = "E")))

                        holder?.txvDateDay?.viewVisible()
                    }
            }
        }
    }
}
