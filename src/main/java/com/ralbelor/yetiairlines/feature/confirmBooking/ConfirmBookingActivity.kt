/*
 * Lists the booking built from the passenger update passed in. On the adapter's proceed callback
 * it asks the presenter to confirm by the booking and session track ids. The presenter answers
 * through navigateToPayment with the confirmed Passenger. Its soapSession goes on to the payment
 * screen together with the same ids, the passenger answer and the country list. The three fields
 * are set once in getData and are only read afterwards, by the adapter callback and by
 * navigateToPayment.
 */
package com.ralbelor.yetiairlines.feature.confirmBooking

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.payment.PaymentActivity
import com.ralbelor.yetiairlines.feature.shared.adapter.confirmBooking.ConfirmBookingAdapter
import com.ralbelor.yetiairlines.feature.shared.base.BaseActivity
import com.ralbelor.yetiairlines.feature.shared.model.model.ConfirmBooking
import com.ralbelor.yetiairlines.feature.shared.model.response.country.Country
import com.ralbelor.yetiairlines.feature.shared.model.response.passenger.Passenger
import com.ralbelor.yetiairlines.feature.shared.model.response.passenger.PassengerUpdateResponse
import com.ralbelor.yetiairlines.utils.util.DataUtils

/**
 * Review of the booking built from the PassengerUpdateResponse passed under "passengerResponse".
 * Proceed confirms it and opens the payment screen.
 */
class ConfirmBookingActivity : BaseActivity<ConfirmBookingView, ConfirmBookingPresenter>(), ConfirmBookingView {

    /**
     * Null when the extra is missing; the track ids sent for confirmation and to payment are then
     * null too.
     */
    private var passengerDetails: PassengerUpdateResponse? = null
    private var countryList: List<Country>? = null
    private var confirmBookingList: MutableList<ConfirmBooking>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_confirm_booking)
        // The rows are built from the extras, so getData runs before the adapter is made.
        getData()
        initToolbar()
        initRecyclerView()
    }

    override fun createPresenter(): ConfirmBookingPresenter = ConfirmBookingPresenter()

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar's up arrow acts as Back, so it returns to the screen below rather than
            // starting a parent activity.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun navigateToPayment(passenger: Passenger) {
        val intent = Intent(this, PaymentActivity::class.java)
        intent.putExtra("bookingTrackId", passengerDetails?.bookingTrackId)
        intent.putExtra("sessionTrackId", passengerDetails?.sessionTrackId)
        // soapSession is the only value taken from the confirm answer; everything else is passed
        // on from this screen's own extras.
        intent.putExtra("soapSession", passenger.soapSession)
        intent.putExtra("passengerResponse", passengerDetails)
        // countryList was read with getParcelableArrayListExtra, which returns an ArrayList, so
        // the cast holds; a missing extra passes null on.
        intent.putParcelableArrayListExtra("countryList", countryList as? ArrayList<Country>)
        startActivity(intent)
    }

    private fun getData() {
        passengerDetails = intent.getParcelableExtra("passengerResponse")
        countryList = intent.getParcelableArrayListExtra("countryList")
        // DataUtils turns the passenger answer into display rows, and they are copied into a
        // mutable list for the adapter.
        confirmBookingList = DataUtils.formatPassengerDataForBooking(this, passengerDetails, true).toMutableList()
    }

    private fun initToolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.tlbMain))
        supportActionBar?.title = getString(R.string.confirmation)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // If the drawable cannot be loaded, null reaches setHomeAsUpIndicator and the theme's
        // default arrow is used.
        val upArrow = ContextCompat.getDrawable(this, R.drawable.ic_back)
        upArrow?.setTint(ContextCompat.getColor(this, android.R.color.white))
        supportActionBar?.setHomeAsUpIndicator(upArrow)
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.rcvConfirmBooking)?.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // The callback reads the track ids at click time from passengerDetails and sends them to
        // the presenter.
        findViewById<RecyclerView>(R.id.rcvConfirmBooking)?.adapter = ConfirmBookingAdapter(this, confirmBookingList) {
            presenter?.confirmBooking(passengerDetails?.bookingTrackId, passengerDetails?.sessionTrackId)
        }
    }
}
