/*
 * Binds one vehicle-booking row in a RecyclerView: it looks up its child views once, sends each
 * tap or text edit to the listener along with the row's adapter position, and sets the expanded or
 * collapsed layout from the shared list. Every click stream is throttled and its subscription is
 * added to the shared CompositeDisposable, so whoever owns that container ends them. The holder
 * keeps no row state itself. expandCollapse reads the item's expanded flag and departure type at
 * call time, so the list must already hold the listener's changes for the row to show them.
 */
package com.ralbelor.yetiairlines.feature.shared.adapter.addVehicle

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.shared.base.BaseViewHolder
import com.ralbelor.yetiairlines.feature.shared.model.model.AddVehicle
import com.ralbelor.yetiairlines.utils.constants.types.AddVehicleTypeConstants
import com.ralbelor.yetiairlines.utils.extensions.afterTextChanged
import com.ralbelor.yetiairlines.utils.extensions.throttle
import com.ralbelor.yetiairlines.utils.extensions.toPxFromDp
import com.ralbelor.yetiairlines.utils.extensions.viewGone
import com.ralbelor.yetiairlines.utils.extensions.viewVisible
import com.ralbelor.yetiairlines.utils.listeners.AddVehicleListener
import com.jakewharton.rxbinding3.view.clicks

import io.reactivex.disposables.CompositeDisposable

/**
 * Every constructor argument is nullable. With a null listener, events are dropped quietly. With a
 * null CompositeDisposable, subscriptions are still made but nothing collects them.
 */
class AddVehicleViewHolder(itemView: View,
                           private val context: Context?,
                           compositeDisposable: CompositeDisposable?,
                           private val addVehicleList: List<AddVehicle>?,
                           addVehicleListener: AddVehicleListener?) : BaseViewHolder(itemView) {


    /**
     * Each lookup happens once per holder and may be null if the inflated layout lacks that id,
     * which is why every use below goes through a safe call.
     */
    val rllAddVehicle = itemView.findViewById<RelativeLayout>(R.id.rllAddVehicle)
    val chbVehicle = itemView.findViewById<CheckBox>(R.id.chbVehicle)
    val txvPlace = itemView.findViewById<TextView>(R.id.txvPlace)
    val txvDate = itemView.findViewById<TextView>(R.id.txvDate)
    val txvFrom = itemView.findViewById<TextView>(R.id.txvFrom)
    val rllVehicleInfo = itemView.findViewById<RelativeLayout>(R.id.rllVehicleInfo)


    /**
     * The car, van and hiace groups share one shape: container, icon, label and max text. Only the
     * container of each group gets a click handler here.
     */
    val rllCar = itemView.findViewById<RelativeLayout>(R.id.rllCar)
    val imvCar = itemView.findViewById<ImageView>(R.id.imvCar)
    val txvCar = itemView.findViewById<TextView>(R.id.txvCar)
    val txvCarMax = itemView.findViewById<TextView>(R.id.txvCarMax)

    val rllVan = itemView.findViewById<RelativeLayout>(R.id.rllVan)
    val imvVan = itemView.findViewById<ImageView>(R.id.imvVan)
    val txvVan = itemView.findViewById<TextView>(R.id.txvVan)
    val txvVanMax = itemView.findViewById<TextView>(R.id.txvVanMax)


    val rllHiace = itemView.findViewById<RelativeLayout>(R.id.rllHiace)
    val imvHiace = itemView.findViewById<ImageView>(R.id.imvHiace)
    val txvHiace = itemView.findViewById<TextView>(R.id.txvHiace)
    val txvHiaceMax = itemView.findViewById<TextView>(R.id.txvHiaceMax)

    val txvNoVehicles = itemView.findViewById<TextView>(R.id.txvNoVehicles)

    /**
     * These four labels pick a vehicle count, and each sends its fixed number, 1 to 4, to the
     * listener.
     */
    val txvOne = itemView.findViewById<TextView>(R.id.txvOne)
    val txvTwo = itemView.findViewById<TextView>(R.id.txvTwo)
    val txvThree = itemView.findViewById<TextView>(R.id.txvThree)
    val txvFour = itemView.findViewById<TextView>(R.id.txvFour)

    val txvPrice = itemView.findViewById<TextView>(R.id.txvPrice)

    val edtPickUpAddress = itemView.findViewById<EditText>(R.id.edtPickUpAddress)
    val edtMobileNumber = itemView.findViewById<EditText>(R.id.edtMobileNumber)


    /**
     * adapterPosition is read inside each callback when the event fires, not at construction. A
     * recycled holder therefore reports the row it currently shows, and the value can be
     * RecyclerView.NO_POSITION (-1) if the item was already removed.
     */
    init {
        rllAddVehicle?.clicks()?.throttle()?.apply {
            val disposable = this.subscribe {
                addVehicleListener?.onExpandCollapseClick(adapterPosition)
            }
            compositeDisposable?.add(disposable)
        }
        chbVehicle?.clicks()?.throttle()?.apply {
            val disposable = this.subscribe {
                // The second argument to setChecked is passed as null here.
                addVehicleListener?.setChecked(adapterPosition, null)
            }
            compositeDisposable?.add(disposable)
        }
        txvFrom?.clicks()?.throttle()?.apply {
            val disposable = this.subscribe {
                addVehicleListener?.onFromClicked(adapterPosition)
            }
            compositeDisposable?.add(disposable)
        }
        rllCar?.clicks()?.throttle()?.apply {
            val disposable = this.subscribe {
                // Vehicle types reach the listener as the literal keys "car", "van" and "hiace",
                // so the receiving code must match these strings exactly.
                addVehicleListener?.onVehicleTypeClicked(adapterPosition, "car")
            }
            compositeDisposable?.add(disposable)
        }
        rllVan?.clicks()?.throttle()?.apply {
            val disposable = this.subscribe {
                addVehicleListener?.onVehicleTypeClicked(adapterPosition, "van")
            }
            compositeDisposable?.add(disposable)
        }
        rllHiace?.clicks()?.throttle()?.apply {
            val disposable = this.subscribe {
                addVehicleListener?.onVehicleTypeClicked(adapterPosition, "hiace")
            }
            compositeDisposable?.add(disposable)
        }
        txvOne?.clicks()?.throttle()?.apply {
            val disposable = this.subscribe {
                addVehicleListener?.onNumberOfVehiclesClicked(adapterPosition, 1)
            }
            compositeDisposable?.add(disposable)
        }
        txvTwo?.clicks()?.throttle()?.apply {
            val disposable = this.subscribe {
                addVehicleListener?.onNumberOfVehiclesClicked(adapterPosition, 2)
            }
            compositeDisposable?.add(disposable)
        }
        txvThree?.clicks()?.throttle()?.apply {
            val disposable = this.subscribe {
                addVehicleListener?.onNumberOfVehiclesClicked(adapterPosition, 3)
            }
            compositeDisposable?.add(disposable)
        }
        txvFour?.clicks()?.throttle()?.apply {
            val disposable = this.subscribe {
                addVehicleListener?.onNumberOfVehiclesClicked(adapterPosition, 4)
            }
            compositeDisposable?.add(disposable)
        }
        // Blank text goes to the removal callback instead of the change callback. Both an empty
        // field and a field holding only "  " call onPickupAddressTextRemoved.
        edtPickUpAddress?.afterTextChanged{
            if (!it.isNullOrBlank()) {
                addVehicleListener?.onPickupAddressTextChange(adapterPosition, it)
            } else {
                addVehicleListener?.onPickupAddressTextRemoved(adapterPosition)
            }
        }
        // Works the same way as the pickup address: non-blank text calls onMobileTextChange, and
        // blank text calls onMobileTextRemoved.
        edtMobileNumber?.afterTextChanged {
            if (!it.isNullOrBlank()) {
                addVehicleListener?.onMobileTextChange(adapterPosition, it)
            } else {
                addVehicleListener?.onMobileTextRemoved(adapterPosition)
            }
        }

    }

    /**
     * position must be a valid index into addVehicleList, otherwise get throws. If the list itself
     * is null, vehicle is null, so the row shows collapsed with a zero margin.
     */
    fun expandCollapse(position: Int) {
        var margin = 0
        val vehicle = addVehicleList?.get(position)
        // Only arrival and returnArrival rows get a 2dp top margin. Every other departure type, or
        // a null one, keeps 0.
        when(vehicle?.departureType){
            AddVehicleTypeConstants.arrival-> margin = 2.toPxFromDp(context)
            AddVehicleTypeConstants.returnArrival-> margin = 2.toPxFromDp(context)
        }
        val expanded = vehicle?.expanded
        // expanded is nullable, so a null flag counts as collapsed, the same as false.
        if (expanded == true) {
            rllVehicleInfo?.viewVisible()
        } else {
            rllVehicleInfo?.viewGone()
        }
        // A fresh WRAP_CONTENT params object replaces the header's params on every call, so the
        // top margin is reset to 0 or 2dp each time instead of building up.
        val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.setMargins(0, margin, 0, 0)
        rllAddVehicle?.layoutParams = layoutParams
    }


}
