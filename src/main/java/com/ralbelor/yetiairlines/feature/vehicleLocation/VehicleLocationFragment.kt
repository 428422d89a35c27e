/*
 * Shows a dialog with the vehicles from vehicleLocationList in a vertical RecyclerView, and
 * tapping one passes that vehicle to onVehicleLocationClicked and closes the dialog. The caller
 * must set the list and the callback before the view is created, because initRecyclerView reads
 * both during onViewCreated. onResume then sizes the dialog window to the screen minus fixed
 * margins. A non-null empty list shows a white "not found" error panel instead of rows.
 */
package com.ralbelor.yetiairlines.feature.vehicleLocation

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.shared.adapter.vehicleLocation.VehicleLocationAdapter
import com.ralbelor.yetiairlines.feature.shared.model.response.vehicle.Vehicle
import com.ralbelor.yetiairlines.utils.extensions.toPxFromDp
import com.ralbelor.yetiairlines.utils.extensions.viewGone
import com.ralbelor.yetiairlines.utils.extensions.viewVisible
import com.ralbelor.yetiairlines.utils.util.Utils
import kotlinx.android.synthetic.main.fragment_vehicle_location.view.*

class VehicleLocationFragment : DialogFragment() {

    private var vehicleLocationAdapter: VehicleLocationAdapter? = null
    // Read once, when the adapter is built in onViewCreated, so later reassignments do not refresh
    // the rows.
    var vehicleLocationList: List<Vehicle>? = null

    // Called with the tapped vehicle just before the dialog dismisses itself.
    var onVehicleLocationClicked: ((vehicle: Vehicle?) -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_vehicle_location, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecyclerView()
    }

    override fun onResume() {
        super.onResume()
        // Get existing layout params for the window
        val params: WindowManager.LayoutParams? = dialog?.window?.attributes
        // Size the window to the screen minus fixed margins
        params?.width = Utils.getDeviceMetrics(activity).widthPixels - (64.toPxFromDp(context))
        // Height leaves twice the margin that width does, 128 against 64, both passed through
        // toPxFromDp before subtracting from the pixel metrics.
        params?.height = Utils.getDeviceMetrics(activity).heightPixels - (128.toPxFromDp(context))
        // Assigning the attributes back to the window is what makes it apply the new width and
        // height.
        dialog?.window?.attributes = params as WindowManager.LayoutParams
    }

    private fun initRecyclerView() {
        view!!.rcvVehicleLocation?.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        view!!.rcvVehicleLocation?.isNestedScrollingEnabled = true
        view!!.rcvVehicleLocation?.setHasFixedSize(true)

        // The adapter's click lambda forwards the vehicle first and dismisses second.
        vehicleLocationAdapter = VehicleLocationAdapter(vehicleLocationList) {
            onVehicleLocationClicked?.invoke(it)
            dismiss()
        }
        view!!.rcvVehicleLocation?.adapter = vehicleLocationAdapter
        // Only a non-null empty list shows the error; for a null list the safe call yields null,
        // null == true is false, and the error view is hidden.
        if (vehicleLocationList?.isEmpty() == true) {
            showErrorView()
        } else hideErrorView()

    }

    private fun showErrorView() {
        view!!.txvError?.text = getString(R.string.not_found)
        view!!.rllError?.setBackgroundColor(Color.WHITE)
        view!!.rllError?.viewVisible()
    }

    private fun hideErrorView() {
        view!!.rllError?.viewGone()
    }

}
