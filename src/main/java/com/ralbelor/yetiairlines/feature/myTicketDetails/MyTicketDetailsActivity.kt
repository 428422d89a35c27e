/*
 * Shows the details of one ticket, identified by the "pnrNo" intent extra, as a vertical list, and
 * offers a download menu action when an entry carries a download link. onCreate reads the extra,
 * sets up the toolbar and list, then asks the presenter to load. The presenter calls populateView
 * back with the result. populateView appends the formatted entries to the list, refreshes the
 * adapter and rebuilds the options menu. The adapter and both menu methods read the same
 * myTicketDetailList.
 */
package com.ralbelor.yetiairlines.feature.myTicketDetails

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.shared.adapter.confirmBooking.ConfirmBookingAdapter
import com.ralbelor.yetiairlines.feature.shared.base.BaseActivity
import com.ralbelor.yetiairlines.feature.shared.model.model.ConfirmBooking
import com.ralbelor.yetiairlines.feature.shared.model.response.ticketDetails.TicketDetails
import com.ralbelor.yetiairlines.utils.util.DataUtils
import com.ralbelor.yetiairlines.utils.util.Utils

class MyTicketDetailsActivity : BaseActivity<MyTicketDetailsView, MyTicketDetailsPresenter>(),
    MyTicketDetailsView {

    /**
     * Backing list handed to the adapter, so entries added here appear after notifyDataSetChanged;
     * it is null until initRecyclerView runs.
     */
    private var myTicketDetailList: MutableList<ConfirmBooking>? = null
    private var confirmBookingAdapter: ConfirmBookingAdapter? = null
    private var pnrNo: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_ticket_details)
        getData()
        initToolbar()
        initRecyclerView()
        // Runs last because populateView relies on the list and adapter created by
        // initRecyclerView.
        getTicketDetails()
    }

    override fun createPresenter(): MyTicketDetailsPresenter {
        return MyTicketDetailsPresenter()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        myTicketDetailList?.let {
            // The menu is inflated only if some entry has a non-blank download link. Before data
            // arrives the list is empty, so no menu appears until populateView invalidates it.
            val confirmBooking = myTicketDetailList?.find {
                !it.ticketDownloadLink.isNullOrBlank()
            }
            confirmBooking?.run {
                menuInflater.inflate(R.menu.menu_ticket_download, menu)
            }
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            R.id.actionTicketDownload -> {
                myTicketDetailList?.let {
                    // Opens the link of the first entry with a non-blank download link, the same
                    // entry whose presence made the menu appear.
                    val confirmBooking = myTicketDetailList?.find {
                        !it.ticketDownloadLink.isNullOrBlank()
                    }
                    confirmBooking?.run {
                        Utils.openWebPage(this@MyTicketDetailsActivity, this.ticketDownloadLink)
                    }
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun populateView(ticketDetails: TicketDetails) {
        DataUtils.formatDataForTicketDetails(this, ticketDetails)?.let {
            // Entries are appended to what is already there; a null result from the formatter
            // leaves the list unchanged.
            myTicketDetailList?.addAll(it)
        }
        confirmBookingAdapter?.notifyDataSetChanged()
        // Makes onCreateOptionsMenu run again so the download action can appear once a link is
        // present.
        invalidateOptionsMenu()
    }

    private fun getData() {
        // This is null when the extra is absent and is passed to the presenter as it is.
        pnrNo = intent.getStringExtra("pnrNo")
    }

    private fun initToolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.tlbMain))
        supportActionBar?.title = getString(R.string.ticket_details)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val backArrow: Drawable? = ContextCompat.getDrawable(this, R.drawable.ic_back)
        // Tints the back icon white before it is set as the up indicator.
        backArrow?.setTint(ContextCompat.getColor(this, android.R.color.white))
        supportActionBar?.setHomeAsUpIndicator(backArrow)
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.rcvMyTicketDetails)?.layoutManager = LinearLayoutManager(
            this,
            LinearLayoutManager.VERTICAL, false
        )
        findViewById<RecyclerView>(R.id.rcvMyTicketDetails)?.isNestedScrollingEnabled = true
        findViewById<RecyclerView>(R.id.rcvMyTicketDetails)?.setHasFixedSize(true)
        myTicketDetailList = mutableListOf()
        confirmBookingAdapter = ConfirmBookingAdapter(this, myTicketDetailList!!) {
        }
        findViewById<RecyclerView>(R.id.rcvMyTicketDetails)?.adapter = confirmBookingAdapter

    }

    private fun getTicketDetails() {
        presenter?.getTicketDetails(pnrNo)
    }
}
