/*
 * A RecyclerView adapter that lists flight search results. Each row shows the route, either direct
 * or with a transit leg, and three fare tiers priced for adults or else children. It also shows a
 * detail panel for whichever tier is selected. Selection lives in each FlightLists item's
 * priceSelected field plus oldPosition. Click handlers change that field, clear the previously
 * clicked row, report through onPriceSelected and call notifyItemChanged so onBindViewHolder
 * redraws from the data. Click subscriptions go into a CompositeDisposable that is created on
 * attach and disposed on detach, so only subscriptions made while attached are tracked.
 */
package com.ralbelor.yetiairlines.feature.shared.adapter.searchList

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.shared.base.BaseViewHolder
import com.ralbelor.yetiairlines.feature.shared.model.response.searchFlights.fareGroupData.FareGroupData
import com.ralbelor.yetiairlines.feature.shared.model.response.searchFlights.flightLists.FlightLists
import com.ralbelor.yetiairlines.utils.extensions.formatPrice
import com.ralbelor.yetiairlines.utils.extensions.leftDrawable
import com.ralbelor.yetiairlines.utils.extensions.setTextColor
import com.ralbelor.yetiairlines.utils.extensions.viewGone
import com.ralbelor.yetiairlines.utils.extensions.viewVisible
import com.ralbelor.yetiairlines.utils.util.DialogUtils
import com.ralbelor.yetiairlines.utils.util.Utils
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

/**
 * flightLists is read for display and also written: clicks set or clear each item's priceSelected.
 * onPriceSelected receives the flight and its chosen tier, or (null, null) when a tier is
 * deselected. adult and child only decide which fare and baggage figures are shown, with adults
 * taking priority.
 */
class SearchListAdapter(
    private val context: Context?,
    private val adult: Int?,
    private val child: Int?,
    private val flightLists: List<FlightLists>?,
    private val onPriceSelected: (flightList: FlightLists?, fareGroupData: FareGroupData?) -> Unit
) : RecyclerView.Adapter<BaseViewHolder>() {

    /**
     * Index of the row whose fare tier was last clicked. It stays null until the first click, and
     * a click on a different row uses it to clear the old row's selection.
     */
    private var oldPosition: Int? = null

    /**
     * Holds every click subscription made in handleClickListeners. It is null before attach, and
     * add on a null container is skipped by the safe call.
     */
    private var compositeDisposable: CompositeDisposable? = null
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        compositeDisposable = CompositeDisposable()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Disposing ends all click streams at once; a later attach replaces the field with a fresh
        // container rather than reusing the disposed one.
        compositeDisposable?.dispose()
    }

    /**
     * Every row uses the same layout and holder type, so viewType is not consulted.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchListViewHolder {
        return SearchListViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.adapter_search_list, parent, false)
        )
    }

    /**
     * Binding order is texts and prices, then tier visibility, then the detail panel, then
     * listeners. If the cast fails the holder is null and every step does nothing through its safe
     * calls.
     */
    override fun onBindViewHolder(baseViewHolder: BaseViewHolder, position: Int) {
        val viewHolder = baseViewHolder as? SearchListViewHolder
        updateFlightViews(viewHolder, position)
        updatePriceViews(viewHolder, position)
        updatePriceDetailViews(viewHolder,position)
        handleClickListeners(viewHolder, position)
    }

    /**
     * A null list yields zero rows.
     */
    override fun getItemCount(): Int {
        return flightLists?.size ?: 0
    }


    /**
     * The transit layout is used only when transit equals 1 and transitFlights is present.
     * Otherwise the item's own fields fill the single leg and the transit block is hidden. Missing
     * texts fall back to Utils.defaultText, and a missing duration falls back to "0".
     */
    private fun updateFlightViews(holder: SearchListViewHolder?, position: Int) {
        if (flightLists?.get(position)?.transit == 1 && flightLists[position]?.transitFlights != null) {
            val transitFlights = flightLists[position]?.transitFlights
            holder?.txvDepartureTime?.text =
                transitFlights?.plannedDepartureTime ?: Utils.defaultText
            holder?.txvDepartureValue?.text = transitFlights?.originRcd ?: Utils.defaultText
            holder?.txvTime?.text =
                "${transitFlights?.flightDuration ?: "0"} ${transitFlights?.timeUnit}"
            holder?.txvArrivalTime?.text =
                transitFlights?.plannedArrivalTime ?: Utils.defaultText
            holder?.txvArrivalValue?.text =
                transitFlights?.destinationRcd ?: Utils.defaultText

            holder?.txvTransitDepartureTime?.text =
                transitFlights?.transitPlannedDepartureTime ?: Utils.defaultText
            holder?.txvTransitDepartureValue?.text =
                transitFlights?.transitOriginRcd ?: Utils.defaultText
            holder?.txvTransitTime?.text =
                "${transitFlights?.transitFlightDuration ?: "0"} ${transitFlights?.timeUnit}"
            holder?.txvTransitArrivalTime?.text =
                transitFlights?.transitPlannedArrivalTime ?: Utils.defaultText
            holder?.txvTransitArrivalValue?.text =
                transitFlights?.transitDestinationRcd ?: Utils.defaultText

            holder?.lnlTransitInfo?.viewVisible()
        } else {
            holder?.txvDepartureTime?.text =
                flightLists?.get(position)?.plannedDepartureTime ?: Utils.defaultText
            holder?.txvDepartureValue?.text = flightLists?.get(position)?.originRcd ?: Utils.defaultText
            holder?.txvTime?.text = "${flightLists?.get(position)?.flightDuration
                ?: "0"} ${flightLists?.get(position)?.timeUnit}"
            holder?.txvArrivalTime?.text = flightLists?.get(position)?.plannedArrivalTime ?: Utils.defaultText
            holder?.txvArrivalValue?.text = flightLists?.get(position)?.destinationRcd ?: Utils.defaultText
            holder?.lnlTransitInfo?.viewGone()
        }

        // Adult fares win whenever at least one adult is present, even if children are also
        // booked. Child fares are shown only with zero or null adults. With neither, no fare text
        // is set here.
        if (adult != null && adult >= 1) {
            holder?.txvSaver?.text =
                "${flightLists?.get(position)?.currencyRcd} ${flightLists?.get(position)?.fareGroup?.saver?.totalAdultFare.formatPrice()}"
            holder?.txvFlexi?.text =
                "${flightLists?.get(position)?.currencyRcd} ${flightLists?.get(position)?.fareGroup?.flexi?.totalAdultFare.formatPrice()}"
            holder?.txvSuperFlexi?.text =
                "${flightLists?.get(position)?.currencyRcd} ${flightLists?.get(position)?.fareGroup?.superFlexi?.totalAdultFare.formatPrice()}"

            // A struck original price appears only when the undiscounted fare exists and differs
            // from the total. For example, total 80.0 and without-discount 100.0 shows the
            // currency followed by the formatted 100. Equal values or a null undiscounted fare
            // hide it. The same rule is repeated for flexi and superFlexi below.
            if (flightLists?.get(position)?.fareGroup?.saver?.totalAdultFareWithoutDiscount != flightLists?.get(position)?.fareGroup?.saver?.totalAdultFare
                && flightLists?.get(position)?.fareGroup?.saver?.totalAdultFareWithoutDiscount != null){
                holder?.txvSaverOriginalValue?.viewVisible()
                holder?.txvSaverOriginalValue?.text = "${flightLists?.get(position)?.currencyRcd} ${flightLists?.get(position)?.fareGroup?.saver?.totalAdultFareWithoutDiscount.formatPrice()}"
            }else{
                holder?.txvSaverOriginalValue?.viewGone()
            }

            if (flightLists?.get(position)?.fareGroup?.flexi?.totalAdultFareWithoutDiscount != flightLists?.get(position)?.fareGroup?.flexi?.totalAdultFare
                && flightLists?.get(position)?.fareGroup?.flexi?.totalAdultFareWithoutDiscount != null){
                holder?.txvFlexiOriginalValue?.viewVisible()
                holder?.txvFlexiOriginalValue?.text = "${flightLists?.get(position)?.currencyRcd} ${flightLists?.get(position)?.fareGroup?.flexi?.totalAdultFareWithoutDiscount.formatPrice()}"
            }else{
                holder?.txvFlexiOriginalValue?.viewGone()
            }

            if (flightLists?.get(position)?.fareGroup?.superFlexi?.totalAdultFare != flightLists?.get(position)?.fareGroup?.superFlexi?.totalAdultFareWithoutDiscount
                && flightLists?.get(position)?.fareGroup?.superFlexi?.totalAdultFareWithoutDiscount != null){
                holder?.txvSuperFlexiOriginalValue?.viewVisible()
                holder?.txvSuperFlexiOriginalValue?.text = "${flightLists?.get(position)?.currencyRcd} ${flightLists?.get(position)?.fareGroup?.superFlexi?.totalAdultFareWithoutDiscount.formatPrice()}"
            }else{
                holder?.txvSuperFlexiOriginalValue?.viewGone()
            }


        } else if (child != null && child >= 1) {
            holder?.txvSaver?.text =
                "${flightLists?.get(position)?.currencyRcd} ${flightLists?.get(position)?.fareGroup?.saver?.totalChildFare.formatPrice()}"
            holder?.txvFlexi?.text =
                "${flightLists?.get(position)?.currencyRcd} ${flightLists?.get(position)?.fareGroup?.flexi?.totalChildFare.formatPrice()}"
            holder?.txvSuperFlexi?.text =
                "${flightLists?.get(position)?.currencyRcd} ${flightLists?.get(position)?.fareGroup?.superFlexi?.totalChildFare.formatPrice()}"

            // A child's undiscounted fare is its total plus its discount, shown only when there is
            // a discount.
            if (flightLists?.get(position)?.fareGroup?.saver?.discountChild.let { it != null && it != 0.0 }){
                holder?.txvSaverOriginalValue?.viewVisible()
                // Example: totalChildFare 75.0 and discountChild 25.0 give an original value of
                // 100.0. A null total counts as 0.0.
                holder?.txvSaverOriginalValue?.text = "${flightLists?.get(position)?.currencyRcd} ${flightLists?.get(position)?.fareGroup?.saver?.let { (it.totalChildFare ?: 0.0) + (it.discountChild ?: 0.0) }.formatPrice()}"
            }else{
                holder?.txvSaverOriginalValue?.viewGone()
            }

            if (flightLists?.get(position)?.fareGroup?.flexi?.discountChild.let { it != null && it != 0.0 }){
                holder?.txvFlexiOriginalValue?.viewVisible()
                holder?.txvFlexiOriginalValue?.text = "${flightLists?.get(position)?.currencyRcd} ${flightLists?.get(position)?.fareGroup?.flexi?.let { (it.totalChildFare ?: 0.0) + (it.discountChild ?: 0.0) }.formatPrice()}"
            }else{
                holder?.txvFlexiOriginalValue?.viewGone()
            }

            if (flightLists?.get(position)?.fareGroup?.superFlexi?.discountChild.let { it != null && it != 0.0 }){
                holder?.txvSuperFlexiOriginalValue?.viewVisible()
                holder?.txvSuperFlexiOriginalValue?.text = "${flightLists?.get(position)?.currencyRcd} ${flightLists?.get(position)?.fareGroup?.superFlexi?.let { (it.totalChildFare ?: 0.0) + (it.discountChild ?: 0.0) }.formatPrice()}"
            }else{
                holder?.txvSuperFlexiOriginalValue?.viewGone()
            }

        }
    }


    /**
     * Each tier's row is hidden when that tier is absent from fareGroup. A null fareGroup hides
     * all three. Saver and flexi also hide the divider that follows them; superFlexi has none.
     */
    private fun updatePriceViews(holder: SearchListViewHolder?, position: Int) {

        val fareGroup = flightLists?.get(position)?.fareGroup

        if (fareGroup?.saver == null) {
            holder?.rllSaver?.viewGone()
            holder?.viewSplitOne?.viewGone()
        } else {
            holder?.rllSaver?.viewVisible()
            holder?.viewSplitOne?.viewVisible()
        }
        if (fareGroup?.flexi == null) {
            holder?.rllFlexi?.viewGone()
            holder?.viewSplitTwo?.viewGone()
        } else {
            holder?.rllFlexi?.viewVisible()
            holder?.viewSplitTwo?.viewVisible()
        }
        if (fareGroup?.superFlexi == null) {
            holder?.rllSuperFlexi?.viewGone()
        } else {
            holder?.rllSuperFlexi?.viewVisible()
        }
    }

    /**
     * Only the three known keys open the detail panel, so the when's else branch is reached only
     * for "superFlexi". The selected tier gets the selected icon and orange text, and the other
     * two are reset to unselected and black. Every branch sets all six views, because recycled
     * holders keep whatever a previous row left on them. The when yields the chosen tier object
     * that feeds the detail fields.
     */
    private fun updatePriceDetailViews(holder: SearchListViewHolder?, position: Int) {
        if (flightLists?.get(position)?.priceSelected == "saver" || flightLists?.get(position)?.priceSelected == "flexi" || flightLists?.get(position)?.priceSelected == "superFlexi") {

            val priceSelected = when (flightLists?.get(position)?.priceSelected) {
                "saver" -> {
                    holder?.txvSaverTitle?.leftDrawable(R.drawable.ic_btn_selected)
                    holder?.txvFlexiTitle?.leftDrawable(R.drawable.ic_btn_unselected)
                    holder?.txvSuperFlexiTitle?.leftDrawable(R.drawable.ic_btn_unselected)

                    holder?.txvSaver?.setTextColor(context, R.color.colorOrange)
                    holder?.txvSaverTitle?.setTextColor(context, R.color.colorOrange)
                    holder?.txvFlexi?.setTextColor(context, R.color.colorTextBlack)
                    holder?.txvFlexiTitle?.setTextColor(context, R.color.colorTextBlack)
                    holder?.txvSuperFlexi?.setTextColor(context, R.color.colorTextBlack)
                    holder?.txvSuperFlexiTitle?.setTextColor(context, R.color.colorTextBlack)

                    flightLists?.get(position)?.fareGroup?.saver
                }
                "flexi" -> {
                    holder?.txvSaverTitle?.leftDrawable(R.drawable.ic_btn_unselected)
                    holder?.txvFlexiTitle?.leftDrawable(R.drawable.ic_btn_selected)
                    holder?.txvSuperFlexiTitle?.leftDrawable(R.drawable.ic_btn_unselected)

                    holder?.txvSaver?.setTextColor(context, R.color.colorTextBlack)
                    holder?.txvSaverTitle?.setTextColor(context, R.color.colorTextBlack)
                    holder?.txvFlexi?.setTextColor(context, R.color.colorOrange)
                    holder?.txvFlexiTitle?.setTextColor(context, R.color.colorOrange)
                    holder?.txvSuperFlexi?.setTextColor(context, R.color.colorTextBlack)
                    holder?.txvSuperFlexiTitle?.setTextColor(context, R.color.colorTextBlack)

                    flightLists?.get(position)?.fareGroup?.flexi
                }
                else -> {
                    holder?.txvSaverTitle?.leftDrawable(R.drawable.ic_btn_unselected)
                    holder?.txvFlexiTitle?.leftDrawable(R.drawable.ic_btn_unselected)
                    holder?.txvSuperFlexiTitle?.leftDrawable(R.drawable.ic_btn_selected)

                    holder?.txvSaver?.setTextColor(context, R.color.colorTextBlack)
                    holder?.txvSaverTitle?.setTextColor(context, R.color.colorTextBlack)
                    holder?.txvFlexi?.setTextColor(context, R.color.colorTextBlack)
                    holder?.txvFlexiTitle?.setTextColor(context, R.color.colorTextBlack)
                    holder?.txvSuperFlexi?.setTextColor(context, R.color.colorOrange)
                    holder?.txvSuperFlexiTitle?.setTextColor(context, R.color.colorOrange)

                    flightLists?.get(position)?.fareGroup?.superFlexi
                }
            }

            // The mileage row appears only when showMileagePoint is exactly 1; null or any other
            // value hides it.
            if(priceSelected?.showMileagePoint != 1){
                holder?.rllMileage?.viewGone()
            }else{
                holder?.rllMileage?.viewVisible()
                // Reaching this branch means showMileagePoint was 1, so priceSelected is non-null
                // here. Missing point counts print as 0.
                holder?.txvGoldPoints?.text = context?.getString(R.string.fare_points, priceSelected.normalMileagePoint ?: 0)
                holder?.txvDiamondPoints?.text = context?.getString(R.string.fare_points, priceSelected.diamondMileagePoint ?: 0)
            }

            holder?.txvFareCode?.text = context?.getString(R.string.fare_code_value, priceSelected?.fareCode)

            // Any value other than 1, including null, is shown as non-refundable.
            if(priceSelected?.refundable != 1){
                holder?.txvRefundable?.text = context?.getString(R.string.non_refundable)
            }else{
                holder?.txvRefundable?.text = context?.getString(R.string.refundable)
            }

            // Baggage follows the same adult-first rule as the prices. With neither count set, the
            // weight text is left as it was.
            if (adult != null && adult >= 1) {
                holder?.txvWeight?.text = "${priceSelected?.adultWeightAllowance ?: 0} ${priceSelected?.weightUnit}"
            }else if (child != null && child >= 1){
                holder?.txvWeight?.text = "${priceSelected?.childWeightAllowance ?: 0} ${priceSelected?.weightUnit}"
            }


            holder?.rllPriceDetails?.viewVisible()

        } else {
            holder?.txvSaverTitle?.leftDrawable(R.drawable.ic_btn_unselected)
            holder?.txvFlexiTitle?.leftDrawable(R.drawable.ic_btn_unselected)
            holder?.txvSuperFlexiTitle?.leftDrawable(R.drawable.ic_btn_unselected)

            holder?.txvSaver?.setTextColor(context, R.color.colorTextBlack)
            holder?.txvSaverTitle?.setTextColor(context, R.color.colorTextBlack)
            holder?.txvFlexi?.setTextColor(context, R.color.colorTextBlack)
            holder?.txvFlexiTitle?.setTextColor(context, R.color.colorTextBlack)
            holder?.txvSuperFlexi?.setTextColor(context, R.color.colorTextBlack)
            holder?.txvSuperFlexiTitle?.setTextColor(context, R.color.colorTextBlack)

            holder?.rllPriceDetails?.viewGone()
        }
    }

    /**
     * Attaches click handlers for the three tiers and the refundable text. position and flight are
     * captured at bind time. Example: saver selected on row 2, then flexi clicked on row 5. Row
     * 2's priceSelected is cleared and redrawn, oldPosition becomes 5, row 5 becomes "flexi", and
     * the callback gets row 5 and its flexi tier. Clicking flexi on row 5 again sets it to null
     * and reports (null, null). Switching tiers within one row skips the clearing step and simply
     * replaces the key.
     */
    private fun handleClickListeners(holder: SearchListViewHolder?, position: Int) {

        val flight = flightLists?.get(position)
        holder?.rllSaver?.let {
            val disposable = it.clicks().subscribe(object : Consumer<Unit> {
                override fun accept(t: Unit?) {
                    // Clear the selection of the previously selected row
                    if (oldPosition != null && oldPosition != position) {
                        // The check above already excludes null, so the 0 fallback here only
                        // satisfies the nullable type.
                        flightLists?.get(oldPosition ?: 0)?.priceSelected = null
                        notifyItemChanged(oldPosition ?: 0)
                    }
                    // Recorded before toggling, so the next click on any other row knows which row
                    // to clear.
                    oldPosition = position
                    // Clicking the selected fare again deselects it
                    flight?.priceSelected =
                        if (flight?.priceSelected == "saver") null else "saver"
                    if (flight?.priceSelected == null) {
                        onPriceSelected(null, null)
                    } else {
                        onPriceSelected(flight, flight?.fareGroup?.saver)
                    }
                    // Rebinding this row redraws icons, colors and the detail panel from the
                    // updated priceSelected.
                    notifyItemChanged(position)
                }
            })
            compositeDisposable?.add(disposable)
        }

        holder?.rllFlexi?.let {
            val disposable = it.clicks().subscribe(object : Consumer<Unit> {
                override fun accept(t: Unit?) {
                    if (oldPosition != null && oldPosition != position) {
                        flightLists?.get(oldPosition ?: 0)?.priceSelected = null
                        notifyItemChanged(oldPosition ?: 0)
                    }
                    // Same flow as the saver handler, using the "flexi" key and tier.
                    oldPosition = position
                    flight?.priceSelected =
                        if (flight?.priceSelected == "flexi") null else "flexi"
                    if (flight?.priceSelected == null) {
                        onPriceSelected(null, null)
                    } else {
                        onPriceSelected(flight, flight?.fareGroup?.flexi)
                    }
                    notifyItemChanged(position)
                }
            })
            compositeDisposable?.add(disposable)
        }

        holder?.rllSuperFlexi?.let {
            val disposable = it.clicks().subscribe(object : Consumer<Unit> {
                override fun accept(t: Unit?) {
                    if (oldPosition != null && oldPosition != position) {
                        flightLists?.get(oldPosition ?: 0)?.priceSelected = null
                        notifyItemChanged(oldPosition ?: 0)
                    }
                    // Same flow again for the "superFlexi" key and tier.
                    oldPosition = position
                    flight?.priceSelected =
                        if (flight?.priceSelected == "superFlexi") null else "superFlexi"
                    if (flight?.priceSelected == null) {
                        onPriceSelected(null, null)
                    } else {
                        onPriceSelected(flight, flight?.fareGroup?.superFlexi)
                    }
                    notifyItemChanged(position)
                }
            })
            compositeDisposable?.add(disposable)
        }

        // Tapping the refundable text looks up the currently selected tier. The refund description
        // dialog appears only when that tier's refundable value is 1. With no selection, or a
        // non-refundable tier, the tap does nothing.
        holder?.txvRefundable?.let {
            val disposable = it.clicks().subscribe(object : Consumer<Unit>{
                override fun accept(t: Unit?) {
                    val refundableObject = when(flight?.priceSelected){
                        "saver" -> flight?.fareGroup?.saver
                        "flexi" -> flight?.fareGroup?.flexi
                        "superFlexi" -> flight?.fareGroup?.superFlexi
                        else -> null
                    }
                    if(refundableObject?.refundable == 1){
                        // refundableObject is non-null here because its refundable value matched
                        // 1.
                        DialogUtils.showAlertDialog(context,refundableObject.refundDescription,{},{})
                    }
                }
            })
            compositeDisposable?.add(disposable)
        }
    }
}
