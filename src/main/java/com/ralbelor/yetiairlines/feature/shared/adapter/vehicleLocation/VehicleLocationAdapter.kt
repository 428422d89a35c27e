/*
 * Shows a list of vehicles as rows of names and reports taps back to the caller as Vehicle items.
 * A CompositeDisposable is created when the adapter attaches to a RecyclerView. It is handed to
 * each new view holder so the holder can register its click subscription, and it is disposed on
 * detach. The holder reports only an adapter position, which the adapter maps back to the Vehicle
 * at that index.
 */
package com.ralbelor.yetiairlines.feature.shared.adapter.vehicleLocation

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.shared.base.BaseViewHolder
import com.ralbelor.yetiairlines.feature.shared.model.response.vehicle.Vehicle
import io.reactivex.disposables.CompositeDisposable

class VehicleLocationAdapter(private val vehicleLocationList: List<Vehicle>?, private val onVehicleLocationClicked: (Vehicle?) -> Unit) : RecyclerView.Adapter<BaseViewHolder>() {

    /**
     * Null until attachment; a holder created while this is null keeps its click subscription
     * outside any composite.
     */
    private var compositeDisposable: CompositeDisposable? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        compositeDisposable = CompositeDisposable()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        compositeDisposable?.dispose()
        super.onDetachedFromRecyclerView(recyclerView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VehicleLocationViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_vehicle_location, parent, false)
        return VehicleLocationViewHolder(
            view,
            compositeDisposable
        ) { pos ->
            onVehicleLocationClicked(vehicleLocationList?.get(pos))
        }
    }

    override fun onBindViewHolder(baseViewHolder: BaseViewHolder, position: Int) {
        val viewHolder = baseViewHolder as? VehicleLocationViewHolder
        val data = vehicleLocationList?.get(position)

        viewHolder?.txvVehicleLocation?.text = data?.name
    }

    override fun getItemCount(): Int {
        return vehicleLocationList?.size ?: 0
    }
}
