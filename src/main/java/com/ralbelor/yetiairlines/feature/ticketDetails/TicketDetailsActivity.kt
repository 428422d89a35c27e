/*
 * Shows the tickets behind a booking as a read-only vertical list. getData reads the passenger
 * response from the launching intent and turns it into ConfirmBooking rows through DataUtils.
 * initRecyclerView then hands that list to a ConfirmBookingAdapter. getData has to run first,
 * because the adapter takes the list reference when it is built. The toolbar up arrow goes back
 * like the system back key.
 */
package com.ralbelor.yetiairlines.feature.ticketDetails

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.shared.adapter.confirmBooking.ConfirmBookingAdapter
import com.ralbelor.yetiairlines.feature.shared.model.model.ConfirmBooking
import com.ralbelor.yetiairlines.feature.shared.model.response.passenger.PassengerUpdateResponse
import com.ralbelor.yetiairlines.utils.util.DataUtils

class TicketDetailsActivity : AppCompatActivity() {
    /**
     * Nullable, but getData always replaces it with an empty mutable list, so the adapter never
     * gets null when the calls run in onCreate's order.
     */
    private var confirmBookingList: MutableList<ConfirmBooking>? = null
    private var passengerDetails: PassengerUpdateResponse? = null
    private lateinit var confirmBookingAdapter: ConfirmBookingAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ticket_details)

        // Must come before initRecyclerView, because the adapter keeps the list reference passed
        // to its constructor.
        getData()
        initToolbar()
        initRecyclerView()

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /*Configure toolbar*/
    private fun initToolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.tlbMain))
        supportActionBar?.title = getString(R.string.ticket_details)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // getDrawable can return null; the tint call is then skipped and the indicator is set to
        // null.
        val upArrow = ContextCompat.getDrawable(this, R.drawable.ic_back)
        upArrow?.setTint(ContextCompat.getColor(this, android.R.color.white))
        supportActionBar?.setHomeAsUpIndicator(upArrow)
    }


    private fun getData() {
        // When the extra is missing this is null, and it is passed unchanged to the formatter.
        passengerDetails = intent.getParcelableExtra("passengerResponse")
        confirmBookingList = mutableListOf()
        // If the formatter returns null, the list stays empty and the screen shows no rows.
        DataUtils.formatPassengerDataForBooking(
            this,
            passengerDetails,
            false
        )?.let {
            confirmBookingList?.addAll(it)
        }
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.rcvTicketDetails)?.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rcvTicketDetails)?.isNestedScrollingEnabled = true
        findViewById<RecyclerView>(R.id.rcvTicketDetails)?.setHasFixedSize(true)
        confirmBookingAdapter = ConfirmBookingAdapter(this, confirmBookingList, {

        })

        findViewById<RecyclerView>(R.id.rcvTicketDetails)?.adapter = confirmBookingAdapter

    }

}
