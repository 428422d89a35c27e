/*
 * Holds the name label of a vehicle row and turns taps on it into position callbacks, adding the
 * subscription to the adapter's shared composite so it is disposed with the others.
 */
package com.ralbelor.yetiairlines.feature.shared.adapter.vehicleLocation

import android.view.View
import android.widget.TextView
import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.shared.base.BaseViewHolder
import com.ralbelor.yetiairlines.utils.extensions.throttle
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.disposables.CompositeDisposable

class VehicleLocationViewHolder(itemView: View, compositeDisposable: CompositeDisposable?, private val onVehicleLocationClicked: (Int) -> Unit) : BaseViewHolder(itemView) {
    val txvVehicleLocation = itemView.findViewById<TextView>(R.id.txvVehicleLocation)

    init {

        // Taps pass through throttle(), and adapterPosition is read at tap time rather than at
        // creation.
        val txvVehicleLocationClick = txvVehicleLocation?.clicks()?.throttle()?.subscribe {
            onVehicleLocationClicked(adapterPosition)
        }
        if (txvVehicleLocationClick != null && compositeDisposable != null) {
            compositeDisposable.add(txvVehicleLocationClick)
        }
    }
}
