/*
 * A RecyclerView adapter that draws a list of AddVehicle entries as title rows, expandable
 * vehicle-booking cards, a continue button or an empty row, chosen by each entry's type. The
 * entries in addVehicleList hold all row state. AddVehicleViewHolder reports user actions back
 * through this adapter as AddVehicleListener, the adapter changes the matching entry and calls
 * notifyItemChanged, and onBindViewHolder redraws the card from that entry. onFromClicked picks
 * vehicle data out of vehicleDetails and passes it to vehicleClickListener, and the host then
 * calls updateVehicleLocation to fill in the per-type pax labels, prices and ids.
 */
package com.ralbelor.yetiairlines.feature.shared.adapter.addVehicle

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.shared.adapter.button.ButtonViewHolder
import com.ralbelor.yetiairlines.feature.shared.adapter.empty.EmptyViewHolder
import com.ralbelor.yetiairlines.feature.shared.adapter.title.TitleViewHolder
import com.ralbelor.yetiairlines.feature.shared.base.BaseViewHolder
import com.ralbelor.yetiairlines.feature.shared.model.model.AddVehicle
import com.ralbelor.yetiairlines.feature.shared.model.response.vehicle.Vehicle
import com.ralbelor.yetiairlines.feature.shared.model.response.vehicle.VehicleResponse
import com.ralbelor.yetiairlines.feature.shared.model.response.vehicle.VehicleType
import com.ralbelor.yetiairlines.utils.constants.types.AddVehicleTypeConstants
import com.ralbelor.yetiairlines.utils.extensions.bottomDrawable
import com.ralbelor.yetiairlines.utils.extensions.formatPrice
import com.ralbelor.yetiairlines.utils.extensions.toPxFromDp
import com.ralbelor.yetiairlines.utils.extensions.viewGone
import com.ralbelor.yetiairlines.utils.extensions.viewVisible
import com.ralbelor.yetiairlines.utils.listeners.AddVehicleListener
import com.ralbelor.yetiairlines.utils.listeners.VehicleClickListener
import io.reactivex.disposables.CompositeDisposable

/**
 * context may be null; binding then still sets texts and visibility but skips the colour tints and
 * the vehicle-count markers.
 */
class AddVehicleAdapter(private val context: Context?, private val addVehicleList: List<AddVehicle>?, private val vehicleClickListener: VehicleClickListener?) : RecyclerView.Adapter<BaseViewHolder>(), AddVehicleListener {
    /**
     * Null until the adapter is attached; whatever value it has when a holder is created is the
     * one handed to AddVehicleViewHolder and ButtonViewHolder.
     */
    private var compositeDisposable: CompositeDisposable? = null

    /**
     * Vehicle data per leg that onFromClicked reads; while it is null the listener receives null
     * lists.
     */
    var vehicleDetails: VehicleResponse? = null



    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // A fresh instance is made on each attach because an RxJava CompositeDisposable that has
        // been disposed disposes anything added to it straight away.
        compositeDisposable = CompositeDisposable()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        compositeDisposable?.dispose()
        super.onDetachedFromRecyclerView(recyclerView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // viewType comes from getItemViewType; any value other than the three sections, including
        // the 0 returned for out-of-range positions, gets the empty layout.
        val viewHolder: BaseViewHolder = when (viewType) {
            // title
            AddVehicleTypeConstants.sectionTitle -> {
                val view = inflater.inflate(R.layout.adapter_text, parent, false)
                // Title rows have no button action, so the callback is an empty lambda.
                TitleViewHolder(view, onBtnClicked = {})
            }
            // vehicle item
            AddVehicleTypeConstants.sectionAddVehicle -> {
                val view = inflater.inflate(R.layout.adapter_add_vehicle, parent, false)
                // The holder gets the shared list and this adapter as its listener, so its
                // callbacks return here with the row position.
                AddVehicleViewHolder(view, context, compositeDisposable, addVehicleList, this)
            }
            // continue button
            AddVehicleTypeConstants.sectionContinue -> {
                val view = inflater.inflate(R.layout.adapter_button, parent, false)
                // The continue button only forwards to vehicleClickListener; the adapter itself
                // keeps no state for it.
                ButtonViewHolder(view, compositeDisposable) { vehicleClickListener?.onContinueClicked() }
            }
            else -> {
                val view = inflater.inflate(R.layout.adapter_empty, parent, false)
                EmptyViewHolder(view)
            }

        }
        return viewHolder
    }

    override fun onBindViewHolder(baseViewHolder: BaseViewHolder, position: Int) {

        // Continue and empty rows have nothing to bind, so only titles and vehicle cards are
        // populated.
        when (getItemViewType(position)) {
            AddVehicleTypeConstants.sectionTitle -> populateTitle(baseViewHolder, position)
            AddVehicleTypeConstants.sectionAddVehicle -> populateAddVehicle(baseViewHolder, position)
            else -> return
        }
    }

    override fun getItemCount(): Int {
        // The count is just the list size, so the continue button and the titles must be entries
        // in the list itself.
        return addVehicleList?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        if (position >= (addVehicleList?.size ?: 0)) {
            return 0
        }
        val vehicle = addVehicleList?.get(position)
        val vehicleType = vehicle?.type
        // Types other than the three known ones fall back to RecyclerView's default view type, 0.
        return when (vehicleType) {
            AddVehicleTypeConstants.typeTitle -> AddVehicleTypeConstants.sectionTitle
            AddVehicleTypeConstants.typeAddVehicle -> AddVehicleTypeConstants.sectionAddVehicle
            AddVehicleTypeConstants.typeContinue -> AddVehicleTypeConstants.sectionContinue
            else -> super.getItemViewType(position)
        }
    }

    private fun populateTitle(baseViewHolder: BaseViewHolder, position: Int) {
        val titleViewHolder = baseViewHolder as? TitleViewHolder
        titleViewHolder?.rllTitle?.setBackgroundColor(Color.WHITE)
        titleViewHolder?.txvTitle?.text = addVehicleList?.get(position)?.title
        // The 8dp top margin is converted to pixels and the params are set again on every bind.
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            setMargins(0, 8.toPxFromDp(context), 0, 0)
        }
        titleViewHolder?.rllTitle?.layoutParams = params
    }

    private fun populateAddVehicle(baseViewHolder: BaseViewHolder, position: Int) {
        val addVehicleViewHolder = baseViewHolder as? AddVehicleViewHolder
        val addVehicle = addVehicleList?.get(position)
        // A null isChecked shows as unchecked.
        addVehicleViewHolder?.chbVehicle?.isChecked = addVehicle?.isChecked == true
        addVehicleViewHolder?.txvPlace?.text = addVehicle?.pickUpLocation
        addVehicleViewHolder?.txvDate?.text = addVehicle?.pickUpTime
        // Arrival legs are drop-offs, so when from is null the label falls back to the "to" text
        // and the address hint asks for a drop-off address; every other departure type uses "from"
        // and a pickup hint.
        if (addVehicle?.departureType == AddVehicleTypeConstants.arrival || addVehicle?.departureType == AddVehicleTypeConstants.returnArrival) {
            addVehicleViewHolder?.txvFrom?.text = addVehicle?.from
                    ?: context?.getText(R.string.to)
            addVehicleViewHolder?.edtPickUpAddress?.hint = context?.getString(R.string.drop_off_address)

        } else {
            addVehicleViewHolder?.txvFrom?.text = addVehicle?.from
                    ?: context?.getText(R.string.from)
            addVehicleViewHolder?.edtPickUpAddress?.hint = context?.getString(R.string.pickup_address)

        }
        addVehicleViewHolder?.txvCarMax?.text = addVehicle?.carPax
        addVehicleViewHolder?.txvVanMax?.text = addVehicle?.vanPax
        addVehicleViewHolder?.txvHiaceMax?.text = addVehicle?.hiacePax

        // Whether the card is open comes from the entry's expanded flag, which
        // onExpandCollapseClick toggles.
        addVehicleViewHolder?.expandCollapse(position)
        updateVehicleSelectedView(addVehicleViewHolder, addVehicle)
        updateNumberOfVehiclesView(addVehicleViewHolder, addVehicle)
        val vehicleSelected = addVehicle?.vehicleSelected

        // The price is picked by the selected vehicle name as a plain string; any other value, or
        // no selection, gives null.
        val vehiclePrice = when (vehicleSelected) {
            "car" -> addVehicle?.carPrice
            "van" -> addVehicle?.vanPrice
            "hiace" -> addVehicle?.hiacePrice
            else -> null
        }
        // totalPrice is written back into the entry during binding, so it stays current only for
        // rows that have been bound. Example: vanPrice 30 with numberOfVehicle 2 gives 60, and a
        // null count counts as 1, giving 30.
        addVehicle?.totalPrice = vehiclePrice?.times(addVehicle?.numberOfVehicle ?: 1)

        // With no total the text starts with "0", and a missing currency leaves only a trailing
        // space.
        addVehicleViewHolder?.txvPrice?.text = "${addVehicle?.totalPrice?.formatPrice() ?: "0"} ${addVehicle?.priceCurrency ?: ""}"

        val pickUpAddress = addVehicle?.pickUpAddress
        // Holders are recycled, so the field is cleared explicitly when the entry has no address,
        // keeping another row's text from showing.
        if (!pickUpAddress.isNullOrBlank()) {
            addVehicleViewHolder?.edtPickUpAddress?.setText(pickUpAddress)
        } else {
            addVehicleViewHolder?.edtPickUpAddress?.setText(null)
        }
        val mobile = addVehicle?.mobile
        if (!mobile.isNullOrBlank()) {
            addVehicleViewHolder?.edtMobileNumber?.setText(mobile)
        } else {
            addVehicleViewHolder?.edtMobileNumber?.setText(null)
        }
    }

    /**
     * Each vehicle option is shown only when updateVehicleLocation has set its pax label.
     */
    private fun updateVehicleSelectedView(addVehicleViewHolder: AddVehicleViewHolder?, addVehicle: AddVehicle?) {

        addVehicleViewHolder?.rllCar?.let {
            if (addVehicle?.carPax == null) {
                it.viewGone()
            } else {
                it.viewVisible()
            }
        }
        addVehicleViewHolder?.rllVan?.let {
            if (addVehicle?.vanPax == null) {
                it.viewGone()
            } else {
                it.viewVisible()
            }
        }
        addVehicleViewHolder?.rllHiace?.let {
            if (addVehicle?.hiacePax == null) {
                it.viewGone()
            } else {
                it.viewVisible()
            }
        }
        addVehicleViewHolder?.txvNoVehicles?.let {
            // The "no vehicles" message appears only when none of the three options has a pax
            // label.
            if (addVehicle?.carPax == null && addVehicle?.vanPax == null && addVehicle?.hiacePax == null) {
                it.viewVisible()
            } else {
                it.viewGone()
            }
        }

        // Colours need a context; visibility above has already been set.
        if (context == null) {
            return
        }
        val greenColor = ContextCompat.getColor(context, R.color.colorGreen)
        val borderColor = ContextCompat.getColor(context, R.color.colorBorder)
        var carColor = borderColor
        var vanColor = borderColor
        var hiaceColor = borderColor
        // Only the selected option turns green, and an unknown or null selection leaves all three
        // in the border colour.
        when (addVehicle?.vehicleSelected) {
            "car" -> carColor = greenColor
            "van" -> vanColor = greenColor
            "hiace" -> hiaceColor = greenColor
        }
        addVehicleViewHolder?.rllCar?.backgroundTintList = ColorStateList.valueOf(carColor)
        addVehicleViewHolder?.imvCar?.imageTintList = ColorStateList.valueOf(carColor)
        addVehicleViewHolder?.txvCar?.setTextColor(carColor)
        addVehicleViewHolder?.txvCarMax?.setTextColor(carColor)

        addVehicleViewHolder?.rllVan?.backgroundTintList = ColorStateList.valueOf(vanColor)
        addVehicleViewHolder?.imvVan?.imageTintList = ColorStateList.valueOf(vanColor)
        addVehicleViewHolder?.txvVan?.setTextColor(vanColor)
        addVehicleViewHolder?.txvVanMax?.setTextColor(vanColor)

        addVehicleViewHolder?.rllHiace?.backgroundTintList = ColorStateList.valueOf(hiaceColor)
        addVehicleViewHolder?.imvHiace?.imageTintList = ColorStateList.valueOf(hiaceColor)
        addVehicleViewHolder?.txvHiace?.setTextColor(hiaceColor)
        addVehicleViewHolder?.txvHiaceMax?.setTextColor(hiaceColor)
    }

    private fun updateNumberOfVehiclesView(addVehicleViewHolder: AddVehicleViewHolder?, addVehicle: AddVehicle?) {
        if (context == null) {
            return
        }

        val numberOfVehicle = addVehicle?.numberOfVehicle
        // Only counts 1 to 4 have a marker, so any other count leaves the drawables from whatever
        // this recycled holder showed before.
        if (numberOfVehicle == null || numberOfVehicle !in 1..4) {
            return
        }

        // The view at index + 1 equal to the count gets the selected drawable; for example, a
        // count of 3 marks txvThree and unmarks the other three.
        listOf(addVehicleViewHolder?.txvOne, addVehicleViewHolder?.txvTwo, addVehicleViewHolder?.txvThree, addVehicleViewHolder?.txvFour).forEachIndexed { index, textView ->
            textView?.bottomDrawable(if (index + 1 == numberOfVehicle) R.drawable.ic_vehicle_selected else R.drawable.ic_vehicle_unselected)
        }

    }

    override fun onExpandCollapseClick(position: Int) {
        // A null expanded counts as collapsed, so the first click opens the card.
        val isExpanded = addVehicleList?.get(position)?.expanded
        addVehicleList?.get(position)?.expanded = isExpanded != true
        notifyItemChanged(position)
    }

    /**
     * A non-null status sets the flag and rebinds the row; a null status flips the stored flag and
     * returns without a rebind.
     */
    override fun setChecked(position: Int, checkStatus: Boolean?) {
        val addVehicle = addVehicleList?.get(position)
        if (checkStatus != null) {
            addVehicle?.isChecked = checkStatus
        } else {
            // The elvis return leaves early when the entry or its isChecked is null, so nothing is
            // flipped.
            addVehicle?.isChecked = !(addVehicle?.isChecked ?: return)
        }
        if (checkStatus == null) {
            return
        }
        notifyItemChanged(position)
    }

    override fun onFromClicked(position: Int) {
        val departureType = addVehicleList?.get(position)?.departureType
        var vehicleList: List<Vehicle>? = null
        var vehicleTypeList: List<VehicleType>? = null
        // A departure type outside these four sends null for both lists.
        when (departureType) {
            AddVehicleTypeConstants.departure -> {
                vehicleList = vehicleDetails?.fromVehicle
                vehicleTypeList = vehicleDetails?.fromVehicleType
            }
            AddVehicleTypeConstants.arrival -> {
                vehicleList = vehicleDetails?.toVehicle
                vehicleTypeList = vehicleDetails?.toVehicleType
            }
            AddVehicleTypeConstants.returnDeparture -> {
                vehicleList = vehicleDetails?.returnFromVehicle
                vehicleTypeList = vehicleDetails?.returnFromVehicleType
            }
            AddVehicleTypeConstants.returnArrival -> {
                vehicleList = vehicleDetails?.returnToVehicle
                vehicleTypeList = vehicleDetails?.returnToVehicleType
            }
        }
        vehicleClickListener?.onFromClicked(position, vehicleList, vehicleTypeList)
    }

    override fun onVehicleTypeClicked(position: Int, vehicleType: String?) {
        val addVehicle = addVehicleList?.get(position)
        addVehicle?.vehicleSelected = vehicleType
        // The id comes from the per-type ids that updateVehicleLocation stored; an unknown type
        // clears it.
        addVehicle?.vehicleSelectedId = when (vehicleType) {
            "car" -> addVehicle?.carId
            "van" -> addVehicle?.vanId
            "hiace" -> addVehicle?.hiaceId
            else -> null
        }
        // Choosing a vehicle checks an unchecked row, and setChecked(true) already rebinds it, so
        // the explicit notify is needed only on the other branch.
        if (addVehicle?.isChecked == false) {
            setChecked(position, true)
        } else {
            notifyItemChanged(position)
        }
    }

    override fun onNumberOfVehiclesClicked(position: Int, numberOfVehicles: Int) {
        val addVehicle = addVehicleList?.get(position)
        addVehicle?.numberOfVehicle = numberOfVehicles
        if (addVehicle?.isChecked == false) {
            setChecked(position, true)
        } else {
            notifyItemChanged(position)
        }
    }

    /**
     * Typing updates the entry without a rebind; only an unchecked row is rebound, through
     * setChecked.
     */
    override fun onPickupAddressTextChange(position: Int, pickUpAddress: String?) {
        val addVehicle = addVehicleList?.get(position)
        addVehicle?.pickUpAddress = pickUpAddress
        if (addVehicle?.isChecked == false) {
            setChecked(position, true)
        }
    }

    /**
     * Clearing the address does not uncheck the row.
     */
    override fun onPickupAddressTextRemoved(position: Int) {
        val addVehicle = addVehicleList?.get(position)
        addVehicle?.pickUpAddress = null
    }

    override fun onMobileTextChange(position: Int, mobileNumber: String?) {
        val addVehicle = addVehicleList?.get(position)
        addVehicle?.mobile = mobileNumber
        if (addVehicle?.isChecked == false) {
            setChecked(position, true)
        }
    }

    /**
     * Like the address, clearing the mobile number leaves the checked state unchanged.
     */
    override fun onMobileTextRemoved(position: Int) {
        val addVehicle = addVehicleList?.get(position)
        addVehicle?.mobile = null
    }

    /**
     * Fills the card's options from the chosen vehicle: each type in vehicleTypeList gets a pax
     * label, and a price and id taken from the vehicle's price entry with the same id. If the list
     * is null, only the currency changes.
     */
    fun updateVehicleLocation(position: Int, vehicle: Vehicle?, vehicleTypeList: List<VehicleType>?) {
        val addVehicle = addVehicleList?.get(position)
        addVehicle?.priceCurrency = vehicle?.currency
        if (vehicleTypeList != null) {
            for (vehicleType in vehicleTypeList) {
                val vehiclePrice = vehicle?.vehiclePrice
                // If no price entry has this type's id, the pax label is still set but the price
                // and id become null.
                val vehicleSelectedPrice = vehiclePrice?.firstOrNull { it.id == vehicleType.id }
                when {
                    // Names are compared without case, so "Car" and "CAR" both fill the car
                    // fields.
                    vehicleType.name.equals("car", ignoreCase = true) -> {
                        addVehicle?.carPax = context?.getString(R.string.max_pax, vehicleType.maxPax ?: 0)
                        addVehicle?.carPrice = vehicleSelectedPrice?.price
                        addVehicle?.carId = vehicleSelectedPrice?.id
                    }
                    vehicleType.name.equals("van", ignoreCase = true) -> {
                        addVehicle?.vanPax = context?.getString(R.string.max_pax, vehicleType.maxPax
                                ?: 0)
                        addVehicle?.vanPrice = vehicleSelectedPrice?.price
                        addVehicle?.vanId = vehicleSelectedPrice?.id
                    }
                    vehicleType.name.equals("hiace", ignoreCase = true) -> {
                        addVehicle?.hiacePax = context?.getString(R.string.max_pax, vehicleType.maxPax
                                ?: 0)
                        addVehicle?.hiacePrice = vehicleSelectedPrice?.price
                        addVehicle?.hiaceId = vehicleSelectedPrice?.id
                    }
                    else -> {
                        // An unknown type name clears all three options and the currency,
                        // including ones already filled earlier in this loop. Example: types [car,
                        // bus, van] set car, clear everything at bus, then set van, leaving only
                        // van.
                        addVehicle?.carPax = null
                        addVehicle?.carPrice = null
                        addVehicle?.carId = null
                        addVehicle?.vanPax = null
                        addVehicle?.vanPrice = null
                        addVehicle?.vanId = null
                        addVehicle?.hiacePax = null
                        addVehicle?.hiacePrice = null
                        addVehicle?.hiaceId = null
                        addVehicle?.priceCurrency = null
                    }
                }
            }
        }
        // A default is chosen only when neither the selection nor its id is set, preferring car,
        // then van, then hiace, by whichever has a pax label.
        if (addVehicle?.vehicleSelected == null && addVehicle?.vehicleSelectedId == null) {
            val vehicleSelected = when {
                addVehicle?.carPax != null -> "car"
                addVehicle?.vanPax != null -> "van"
                addVehicle?.hiacePax != null -> "hiace"
                else -> null
            }
            addVehicle?.vehicleSelected = vehicleSelected
            addVehicle?.vehicleSelectedId = when (vehicleSelected) {
                "car" -> addVehicle?.carId
                "van" -> addVehicle?.vanId
                "hiace" -> addVehicle?.hiaceId
                else -> null
            }
        }
        // A null or true isChecked just rebinds; an unchecked row is checked, and setChecked
        // rebinds it.
        if (addVehicle?.isChecked != false) {
            notifyItemChanged(position)
        } else {
            setChecked(position, true)
        }
    }
}
