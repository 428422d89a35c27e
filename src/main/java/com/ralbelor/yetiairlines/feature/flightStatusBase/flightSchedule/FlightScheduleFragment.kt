/*
 * Shows a list of scheduled flights between two airports on one date. Origin, destination and date
 * are held in nullable fields that start with defaults. The same values appear on three labels,
 * and the codes go to the presenter when the view is created or the search card is clicked.
 * Location and calendar pickers are opened with request codes, and their results come back through
 * onActivityResult, which writes the picked values into those fields. destinationMatrixList is set
 * from outside and is the route table that both the swap check and the origin check search.
 * Results arrive in populateView, which refills the list that was passed to the adapter.
 */
package com.ralbelor.yetiairlines.feature.flightStatusBase.flightSchedule

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.calendar.CalendarActivity
import com.ralbelor.yetiairlines.feature.location.LocationActivity
import com.ralbelor.yetiairlines.feature.shared.adapter.flightStatusFull.FlightStatusFullAdapter
import com.ralbelor.yetiairlines.feature.shared.base.BaseFragment
import com.ralbelor.yetiairlines.feature.shared.model.model.FlightStatusModel
import com.ralbelor.yetiairlines.feature.shared.model.request.searchFlights.SearchRequest
import com.ralbelor.yetiairlines.feature.shared.model.response.destination.DestinationMatrix
import com.ralbelor.yetiairlines.utils.constants.CodeConstants
import com.ralbelor.yetiairlines.utils.enums.ErrorEnum
import com.ralbelor.yetiairlines.utils.extensions.throttle
import com.ralbelor.yetiairlines.utils.util.DateUtils
import com.jakewharton.rxbinding3.view.clicks
import kotlinx.android.synthetic.main.fragment_flight_schedule.*

class FlightScheduleFragment : BaseFragment<FlightScheduleView, FlightSchedulePresenter>(), FlightScheduleView {

    // Kept across view recreation, so the layout is inflated only on the first onCreateView call.
    private var myView: View? = null
    // Passed to the adapter in initRecyclerView; populateView changes this same instance in place
    // and then notifies the adapter.
    private var flightStatusList: MutableList<FlightStatusModel>? = null
    private var flightStatusFullAdapter:FlightStatusFullAdapter? = null
    // Starts from DateUtils.getTomorrowDate() and is replaced by the calendar result, so it
    // becomes null if that result carries no date.
    private var date: String? = DateUtils.getTomorrowDate()
    // The names are shown on the labels, and the codes go into requests and route lookups; the
    // same KTM/PKR pair is restored when a picked origin has no visible route.
    private var origin: String? = "Kathmandu"
    private var originRcd: String? = "KTM"
    private var destination: String? = "Pokhara"
    private var destinationRcd: String? = "PKR"
    // While this is null no route is ever found, so a swap is refused and a newly picked origin
    // resets to the defaults.
    var destinationMatrixList: List<DestinationMatrix>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if(myView == null)
            myView = inflater.inflate(R.layout.fragment_flight_schedule, container, false)
        return myView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setup runs first so the labels show the defaults, and the list and adapter exist before
        // the first request, so populateView has a list to fill.
        setup()
        initRecyclerView()
        getFlightSchedule()
    }

    override fun createPresenter(): FlightSchedulePresenter {
        return FlightSchedulePresenter()
    }

    override fun populateView(flightScheduleList: List<FlightStatusModel>?) {
        // A null result just empties the list; if initRecyclerView has not run yet,
        // flightStatusList is null and nothing changes.
        flightStatusList?.clear()
        if (flightScheduleList != null) {
            flightStatusList?.addAll(flightScheduleList)
        }
        flightStatusFullAdapter?.notifyDataSetChanged()
    }

    override fun showNoFlightView() {
        showErrorView(ErrorEnum.NoScheduledFlight, getString(R.string.error_no_scheduled_flight_on_date)) {}
    }

    private fun setup() {
        // Each control's click stream goes through throttle, and its subscription is added to
        // compositeDisposable only when that is not null.
        txvFrom?.clicks()
            ?.throttle()
            ?.subscribe {
                onDepartureClicked()
            }
            ?.let { compositeDisposable?.add(it) }

        txvTo?.clicks()
            ?.throttle()
            ?.subscribe {
                onDestinationClicked()
            }
            ?.let { compositeDisposable?.add(it) }

        txvDate?.clicks()
            ?.throttle()
            ?.subscribe {
                onDateClicked()
            }
            ?.let { compositeDisposable?.add(it) }

        imvSwap?.clicks()
            ?.throttle()
            ?.subscribe {
                swapValues()
            }
            ?.let { compositeDisposable?.add(it) }

        // The search card is the only control that sends a new request; picking places or a date
        // only updates fields and labels.
        crvSearch?.clicks()
            ?.throttle()
            ?.subscribe {
                getFlightSchedule()
            }
            ?.let { compositeDisposable?.add(it) }

        txvFrom?.text = origin
        txvTo?.text = destination
        txvDate?.text = date
        // Without a context the method returns here, after the labels are filled but before the
        // error and progress backgrounds are set.
        ContextCompat.getColor(
            context ?: return,
            R.color.colorBackgroundOdd
        ).apply {
            rllError?.setBackgroundColor(this)
            rllProgress?.setBackgroundColor(this)
        }
    }

    private fun initRecyclerView() {
        rcvFlightSchedule?.layoutManager = LinearLayoutManager(context,
            RecyclerView.VERTICAL, false)
        rcvFlightSchedule?.isNestedScrollingEnabled = true
        rcvFlightSchedule?.setHasFixedSize(true)
        flightStatusList = arrayListOf()
        flightStatusFullAdapter = FlightStatusFullAdapter(context, flightStatusList)
        rcvFlightSchedule?.adapter = flightStatusFullAdapter
    }

    private fun onDepartureClicked() {
        val intent = Intent(context, LocationActivity::class.java)
        // as? yields null when the list is null or not an ArrayList, so the picker then gets a
        // null extra.
        intent.putParcelableArrayListExtra("locationList", destinationMatrixList as? ArrayList<DestinationMatrix>)
        intent.putExtra("isFromFlightStatus", true)
        activity?.startActivityForResult(intent, CodeConstants.departureFlightScheduleRequest)
    }

    private fun onDestinationClicked() {
        val intent = Intent(context, LocationActivity::class.java)
        intent.putParcelableArrayListExtra("locationList", destinationMatrixList as? ArrayList<DestinationMatrix>)
        intent.putExtra("isFromFlightStatus", true)
        intent.putExtra("departure", originRcd)
        activity?.startActivityForResult(intent, CodeConstants.destinationFlightScheduleRequest)
    }

    private fun onDateClicked() {
        // The current date is wrapped in a one-way SearchRequest, the same type that is read back
        // under the "calendar" key in onActivityResult.
        val searchRequest = SearchRequest("oneway", departureDate = date)
        val intent = Intent(context, CalendarActivity::class.java)
        intent.putExtra("calendar", searchRequest)
        activity?.startActivityForResult(intent, CodeConstants.calendarFlightScheduleRequest)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed pickers leave every field and label unchanged.
        if(resultCode != Activity.RESULT_OK)
            return

        // Read once for both location requests; the calendar branch ignores it and reads its own
        // extra.
        val returnData: DestinationMatrix? = data?.getParcelableExtra<DestinationMatrix>("locationResult")

        when(requestCode){
            CodeConstants.departureFlightScheduleRequest->{
                returnData?.apply {
                    // Inside apply, this is the picked entry, so the fragment's fields need the
                    // qualified this.
                    this@FlightScheduleFragment.origin = this.origin
                    this@FlightScheduleFragment.originRcd = this.originRcd
                    // A new origin can break the current route, so the destination is checked
                    // there and both labels are refreshed.
                    checkIfDestinationAvailableAndUpdate()
                }
            }
            CodeConstants.destinationFlightScheduleRequest->{
                returnData?.apply {
                    this@FlightScheduleFragment.destination = this.destination
                    this@FlightScheduleFragment.destinationRcd = this.destinationRcd
                    // No route check here; only the destination and its label change.
                    txvTo?.text = this.destination
                }
            }
            CodeConstants.calendarFlightScheduleRequest->{
                val calendarData : SearchRequest? = data?.getParcelableExtra<SearchRequest>("calendar")
                date = calendarData?.departureDate
                txvDate?.text = date
            }
        }
    }

    private fun getFlightSchedule() {
        // Sends the current date and codes as they stand, including nulls.
        presenter?.getFlightSchedule(date, originRcd, destinationRcd)
    }

    private fun swapValues() {
        if (!isFlightAvailableIfSwapped()) return
        // Example: KTM→PKR becomes PKR→KTM only if the matrix holds an entry from PKR to KTM;
        // otherwise nothing changes.
        val tempRcd: String? = originRcd
        // The old origin name is read from the label; the codes, the names and the two labels are
        // swapped here.
        val tempName: String? = txvFrom?.text?.toString()
        originRcd = destinationRcd
        destinationRcd = tempRcd
        val tempOrigin: String? = origin
        origin = destination
        destination = tempOrigin

        txvFrom?.text = txvTo?.text?.toString()
        txvTo?.text = tempName
    }

    private fun isFlightAvailableIfSwapped(): Boolean {
        // Local copies of the fields are compared inside the find lambda.
        val originRcd = originRcd
        val destinationRcd = destinationRcd

        // Look for the reversed route
        val swappedRoute = destinationMatrixList?.find {
            (it.destinationRcd == originRcd && it.originRcd == destinationRcd)
        }

        // Any matching entry allows the swap, whatever its show value; a missing entry or a null
        // matrix shows the dialog and returns false.
        swappedRoute?.let { return true }
        showMessageDialog(R.string.flight_not_available_if_swapped)
        return false
    }

    private fun checkIfDestinationAvailableAndUpdate() {
        val originRcd = originRcd
        val destinationRcd = destinationRcd

        // An entry counts only when its show value is 1, both for the exact route and for the
        // first route leaving the new origin.
        val currentRoute = destinationMatrixList?.find {
            (it.originRcd == originRcd && it.destinationRcd == destinationRcd)
                    && it.show == 1
        }

        val matrix = destinationMatrixList?.find {
            (it.originRcd == originRcd)
                    && it.show == 1
        }

        when {
            // Example: origin picked as PKR while the destination is PKR. There is no visible
            // PKR→PKR entry, so the first visible entry leaving PKR, such as PKR→KTM, supplies the
            // destination; if there is none, the dialog appears and KTM→PKR is restored.
            currentRoute != null -> {
                // Current route is valid, keep it
            }
            matrix != null -> {
                this.destinationRcd = matrix.destinationRcd
                destination = matrix.destination
            }
            else ->{
                showMessageDialog(R.string.flight_not_available_if_swapped)
                this.originRcd = "KTM"
                origin = "Kathmandu"
                this.destinationRcd = "PKR"
                destination = "Pokhara"
            }
        }
        // Both labels are set after every branch, since the departure case in onActivityResult
        // does not update them itself.
        txvFrom?.text = origin
        txvTo?.text = destination
    }

}
