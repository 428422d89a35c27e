/*
 * Vehicle step of a booking flow: it reads the passenger and country list from the launching
 * intent and forwards both unchanged to either the add-vehicle screen or the confirm-booking
 * screen. onCreate inflates the layout first, then sets up the toolbar, then reads the extras,
 * then wires the clicks. Leaving asks for confirmation in a dialog.
 */
package com.ralbelor.yetiairlines.feature.vehicle

import android.content.Intent
import android.os.Bundle

import androidx.core.content.ContextCompat

import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.confirmBooking.ConfirmBookingActivity
import com.ralbelor.yetiairlines.feature.shared.base.BaseActivity
import com.ralbelor.yetiairlines.feature.shared.model.response.country.Country
import com.ralbelor.yetiairlines.feature.shared.model.response.passenger.PassengerUpdateResponse
import com.ralbelor.yetiairlines.feature.shared.model.response.vehicle.VehicleResponse
import com.ralbelor.yetiairlines.feature.vehicle.addVehicle.AddVehicleActivity
import com.ralbelor.yetiairlines.utils.extensions.throttle
import com.ralbelor.yetiairlines.utils.util.DialogUtils
import com.jakewharton.rxbinding3.view.clicks

import kotlinx.android.synthetic.main.activity_vehicle.*

class VehicleActivity : BaseActivity<VehicleView, VehiclePresenter>(), VehicleView {

    // Filled only by getData and never changed afterwards. It stays null when the launching intent
    // carried no "countryList" extra.
    private var countryList: List<Country>? = null
    private var passenger: PassengerUpdateResponse? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before initToolbar and setup, because both use the synthetic view references
        // tlbMain, btnAddVehicle and txvSkip from this layout.
        setContentView(R.layout.activity_vehicle)

        initToolbar()
        getData()
        setup()
    }

    override fun createPresenter(): VehiclePresenter {
        return VehiclePresenter()
    }

    override fun populateView(vehicleDetails: VehicleResponse?) {

    }

    override fun navigateToConfirmBooking(passengerDetails: PassengerUpdateResponse?) {

    }

    override fun onBackPressed() {
        // The default back navigation runs only from the positive button's lambda. The negative
        // button does nothing, so the user stays on this screen.
        DialogUtils.showAlertDialog(
            this,
            getString(R.string.do_you_want_to_go_back),
            {
                super.onBackPressed()
            },
            {

            }, isCancelable = true, showNegativeBtn = true, positiveBtnName = getString(R.string.yes),
            negativeBtnName = this.getString(R.string.no))
    }

    private fun initToolbar(){
        // Must come before the supportActionBar calls below. Without it supportActionBar is null,
        // and each ?. call would silently do nothing.
        setSupportActionBar(tlbMain)
        supportActionBar?.title = getString(R.string.vehicle_details)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Loads the back icon and tints it white so it can be used as the up indicator.
        val upArrow = ContextCompat.getDrawable(this, R.drawable.ic_back)
        upArrow?.setTint(ContextCompat.getColor(this, android.R.color.white))
        supportActionBar?.setHomeAsUpIndicator(upArrow)
    }

    private fun getData() {
        // The key strings must match the ones the launching screen used. A missing key leaves the
        // field null, and that null is then passed on as is.
        countryList = intent?.getParcelableArrayListExtra("countryList")
        passenger = intent?.getParcelableExtra("passengerResponse")
    }

    private fun setup() {
        // Both click streams go through throttle() before subscribing. Each subscription is added
        // to compositeDisposable so they can be disposed together.
        btnAddVehicle?.clicks()?.throttle()?.subscribe {
            navigateToAddVehicle()
        }?.let { compositeDisposable?.add(it) }

        // Skip goes straight to confirm booking with the same extras and without adding a vehicle.
        txvSkip?.clicks()?.throttle()?.subscribe {
            navigateToConfirmBooking()
        }?.let { compositeDisposable?.add(it) }
    }

    private fun navigateToAddVehicle() {
        val intent = Intent(this, AddVehicleActivity::class.java)
        intent.putExtra("passengerResponse", passenger)
        // getParcelableArrayListExtra returns an ArrayList, so this as? cast keeps the list, and a
        // null list stays null.
        intent.putParcelableArrayListExtra("countryList", countryList as? ArrayList<Country>)
        startActivity(intent)
    }

    private fun navigateToConfirmBooking() {
        val intent = Intent(this, ConfirmBookingActivity::class.java)
        intent.putExtra("passengerResponse", passenger)
        intent.putParcelableArrayListExtra("countryList", countryList as? ArrayList<Country>)
        startActivity(intent)
    }

}
