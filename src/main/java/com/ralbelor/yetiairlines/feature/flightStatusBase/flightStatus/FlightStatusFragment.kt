/*
 * Lets the user pick an origin and destination, swap them, and list flight statuses for the pair.
 * onViewCreated first wires the click streams and labels, then builds the adapter over a list the
 * fragment owns, then asks the presenter for statuses. The presenter answers through populateView
 * or showNoFlightView. Picks from LocationActivity come back in onActivityResult. Swapping and
 * changing origin are checked against destinationMatrixList, which this code reads but never
 * fills.
 */
package com.ralbelor.yetiairlines.feature.flightStatusBase.flightStatus

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.location.LocationActivity
import com.ralbelor.yetiairlines.feature.shared.adapter.flightStatusFull.FlightStatusFullAdapter
import com.ralbelor.yetiairlines.feature.shared.base.BaseFragment
import com.ralbelor.yetiairlines.feature.shared.model.model.FlightStatusModel
import com.ralbelor.yetiairlines.feature.shared.model.response.destination.DestinationMatrix
import com.ralbelor.yetiairlines.utils.constants.CodeConstants
import com.ralbelor.yetiairlines.utils.enums.ErrorEnum
import com.ralbelor.yetiairlines.utils.extensions.throttle
import com.jakewharton.rxbinding3.view.clicks
import kotlinx.android.synthetic.main.fragment_flight_status.*

class FlightStatusFragment : BaseFragment<FlightStatusView, FlightStatusPresenter>(), FlightStatusView {

    // The adapter is built over the same list instance as flightStatusList, so populateView fills
    // that instance in place instead of replacing it.
    private var flightStatusFullAdapter: FlightStatusFullAdapter? = null
    private var flightStatusList: MutableList<FlightStatusModel>? = null
    // Kept across view recreations, so onCreateView returns the same view with its current labels
    // and rows.
    private var myView: View? = null
    var destinationMatrixList: List<DestinationMatrix>? = null

    // Defaults, reset to these same values in checkIfDestinationAvailableAndUpdate. Names go to
    // the presenter and the Rcd codes are matched against the matrix.
    private var origin: String? = "Kathmandu"
    private var originRcd: String? = "KTM"

    private var destination: String? = "Pokhara"
    private var destinationRcd: String? = "PKR"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflates only once, so a later onCreateView reuses the first view.
        if (myView == null) {
            myView = inflater.inflate(R.layout.fragment_flight_status, container, false)
        }


        return myView
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // setup must run before getFlightStatus, and initRecyclerView must run before any
        // populateView call, or the list is still null and results are dropped.
        setup()

        initRecyclerView()

        getFlightStatus()

    }

    override fun createPresenter(): FlightStatusPresenter {
        return FlightStatusPresenter()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // This is null when data or the extra is missing, and then neither branch
        // changes anything.
        val destinationMatrix = data?.getParcelableExtra<DestinationMatrix>("locationResult")

        // The request code tells which side the picked location fills.
        when (requestCode) {

            CodeConstants.departureFlightStatusRequest -> {

                if (destinationMatrix != null) {

                    origin = destinationMatrix.origin
                    originRcd = destinationMatrix.originRcd


                    // A new origin can leave the stored destination with no route, so it is
                    // checked and maybe replaced.
                    checkIfDestinationAvailableAndUpdate()
                }

            }

            CodeConstants.destinationFlightStatusRequest -> {
                if (destinationMatrix != null) {

                    destination = destinationMatrix.destination
                    destinationRcd = destinationMatrix.destinationRcd


                    txvTo?.text = destinationMatrix.destination

                }

            }
        }

    }

    override fun populateView(flightStatusList: List<FlightStatusModel>?) {
        // Clears and refills in place. A null argument leaves the list empty, and the adapter is
        // notified either way.
        this.flightStatusList?.clear()
        flightStatusList?.let {
            this.flightStatusList?.addAll(it)

        }

        flightStatusFullAdapter?.notifyDataSetChanged()

    }

    override fun showNoFlightView() {
        showErrorView(ErrorEnum.NoFlightsStatus, getString(R.string.error_no_flight), {})
    }


    private fun setup() {

        // Each subscription is added to compositeDisposable from BaseFragment.
        txvFrom?.clicks()?.throttle()?.subscribe {
            onDepartureClicked()

        }?.let { compositeDisposable?.add(it) }

        txvTo?.clicks()?.throttle()?.subscribe {
            onDestinationClicked()

        }?.let { compositeDisposable?.add(it) }

        imvSwap?.clicks()?.throttle()?.subscribe {
            swapValues()
        }?.let { compositeDisposable?.add(it) }

        crvSearch?.clicks()?.throttle()?.subscribe {
            getFlightStatus()
        }?.let { compositeDisposable?.add(it) }


        // The labels show the stored origin and destination, which a kept view keeps too.
        txvFrom?.text = origin
        txvTo?.text = destination

        context?.let {
            val color = ContextCompat.getColor(it, R.color.colorBackgroundOdd)
            rllError?.setBackgroundColor(color)
            rllProgress?.setBackgroundColor(color)
        }

    }


    private fun initRecyclerView() {


        // The list scrolls vertically, and its size is fixed, so content changes do not resize the
        // RecyclerView itself.
        rcvFlightStatus?.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rcvFlightStatus?.isNestedScrollingEnabled = true
        rcvFlightStatus?.setHasFixedSize(true)

        // A new list is made on each setup, and the adapter below is built over it.
        flightStatusList = mutableListOf()
        flightStatusFullAdapter = FlightStatusFullAdapter(context, flightStatusList, "fragmentFlightStatus")
        rcvFlightStatus?.adapter = flightStatusFullAdapter


    }


    private fun onDepartureClicked() {

        val intent = Intent(context, LocationActivity::class.java).apply {
            // The safe cast yields null when the list is not an ArrayList, so the extra is then
            // null.
            putParcelableArrayListExtra("locationList", destinationMatrixList as? ArrayList<DestinationMatrix>)
            putExtra("isFromFlightStatus", true)
        }
        startActivityForResult(intent, CodeConstants.departureFlightStatusRequest)
    }

    private fun onDestinationClicked() {

        val intent = Intent(context, LocationActivity::class.java).apply {
            putParcelableArrayListExtra("locationList", destinationMatrixList as? ArrayList<DestinationMatrix>)
            putExtra("isFromFlightStatus", true)
            // Passes the current origin code to the picker under the departure key.
            putExtra("departure", originRcd)
        }
        activity?.startActivityForResult(intent, CodeConstants.destinationFlightStatusRequest)
    }

    private fun getFlightStatus() {

        // Sends the display names, not the Rcd codes.
        presenter?.getFlightStatus(origin, destination)
    }


    private fun swapValues() {

        // Swaps only if the reverse route exists. For KTM to PKR, an entry with originRcd PKR and
        // destinationRcd KTM must be present. Its show flag is not checked here.
        if (!isFlightAvailableIfSwapped()) {
            return
        }

        val tempOriginRcd = originRcd
        val tempOrigin = origin
        val tempDestinationRcd = destinationRcd
        val tempDestination = destination

        originRcd = tempDestinationRcd
        origin = tempDestination
        destinationRcd = tempOriginRcd
        destination = tempOrigin


        txvFrom?.text = origin
        txvTo?.text = destination


    }

    // Shows a dialog and returns false when no matrix entry matches the two codes swapped.
    private fun isFlightAvailableIfSwapped(): Boolean {

        val originRcd = originRcd
        val destinationRcd = destinationRcd


        // When the list is null this is null too, so a swap is always refused without a matrix.
        val matrix = destinationMatrixList?.firstOrNull { it?.destinationRcd == originRcd && it?.originRcd == destinationRcd }

        if (matrix == null) {
            showMessageDialog(R.string.flight_not_available_if_swapped)
            return false
        }
        return true

    }

    private fun checkIfDestinationAvailableAndUpdate() {

        val originRcd = originRcd
        val destinationRcd = destinationRcd

        // Accepts the pair only if an entry matches both codes and has show equal to 1.
        val matrix = destinationMatrixList?.firstOrNull { it?.originRcd == originRcd && it?.destinationRcd == destinationRcd && it?.show == 1 }

        if (matrix == null) {
            //means currently selected destination not valid

            val firstAvailableMatrix = destinationMatrixList?.firstOrNull { it?.originRcd == originRcd && it?.show == 1 }

            // Falls back to the first shown route from the new origin. Picking origin X with PKR
            // stored and no shown X to PKR entry takes the first shown entry whose originRcd is X.
            firstAvailableMatrix?.let {

                this.destinationRcd = it.destinationRcd
                destination = it.destination

            } ?: run {
                // Reached when no shown route leaves the origin, or when the list is null. The
                // whole pair then goes back to the defaults.
                showMessageDialog(R.string.flight_not_available_if_swapped)

                //reset whole thing
                this.originRcd = "KTM"
                origin = "Kathmandu"
                this.destinationRcd = "PKR"
                destination = "Pokhara"

            }


        }

        // Both labels are refreshed on every path. Statuses are fetched again only when search is
        // clicked.
        txvFrom?.text = origin
        txvTo?.text = destination


    }

}
