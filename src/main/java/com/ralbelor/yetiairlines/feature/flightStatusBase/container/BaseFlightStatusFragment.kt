/*
 * A container screen with two tabs, flight status and flight schedule, that first loads the
 * destination list through its presenter. onViewCreated asks for destinations, and the presenter's
 * callback setDestinationMatrix stores the list and builds the pager. The inflated view is cached
 * in myView, so later onCreateView calls hand back the same hierarchy. The two child pages are
 * created once and kept in fields, so activity results can be routed to them by request code.
 */
package com.ralbelor.yetiairlines.feature.flightStatusBase.container

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.flightStatusBase.flightSchedule.FlightScheduleFragment
import com.ralbelor.yetiairlines.feature.flightStatusBase.flightStatus.FlightStatusFragment
import com.ralbelor.yetiairlines.feature.shared.adapter.viewPager.ViewPagerAdapter
import com.ralbelor.yetiairlines.feature.shared.base.BaseFragment
import com.ralbelor.yetiairlines.feature.shared.model.response.destination.DestinationMatrix
import com.ralbelor.yetiairlines.utils.constants.CodeConstants
import com.google.android.material.tabs.TabLayout

class BaseFlightStatusFragment : BaseFragment<BaseFlightStatusView, BaseFlightStatusPresenter>(), BaseFlightStatusView {
    override fun createPresenter(): BaseFlightStatusPresenter = BaseFlightStatusPresenter()

    /**
     * Inflated only on the first onCreateView; every later call returns this same view.
     */
    private var myView: View? = null
    private var flightStatusFragment:FlightStatusFragment? = null
    private var flightScheduleFragment:FlightScheduleFragment? = null
    private var destinationMatrixList: List<DestinationMatrix>? = null


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forward the result to the child page that started the request
        when(requestCode){
            // Request codes not listed here are dropped without reaching either page.
            CodeConstants.departureFlightStatusRequest,CodeConstants.destinationFlightStatusRequest ->{
                flightStatusFragment?.onActivityResult(requestCode,resultCode,data)
            }
            CodeConstants.departureFlightScheduleRequest,CodeConstants.destinationFlightScheduleRequest,CodeConstants.calendarFlightScheduleRequest ->{
                flightScheduleFragment?.onActivityResult(requestCode,resultCode,data)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (myView == null) {
            myView = inflater.inflate(R.layout.fragment_base_flight_status, container, false)
        }
        return myView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs on every view creation, so each return to this screen fetches again and
        // rebuilds the pager adapter.
        presenter?.getDestinations()
    }

    override fun setDestinationMatrix(destinationMatrixList: List<DestinationMatrix>?) {
        this.destinationMatrixList = destinationMatrixList
        setupViewPager()
    }

    fun showFlightSchedule(){
        // Index 1 is the schedule page because setupViewPager adds it second.
        requireView().findViewById<ViewPager>(R.id.vwpFlight)?.currentItem = 1
    }

    private fun setupViewPager() {
        val adapter = ViewPagerAdapter(childFragmentManager)
        // The list is passed only when the page is first made; on later rebuilds the existing
        // instance keeps its earlier destinationMatrixList.
        if(flightStatusFragment == null) {
            flightStatusFragment = FlightStatusFragment()
            flightStatusFragment?.destinationMatrixList = destinationMatrixList
        }

        // Adding order fixes the tab order: status is page 0 and schedule is page 1.
        adapter.addFragment(flightStatusFragment?: FlightStatusFragment(), getString(R.string.flight_status))
        if(flightScheduleFragment == null ) {
            flightScheduleFragment = FlightScheduleFragment()
            flightScheduleFragment?.destinationMatrixList = destinationMatrixList
        }
        adapter.addFragment(flightScheduleFragment?: FlightScheduleFragment(),getString(R.string.flight_schedule))

        requireView().findViewById<ViewPager>(R.id.vwpFlight)?.adapter = adapter
        // The tabs take their titles from the adapter, so they follow the labels given to
        // addFragment.
        requireView().findViewById<TabLayout>(R.id.tblFLight)?.setupWithViewPager(requireView().findViewById(R.id.vwpFlight))
    }


}
