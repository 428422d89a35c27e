/*
 * Shows the user's tickets in a paged list, or an empty-state panel when there are none. When the
 * view is created, it wires the button clicks, builds the adapter over one mutable row list, then
 * asks the presenter for page 1, unless the user is a guest. The presenter fills that same list in
 * place and then calls populateData, which switches the empty-state views and refreshes the
 * adapter. The adapter's second callback moves to the next page and repeats the request.
 */
package com.ralbelor.yetiairlines.feature.myTickets

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.auth.container.AuthActivity
import com.ralbelor.yetiairlines.feature.myTicketDetails.MyTicketDetailsActivity
import com.ralbelor.yetiairlines.feature.shared.adapter.myTickets.MyTicketsAdapter
import com.ralbelor.yetiairlines.feature.shared.base.BaseFragment
import com.ralbelor.yetiairlines.feature.shared.model.response.country.Country
import com.ralbelor.yetiairlines.feature.shared.model.response.myTickets.MyTickets
import com.ralbelor.yetiairlines.utils.extensions.throttle
import com.ralbelor.yetiairlines.utils.extensions.viewGone
import com.ralbelor.yetiairlines.utils.extensions.viewVisible
import com.ralbelor.yetiairlines.utils.util.PreferenceUtils
import com.ralbelor.yetiairlines.utils.util.Utils
import com.jakewharton.rxbinding3.view.clicks

class MyTicketsFragment : BaseFragment<MyTicketsView, MyTicketsPresenter>(), MyTicketsView {

    /**
     * Holds the first inflated view, so later onCreateView calls return it instead of inflating
     * again.
     */
    private var myView: View? = null

    /**
     * Rows for the adapter: section headers, tickets and a trailing progress row, all filled in
     * place by the presenter.
     */
    private var myTicketList: MutableList<MyTickets>? = null
    /**
     * One-based page to request next; initRecyclerView resets it to 1.
     */
    private var pageNumber = 1

    private var myTicketsAdapter: MyTicketsAdapter? = null
    var countryList: List<Country>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = myView
            ?: inflater.inflate(R.layout.fragment_my_tickets, container, false).also { myView = it }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setup()

        initRecyclerView()
        getMyTickets()
    }

    override fun createPresenter() = MyTicketsPresenter()

    override fun populateData() {
        // An empty list also covers a failed request, because the presenter clears the list on
        // error.
        if (myTicketList.isNullOrEmpty()) {
            // Guests see the login button and a prompt to use it, while signed-in users see the
            // other prompt with the login views hidden.
            if (PreferenceUtils.isGuestLogin(context)) {
                requireView().findViewById<TextView>(R.id.txvNoTicketDescription)?.viewVisible()
                requireView().findViewById<Button>(R.id.btnLogin)?.viewVisible()
                requireView().findViewById<TextView>(R.id.txvNoTicketDescriptionTwo)?.text = getString(R.string.click_button_to_view)
            } else {
                requireView().findViewById<TextView>(R.id.txvNoTicketDescription)?.viewGone()
                requireView().findViewById<Button>(R.id.btnLogin)?.viewGone()

                requireView().findViewById<TextView>(R.id.txvNoTicketDescriptionTwo)?.text = getString(R.string.click_button_outside_app)
            }
            requireView().findViewById<RelativeLayout>(R.id.rllNoTicket)?.viewVisible()
        } else {
            requireView().findViewById<RelativeLayout>(R.id.rllNoTicket)?.viewGone()
        }
        // The adapter reads myTicketList directly, so this refresh is what makes the presenter's
        // in-place changes appear.
        myTicketsAdapter?.notifyDataSetChanged()
    }

    private fun setup() {
        // throttle limits rapid repeat taps, and each subscription is kept in compositeDisposable.
        requireView().findViewById<Button>(R.id.btnLogin)?.clicks()?.throttle()?.subscribe {
            navigateToAuth()
        }?.also { compositeDisposable?.add(it) }

        requireView().findViewById<Button>(R.id.btnClick)?.clicks()?.throttle()?.subscribe {
            Utils.openWebPage(context, "http://res.booking.example/cob/default.aspx")
        }?.also { compositeDisposable?.add(it) }
    }

    private fun initRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.rcvMyTickets)?.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rcvMyTickets)?.isNestedScrollingEnabled = true
        requireView().findViewById<RecyclerView>(R.id.rcvMyTickets)?.setHasFixedSize(true)

        // A new list and page 1 are set on every view creation, so a reused view starts again from
        // the first page.
        myTicketList = mutableListOf()
        pageNumber = 1

        // The adapter and the presenter share this one list instance; the second callback advances
        // pageNumber and fetches that page.
        myTicketsAdapter = MyTicketsAdapter(context, myTicketList, { pnrNo ->
            navigateToMyTicketDetail(pnrNo)
        }, {
            pageNumber++
            getMyTickets()
        })
        requireView().findViewById<RecyclerView>(R.id.rcvMyTickets)?.adapter = myTicketsAdapter
    }

    private fun getMyTickets() {
        // Guests never reach the presenter; only the empty-state panels are shown.
        if (PreferenceUtils.isGuestLogin(context)) {
            requireView().findViewById<RelativeLayout>(R.id.rllNoTicket)?.viewVisible()
            requireView().findViewById<RelativeLayout>(R.id.rllNoTicketGuest)?.viewVisible()
        } else {
            presenter?.getMyTickets(pageNumber, myTicketList)
        }
    }

    private fun navigateToMyTicketDetail(pnrNo: String?) {
        val intent = Intent(context, MyTicketDetailsActivity::class.java)
        // The details screen receives the ticket's pnrNo under the key "pnrNo".
        intent.putExtra("pnrNo", pnrNo)
        startActivity(intent)
    }

    private fun navigateToAuth() {
        val intent = Intent(context, AuthActivity::class.java)
        // The as? cast gives null when countryList is null or is not an ArrayList, and the extra
        // is then null.
        intent.putParcelableArrayListExtra("countryList", countryList as? ArrayList<Country>)
        startActivity(intent)
    }


}
