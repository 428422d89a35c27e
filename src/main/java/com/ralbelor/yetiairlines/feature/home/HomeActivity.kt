/*
 * Hosts four main pages in a pager that can't be swiped, switched by a custom bottom navigation
 * bar and four text labels that all call showPage. onCreate reads the country list from the
 * launching intent, sets up the toolbar, then builds the pager before wiring the click
 * subscriptions and the nav bar, so the fragments exist before any page is selected. All click
 * subscriptions go into one CompositeDisposable, which is released in onDestroy. Back presses and
 * activity results are routed to the dashboard or flight-status fragment, and public methods let
 * other code hide the app chrome or jump to a page.
 */
package com.ralbelor.yetiairlines.feature.home

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.dashboard.DashboardFragment
import com.ralbelor.yetiairlines.feature.flightStatusBase.container.BaseFlightStatusFragment
import com.ralbelor.yetiairlines.feature.more.MoreFragment
import com.ralbelor.yetiairlines.feature.myTickets.MyTicketsFragment
import com.ralbelor.yetiairlines.feature.shared.adapter.viewPager.ViewPagerAdapter
import com.ralbelor.yetiairlines.feature.shared.model.response.country.Country
import com.ralbelor.yetiairlines.utils.constants.CodeConstants
import com.ralbelor.yetiairlines.utils.customViews.bottomNavBar.XaisBottomNavigation
import com.ralbelor.yetiairlines.utils.customViews.viewPager.XaisViewPager
import com.ralbelor.yetiairlines.utils.extensions.viewGone
import com.ralbelor.yetiairlines.utils.extensions.viewVisible
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_home.*

class HomeActivity : AppCompatActivity(), (XaisBottomNavigation.Model) -> Unit {

    // Created in initListener and disposed in onDestroy; it is null until setup runs, which the
    // safe call in onDestroy tolerates.
    private var compositeDisposable: CompositeDisposable? = null
    // Read once from the intent extra "countryList" and may be null; it is copied into the
    // dashboard, tickets and more fragments when they are created.
    private var countryList: List<Country>? = null

    // The fragments are kept as fields so onBackPressed, onActivityResult and showFlightSchedule
    // can reach them directly.
    private var dashboardFragment: DashboardFragment? = null
    private var baseFlightStatusFragment: BaseFlightStatusFragment? = null
    private var myTicketsFragment: MyTicketsFragment? = null
    private var moreFragment: MoreFragment? = null


    // These page indexes must match both the order in which initViewPager adds fragments and the
    // ids given to the nav bar models; for example, flightStatus = 1 is the second fragment added.
    object HomeItems {
        const val home = 0
        const val flightStatus = 1
        const val myTickets = 2
        const val more = 3

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        // getData must run before setup, because initViewPager copies countryList into the
        // fragments it creates.
        getData()
        initToolbar()
        setup()
    }

    override fun onDestroy() {
        compositeDisposable?.dispose()
        super.onDestroy()
    }

    override fun onBackPressed() {
        // While the dashboard is searching flights, back cancels the search by disposing its
        // presenter and hiding the animation, instead of navigating.
        if (dashboardFragment != null && dashboardFragment!!.isSearchingFlights) {
            dashboardFragment?.presenter?.dispose()
            dashboardFragment?.hideSearchAnimation(0)
        } else {

            val viewPager = findViewById<XaisViewPager>(R.id.xvpHome)
            // On the home page, back behaves normally. On any other page it returns to home, so
            // leaving from another page takes two presses.
            if (viewPager?.currentItem == HomeItems.home) {
                super.onBackPressed()
            } else {
                xbnHome?.show(HomeItems.home, true)
                showPage(HomeItems.home)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards each result by request code to the fragment that handles it; codes not listed
        // here are ignored.
        when (requestCode) {
            CodeConstants.departureRequest, CodeConstants.destinationRequest, CodeConstants.countryRequest, CodeConstants.calendarRequest -> dashboardFragment?.onActivityResult(requestCode, resultCode, data)
            CodeConstants.departureFlightStatusRequest, CodeConstants.destinationFlightStatusRequest, CodeConstants.departureFlightScheduleRequest, CodeConstants.destinationFlightScheduleRequest, CodeConstants.calendarFlightScheduleRequest -> baseFlightStatusFragment?.onActivityResult(requestCode, resultCode, data)
        }
    }

    // Called by the nav bar through setOnClickMenuListener(this). Only the pager is changed here,
    // and ids outside 0..3 do nothing.
    override fun invoke(model: XaisBottomNavigation.Model) {
        when(model.id){
            HomeItems.home -> showPage(HomeItems.home)
            HomeItems.flightStatus -> showPage(HomeItems.flightStatus)
            HomeItems.myTickets -> showPage(HomeItems.myTickets)
            HomeItems.more ->showPage(HomeItems.more)
        }
    }

    private fun initToolbar() {
        setSupportActionBar(tlbDashboard)
        supportActionBar?.title = ""
    }

    private fun getData() {
        countryList = intent?.getParcelableArrayListExtra<Country>("countryList")
    }

    private fun setup() {
        initViewPager()
        initListener()
        initBottomNavBar()
    }

    private fun initListener() {

        // A new container is created on each call; setup is only called from onCreate.
        compositeDisposable = CompositeDisposable()

        // A label tap also calls show on the nav bar, so the bar's selection stays in step with
        // the pager's page.
        txvHome?.clicks()?.subscribe(object : Consumer<Unit> {
            override fun accept(t: Unit?) {
                xbnHome?.show(HomeItems.home,true)
                showPage(HomeItems.home)
            }
        })?.let {
            compositeDisposable?.add(it)
        }

        txvFlightStatus?.clicks()?.subscribe(object : Consumer<Unit> {
            override fun accept(t: Unit?) {
                xbnHome?.show(HomeItems.flightStatus,true)
                showPage(HomeItems.flightStatus)
            }
        })?.let {
            compositeDisposable?.add(it)
        }

        txvMyTickets?.clicks()?.subscribe(object : Consumer<Unit> {
            override fun accept(t: Unit?) {
                xbnHome?.show(HomeItems.myTickets,true)
                showPage(HomeItems.myTickets)
            }
        })?.let {
            compositeDisposable?.add(it)
        }

        txvMore?.clicks()?.subscribe(object : Consumer<Unit> {
            override fun accept(t: Unit?) {
                xbnHome?.show(HomeItems.more,true)
                showPage(HomeItems.more)

            }
        })?.let {
            compositeDisposable?.add(it)
        }
    }

    private fun initViewPager() {

        val fragmentManager = supportFragmentManager
        val adapter = ViewPagerAdapter(fragmentManager)

        // The null checks reuse any fragment that already exists. Each fragment is added once, in
        // HomeItems order.
        if (dashboardFragment == null) {
            dashboardFragment = DashboardFragment()
            dashboardFragment?.countryList = countryList
        }
        dashboardFragment?.let { adapter.addFragment(it) }

        if (baseFlightStatusFragment == null)
            baseFlightStatusFragment = BaseFlightStatusFragment()

        baseFlightStatusFragment?.let { adapter.addFragment(it) }

        if (myTicketsFragment == null) {
            myTicketsFragment = MyTicketsFragment()
            myTicketsFragment?.countryList = countryList
        }
        myTicketsFragment?.let { adapter.addFragment(it) }

        if (moreFragment == null) {
            moreFragment = MoreFragment()
            moreFragment?.countryList = countryList
        }
        moreFragment?.let { adapter.addFragment(it) }

        // Paging is disabled so that only the bar and the labels change pages. An offscreen limit
        // of 4 covers every other page, so none of the four is released while switching.
        xvpHome?.setPagingEnabled(false)
        xvpHome?.adapter = adapter
        xvpHome?.offscreenPageLimit = 4
        xvpHome?.currentItem = HomeItems.home

    }

    private fun initBottomNavBar() {
        xbnHome?.add(XaisBottomNavigation.Model(HomeItems.home, R.drawable.ic_home))
        xbnHome?.add(XaisBottomNavigation.Model(HomeItems.flightStatus, R.drawable.ic_flight_status))
        xbnHome?.add(XaisBottomNavigation.Model(HomeItems.myTickets, R.drawable.ic_my_tickets))
        xbnHome?.add(XaisBottomNavigation.Model(HomeItems.more, R.drawable.ic_more))
        xbnHome?.setOnClickMenuListener(this)
        // Selects home at startup, matching the pager's initial item.
        xbnHome?.show(HomeItems.home, false)
    }

    private fun showPage(index: Int) {
        xvpHome?.currentItem = index
    }

    // Shows the app bar and the bottom navigation container together.
    fun showViews() {
        ablDashboard?.viewVisible()
        rllBottomNav?.viewVisible()
    }

    // Uses viewGone, so both views stop taking up layout space while hidden.
    fun hideViews() {
        ablDashboard?.viewGone()
        rllBottomNav?.viewGone()
    }

    // Switches the bar and the pager to flight status, then asks that fragment to show its
    // schedule view; the fragment exists once onCreate has run initViewPager.
    fun showFlightSchedule() {
        xbnHome?.show(HomeItems.flightStatus,true)
        showPage(HomeItems.flightStatus)
        baseFlightStatusFragment?.showFlightSchedule()
    }

    // Same as a tap on the tickets label, but callable from outside.
    fun showMyTickets(){
        xbnHome?.show(HomeItems.myTickets,true)
        showPage(HomeItems.myTickets)
    }
}
