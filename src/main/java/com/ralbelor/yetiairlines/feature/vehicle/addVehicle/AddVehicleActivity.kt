/*
 * Collects a passenger's vehicle transport choices and submits them before booking confirmation.
 * onCreate reads the passenger and country list from the launch intent and builds one mutable list
 * that the adapter shares. It then asks the presenter for vehicle details. populateView hands
 * those details to the adapter and fills the list from DataUtils. Row events from the adapter
 * write into that same list, and Continue turns it into a request for the presenter.
 * navigateToConfirmBooking forwards the returned passenger and the countries, while back or remove
 * either leave or ask the presenter to delete vehicles.
 */
package com.ralbelor.yetiairlines.feature.vehicle.addVehicle

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.confirmBooking.ConfirmBookingActivity
import com.ralbelor.yetiairlines.feature.shared.adapter.addVehicle.AddVehicleAdapter
import com.ralbelor.yetiairlines.feature.shared.base.BaseActivity
import com.ralbelor.yetiairlines.feature.shared.model.model.AddVehicle
import com.ralbelor.yetiairlines.feature.shared.model.request.vehicle.AddVehicleRequest
import com.ralbelor.yetiairlines.feature.shared.model.response.country.Country
import com.ralbelor.yetiairlines.feature.shared.model.response.passenger.PassengerUpdateResponse
import com.ralbelor.yetiairlines.feature.shared.model.response.vehicle.Vehicle
import com.ralbelor.yetiairlines.feature.shared.model.response.vehicle.VehicleResponse
import com.ralbelor.yetiairlines.feature.shared.model.response.vehicle.VehicleType
import com.ralbelor.yetiairlines.feature.vehicle.VehiclePresenter
import com.ralbelor.yetiairlines.feature.vehicle.VehicleView
import com.ralbelor.yetiairlines.feature.vehicleLocation.VehicleLocationFragment
import com.ralbelor.yetiairlines.utils.extensions.throttle
import com.ralbelor.yetiairlines.utils.listeners.VehicleClickListener
import com.ralbelor.yetiairlines.utils.util.DataUtils
import com.ralbelor.yetiairlines.utils.util.DialogUtils
import com.jakewharton.rxbinding3.view.clicks

/**
 * Serves both as the presenter's view, receiving populateView and navigateToConfirmBooking, and as
 * the click listener handed to the adapter for row events.
 */
class AddVehicleActivity : BaseActivity<VehicleView, VehiclePresenter>(), VehicleView,
    VehicleClickListener {
    private var addVehicleAdapter: AddVehicleAdapter? = null

    /**
     * This list is the same instance the adapter holds, so additions and edits made here appear in
     * the rows after a notify. It stays null until initRecyclerView runs.
     */
    private var addVehicleList: MutableList<AddVehicle>? = null
    /**
     * The details are kept here and also copied to the adapter on each populateView call.
     */
    private var vehicleDetails: VehicleResponse? = null
    private var countryList: List<Country>? = null
    /**
     * Read from the intent in getData and replaced by the passenger returned in
     * navigateToConfirmBooking.
     */
    var passenger: PassengerUpdateResponse? = null


    override fun createPresenter(): VehiclePresenter {
        return VehiclePresenter()
    }

    /**
     * Asks for confirmation first. A passenger without vehicle information leaves through the
     * normal back handling, while one with vehicle information gets a delete request for its id
     * instead of an immediate exit.
     */
    override fun onBackPressed() {
        DialogUtils.showAlertDialog(this, getString(R.string.do_you_want_to_go_back), {
            if (passenger?.vehicleInformation == null)
                super.onBackPressed()
            else
                presenter.deleteVehicles(passenger?.id)
        }, {}, true, true, getString(R.string.yes), getString(R.string.no))
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_vehicle)
        initToolbar()
        // Must run before the presenter call below, because the booking and session track ids come
        // from the passenger read here.
        getData()
        setup()
        // The list and adapter must exist before details arrive, or populateView's addAll and
        // notify quietly do nothing.
        initRecyclerView()
        presenter?.getVehicleDetails(passenger?.bookingTrackId,passenger?.sessionTrackId)
    }

    /**
     * Each call appends the formatted entries without clearing the list first, so a second call
     * adds a second set of rows.
     */
    override fun populateView(vehicleDetails: VehicleResponse?) {
        this.vehicleDetails = vehicleDetails
        addVehicleAdapter?.vehicleDetails = vehicleDetails
        DataUtils.formatDataForAddVehicle(this,passenger)?.let { addVehicleList?.addAll(it) }
        addVehicleAdapter?.notifyDataSetChanged()
    }

    /**
     * Opens a location picker for the row at position. The chosen location's name is written into
     * that entry's from field, and the adapter updates the row with the given vehicle types. A
     * position outside the list makes get throw.
     */
    override fun onFromClicked(
        position: Int,
        vehicleLocationList: List<Vehicle>?,
        vehicleType: List<VehicleType>?
    ) {
        val vehicleLocationFragment = VehicleLocationFragment()
        vehicleLocationFragment.vehicleLocationList = vehicleLocationList
        vehicleLocationFragment.onVehicleLocationClicked = {
            addVehicleList?.get(position)?.from = it?.name
            addVehicleAdapter?.updateVehicleLocation(position, it, vehicleType)
        }
        // The tag is the fragment manager's class name, so every picker shown here shares one tag.
        vehicleLocationFragment.show(
            supportFragmentManager,
            supportFragmentManager.javaClass.name
        )
    }

    /**
     * The request reflects the list exactly as it stands at the moment of the click.
     */
    override fun onContinueClicked() {
        presenter?.updateVehicles(this, getAddVehicleRequest())
    }

    /**
     * Uses the same extra keys that getData reads. The safe cast yields null when the country list
     * is not an ArrayList, and then no countries are passed on.
     */
    override fun navigateToConfirmBooking(passengerDetails: PassengerUpdateResponse?) {
        passenger = passengerDetails
        val intent = Intent(this, ConfirmBookingActivity::class.java).apply {
            putExtra("passengerResponse", passengerDetails)
            putParcelableArrayListExtra("countryList", countryList as? ArrayList<Country>)
        }
        startActivity(intent)
    }


    /**
     * Replaces the default up arrow with ic_back tinted white.
     */
    private fun initToolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.tlbMain))
        supportActionBar?.title = getString(R.string.vehicle_details)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val upArrow = ContextCompat.getDrawable(this, R.drawable.ic_back)
        upArrow?.setTint(ContextCompat.getColor(this, android.R.color.white))
        supportActionBar?.setHomeAsUpIndicator(upArrow)
    }

    /**
     * Either value is null if the launching intent omitted its key.
     */
    private fun getData() {
        countryList = intent?.getParcelableArrayListExtra<Country>("countryList")
        passenger = intent?.getParcelableExtra<PassengerUpdateResponse>("passengerResponse")
    }

    /**
     * Throttled clicks on the remove button open a confirmation dialog. Its positive action
     * mirrors the back-press rule but calls finish directly when there is no vehicle information.
     */
    private fun setup() {
        findViewById<Button>(R.id.btnRemoveVehicle)?.run {
            this.clicks().throttle().subscribe {
                DialogUtils.showAlertDialog(
                    this@AddVehicleActivity,
                    getString(R.string.confirm_remove_vehicle),
                    positiveBlock = {
                        if (passenger?.vehicleInformation == null)
                            finish()
                        else
                            presenter?.deleteVehicles(passenger?.id)
                    },
                    negativeBlock = {},
                    showNegativeBtn = true,
                    isCancelable = true,
                    positiveBtnName = getString(R.string.yes),
                    negativeBtnName = getString(R.string.no)
                )
            }.let {
                // The subscription is kept in compositeDisposable; if that is null, it is not
                // stored anywhere.
                compositeDisposable?.add(it)
            }
        }
    }

    /**
     * The RecyclerView is looked up again for every setting; all of these calls are skipped if the
     * layout lacks rcvAddVehicle.
     */
    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.rcvAddVehicle)?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rcvAddVehicle)?.isNestedScrollingEnabled = true
        findViewById<RecyclerView>(R.id.rcvAddVehicle)?.setHasFixedSize(true)
        // A fresh empty list is created here and passed to the adapter itself, not a copy, so
        // later writes from populateView and onFromClicked reach the rows.
        addVehicleList = ArrayList()
        addVehicleAdapter =
                AddVehicleAdapter(this, addVehicleList ?: return,this)
        findViewById<RecyclerView>(R.id.rcvAddVehicle)?.adapter = addVehicleAdapter
    }

    // Each leg of the request is filled from the first checked entry of that departure type
    private fun getAddVehicleRequest(): AddVehicleRequest {
        // A leg with no checked entry of its type gets null for all six of its fields, including
        // the Selected flag, which is null rather than false. Type strings must match exactly, so
        // "departure" would leave that leg empty.
        return AddVehicleRequest(
            bookingTrackId = passenger?.bookingTrackId,
            sessionTrackId = passenger?.sessionTrackId,
            fromSelected = addVehicleList?.firstOrNull {
                // All six fields of a leg use the same predicate on the same list, so they come
                // from one entry. For example, with an unchecked Departure entry followed by a
                // checked one, every from field is read from the second entry.
                it?.departureType == "Departure" && it?.isChecked == true
            }?.isChecked,
            fromPlace = addVehicleList?.firstOrNull {
                it?.departureType == "Departure" && it?.isChecked == true
            }?.from,
            fromVehicleTypeId = addVehicleList?.firstOrNull {
                it?.departureType == "Departure" && it?.isChecked == true
            }?.vehicleSelectedId,
            fromVehicleNumber = addVehicleList?.firstOrNull {
                it?.departureType == "Departure" && it?.isChecked == true
            }?.numberOfVehicle,
            fromContactAddress = addVehicleList?.firstOrNull {
                it?.departureType == "Departure" && it?.isChecked == true
            }?.pickUpAddress,
            fromMobileNumber = addVehicleList?.firstOrNull {
                it?.departureType == "Departure" && it?.isChecked == true
            }?.mobile,
            toSelected = addVehicleList?.firstOrNull {
                // If two Arrival entries are both checked, only the earlier one in list order is
                // sent and the other is dropped.
                it?.departureType == "Arrival" && it?.isChecked == true
            }?.isChecked,
            toPlace = addVehicleList?.firstOrNull {
                it?.departureType == "Arrival" && it?.isChecked == true
            }?.from,
            toVehicleTypeId = addVehicleList?.firstOrNull {
                it?.departureType == "Arrival" && it?.isChecked == true
            }?.vehicleSelectedId,
            toVehicleNumber = addVehicleList?.firstOrNull {
                it?.departureType == "Arrival" && it?.isChecked == true
            }?.numberOfVehicle,
            toContactAddress = addVehicleList?.firstOrNull {
                it?.departureType == "Arrival" && it?.isChecked == true
            }?.pickUpAddress,
            toMobileNumber = addVehicleList?.firstOrNull {
                it?.departureType == "Arrival" && it?.isChecked == true
            }?.mobile,
            returnFromSelected = addVehicleList?.firstOrNull {
                it?.departureType == "ReturnDeparture" && it?.isChecked == true
            }?.isChecked,
            returnFromPlace = addVehicleList?.firstOrNull {
                it?.departureType == "ReturnDeparture" && it?.isChecked == true
            }?.from,
            returnFromVehicleTypeId = addVehicleList?.firstOrNull {
                it?.departureType == "ReturnDeparture" && it?.isChecked == true
            }?.vehicleSelectedId,
            returnFromVehicleNumber = addVehicleList?.firstOrNull {
                it?.departureType == "ReturnDeparture" && it?.isChecked == true
            }?.numberOfVehicle,
            returnFromContactAddress = addVehicleList?.firstOrNull {
                it?.departureType == "ReturnDeparture" && it?.isChecked == true
            }?.pickUpAddress,
            returnFromMobileNumber = addVehicleList?.firstOrNull {
                it?.departureType == "ReturnDeparture" && it?.isChecked == true
            }?.mobile,
            returnToSelected = addVehicleList?.firstOrNull {
                it?.departureType == "ReturnArrival" && it?.isChecked == true
            }?.isChecked,
            returnToPlace = addVehicleList?.firstOrNull {
                it?.departureType == "ReturnArrival" && it?.isChecked == true
            }?.from,
            returnToVehicleTypeId = addVehicleList?.firstOrNull {
                it?.departureType == "ReturnArrival" && it?.isChecked == true
            }?.vehicleSelectedId,
            returnToVehicleNumber = addVehicleList?.firstOrNull {
                it?.departureType == "ReturnArrival" && it?.isChecked == true
            }?.numberOfVehicle,
            returnToContactAddress = addVehicleList?.firstOrNull {
                it?.departureType == "ReturnArrival" && it?.isChecked == true
            }?.pickUpAddress,
            returnToMobileNumber = addVehicleList?.firstOrNull {
                it?.departureType == "ReturnArrival" && it?.isChecked == true
            }?.mobile
        )
    }

}
