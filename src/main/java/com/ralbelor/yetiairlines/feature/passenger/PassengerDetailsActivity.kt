/*
 * Collects contact and per-passenger booking details in a single RecyclerView form, then sends
 * them to the presenter. Intent extras supply the passenger counts, countries, search inputs and
 * optional profile. The screen builds two parallel structures: a flat row list (one contact row,
 * one row per adult, one per child, one terms row) and a PassengerUpdateRequest held by the
 * adapter, whose adult and child lists share that order. Picker dialogs write their choice into
 * the request and refresh the row they were opened from. Errors are shown by mapping a request
 * index back to a row through the first row of that type.
 */
package com.ralbelor.yetiairlines.feature.passenger

import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.confirmBooking.ConfirmBookingActivity
import com.ralbelor.yetiairlines.feature.country.CountryFragment
import com.ralbelor.yetiairlines.feature.documentType.DocumentTypeFragment
import com.ralbelor.yetiairlines.feature.shared.adapter.passenger.PassengerDetailsAdapter
import com.ralbelor.yetiairlines.feature.shared.base.BaseActivity
import com.ralbelor.yetiairlines.feature.shared.model.model.ErrorViewModel
import com.ralbelor.yetiairlines.feature.shared.model.model.PassengerData
import com.ralbelor.yetiairlines.feature.shared.model.request.passenger.AdultChildPassenger
import com.ralbelor.yetiairlines.feature.shared.model.request.passenger.PassengerUpdateRequest
import com.ralbelor.yetiairlines.feature.shared.model.response.country.Country
import com.ralbelor.yetiairlines.feature.shared.model.response.passenger.Passenger
import com.ralbelor.yetiairlines.feature.shared.model.response.passenger.PassengerUpdateResponse
import com.ralbelor.yetiairlines.feature.shared.model.response.profile.Profile
import com.ralbelor.yetiairlines.feature.shared.model.response.searchFlights.inputs.Inputs
import com.ralbelor.yetiairlines.feature.specialServices.OtherSpecialServicesFragment
import com.ralbelor.yetiairlines.feature.vehicle.VehicleActivity
import com.ralbelor.yetiairlines.utils.listeners.PassengerDetailsListener
import com.ralbelor.yetiairlines.utils.util.DialogUtils
import kotlinx.android.synthetic.main.activity_passenger_details.*

class PassengerDetailsActivity : BaseActivity<PassengerDetailsView, PassengerDetailsPresenter>(), PassengerDetailsView, PassengerDetailsListener {

    private var passenger: Passenger? = null
    private var inputs: Inputs? = null
    private var countryList: List<Country>? = null
    private var passengerDetailsAdapter: PassengerDetailsAdapter? = null
    // Rows shown by the adapter; it receives this list in its constructor, and positions in it are
    // used directly as adapter positions for notifyItemChanged and scrollToPosition.
    private var passengerItemList: MutableList<PassengerData>? = null
    private var profile: Profile? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_passenger_details)

        // Must run before initRecyclerView, because the adapter and the default request read
        // countryList, inputs, profile and passenger.
        getData()
        initToolbar()
        initRecyclerView()
    }

    override fun createPresenter(): PassengerDetailsPresenter {
        return PassengerDetailsPresenter(this)
    }

    override fun onBackPressed() {
        // Back press asks for confirmation first; only the yes action calls the real
        // onBackPressed, and the no action does nothing.
        DialogUtils.showAlertDialog(this,
                getString(R.string.do_you_want_to_go_back),
                { super.onBackPressed() },
                { },
                true, true,
                getString(R.string.yes), getString(R.string.no))
    }

    override fun navigateToConfirmBooking(passengerDetails: PassengerUpdateResponse) {
        val intent = Intent(this, ConfirmBookingActivity::class.java)
        intent.putExtra("passengerResponse", passengerDetails)
        // The safe cast gives null when countryList is not an ArrayList, so in that case the next
        // screen receives no country list.
        intent.putParcelableArrayListExtra("countryList", countryList as? ArrayList<Country>)
        startActivity(intent)
    }

    override fun navigateToVehicle(passengerDetails: PassengerUpdateResponse) {
        val intent = Intent(this, VehicleActivity::class.java)
        intent.putExtra("passengerResponse", passengerDetails)
        intent.putParcelableArrayListExtra("countryList", countryList as? ArrayList<Country>)
        startActivity(intent)
    }

    // Works in two passes: it first clears every error currently shown, then sets the new error on
    // the request and marks, expands, refreshes and scrolls to the matching row. Contact and terms
    // errors live on the request itself, while adult and child errors live on the matching
    // AdultChildPassenger.
    override fun showErrorText(error: ErrorViewModel, passengerPosition: Int, passengerType: String?) {
        if (passengerItemList != null) {
            //clear errors that are currently shown
            for (data in passengerItemList!!.filter { it.isErrorShown }) {
                // For each row flagged as showing an error, the error field for that row's type is
                // reset in the request and the flag is cleared, so only one error is visible at a
                // time.
                if (passengerItemList?.indexOf(data) != -1) {
                    //remove error
                    data.type?.let {
                        when (it) {
                            "Contact Information" -> passengerDetailsAdapter?.passengerUpdateRequest?.error = null
                            "Terms And Conditions" -> passengerDetailsAdapter?.passengerUpdateRequest?.specialServiceError = null
                            "Adult" -> passengerDetailsAdapter?.passengerUpdateRequest?.adultPassenger?.get(data.passengerPosition ?: 0)?.error = null
                            "Child" -> passengerDetailsAdapter?.passengerUpdateRequest?.childPassenger?.get(data.passengerPosition ?: 0)?.error = null
                        }
                    }
                    passengerItemList?.get(passengerItemList?.indexOf(data) ?: 0)?.isErrorShown = false
                    passengerDetailsAdapter?.notifyItemChanged(passengerItemList?.indexOf(data) ?: 0)
                } else
                    return
            }
        }

        //show the error in position
        when (passengerType) {
            "Contact Information" -> {
                // Contact Information is a single row, so passengerPosition is not used here.
                passengerDetailsAdapter?.passengerUpdateRequest?.error = error

                // Contact Information and Terms And Conditions each have exactly one row, so the
                // first row with that type is the target.
                val index = passengerItemList?.indexOfFirst { it.type == passengerType }
                passengerItemList?.get(index ?: 0)?.expanded = true
                passengerItemList?.get(index ?: 0)?.isErrorShown = true
                passengerDetailsAdapter?.notifyItemChanged(index ?: 0)

                // Scrolling brings the expanded row with the error into view.
                rcvPassengerDetailsItems?.scrollToPosition(index ?: 0)
            }
            "Terms And Conditions" -> {
                passengerDetailsAdapter?.passengerUpdateRequest?.specialServiceError = error

                val index = passengerItemList?.indexOfFirst { it.type == passengerType }
                passengerItemList?.get(index ?: 0)?.expanded = true
                passengerItemList?.get(index ?: 0)?.isErrorShown = true
                passengerDetailsAdapter?.notifyItemChanged(index ?: 0)

                rcvPassengerDetailsItems?.scrollToPosition(index ?: 0)
            }
            "Adult" -> {
                // passengerPosition here is the index within adultPassenger, not the row in the
                // RecyclerView.
                passengerDetailsAdapter?.passengerUpdateRequest?.adultPassenger?.get(passengerPosition)?.error = error

                // Row index is the first Adult row plus the adult index. For example, with 2
                // adults and 1 child the rows are 0 contact, 1 Adult 1, 2 Adult 2, 3 Child 1, 4
                // terms, so adult 1 maps to row 1 + 1 = 2.
                val index = passengerItemList?.indexOfFirst { it.type == passengerType }
                passengerItemList?.get((index ?: 0) + passengerPosition)?.expanded = true
                passengerItemList?.get((index ?: 0) + passengerPosition)?.isErrorShown = true
                passengerDetailsAdapter?.notifyItemChanged((index ?: 0) + passengerPosition)

                rcvPassengerDetailsItems?.scrollToPosition((index ?: 0) + passengerPosition)
            }
            "Child" -> {
                passengerDetailsAdapter?.passengerUpdateRequest?.childPassenger?.get(passengerPosition)?.error = error

                // Same offset rule as for adults. In the 2-adult, 1-child example, child 0 maps to
                // row 3 + 0 = 3.
                val index = passengerItemList?.indexOfFirst { it.type == passengerType }
                passengerItemList?.get((index ?: 0) + passengerPosition)?.expanded = true
                passengerItemList?.get((index ?: 0) + passengerPosition)?.isErrorShown = true
                passengerDetailsAdapter?.notifyItemChanged((index ?: 0) + passengerPosition)

                rcvPassengerDetailsItems?.scrollToPosition((index ?: 0) + passengerPosition)
            }
        }
    }

    override fun navigateToHome() {
        navigateToHome(countryList)
    }

    override fun onContinueClicked() {
        // Hides the keyboard, then passes the adapter's request as currently filled in.
        // navigateToConfirmBooking, navigateToVehicle and showErrorText are the view callbacks
        // through which a result can come back.
        hideKeyboard(rllPassengerDetails)
        presenter?.doPassengerUpdate(passengerDetailsAdapter?.passengerUpdateRequest)
    }

    private fun getData() {
        // Each key must match the one the calling screen used; a missing extra leaves the field
        // null, and later code falls back to defaults or empty lists.
        countryList = intent?.getParcelableArrayListExtra("countryList")
        passenger = intent?.getParcelableExtra("passengerResponse")
        inputs = intent?.getParcelableExtra("inputFields")
        profile = intent?.getParcelableExtra("profile")
    }

    private fun initToolbar() {
        // Installs the layout toolbar as the action bar, with a back arrow tinted white.
        setSupportActionBar(tlbMain)
        supportActionBar?.title = getString(R.string.passenger_details)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val upArrow = ContextCompat.getDrawable(this, R.drawable.ic_back)
        upArrow?.setTint(ContextCompat.getColor(this, android.R.color.white))
        supportActionBar?.setHomeAsUpIndicator(upArrow)
    }

    private fun initRecyclerView() {
        rcvPassengerDetailsItems?.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rcvPassengerDetailsItems?.isNestedScrollingEnabled = true
        rcvPassengerDetailsItems?.setHasFixedSize(true)

        // Order matters here: the adapter gets the list first, setUpView fills the rows,
        // setDefaultValues builds the request, and only then is the adapter attached, so the first
        // bind sees both.
        passengerItemList = mutableListOf()
        passengerDetailsAdapter = PassengerDetailsAdapter(this, passengerItemList, countryList, inputs, profile, this)

        setUpView()
        setDefaultValues()

        rcvPassengerDetailsItems?.adapter = passengerDetailsAdapter
    }

    private fun setDefaultValues() {
        // Replaces any existing request with a fresh one. Its adult and child lists are built to
        // the same sizes as the rows in setUpView, so request index i matches the i-th row of that
        // type.
        passengerDetailsAdapter?.passengerUpdateRequest = PassengerUpdateRequest()
        passengerDetailsAdapter?.passengerUpdateRequest?.bookingTrackId = passenger?.bookingTrackId
        passengerDetailsAdapter?.passengerUpdateRequest?.sessionTrackId = passenger?.sessionTrackId
        passengerDetailsAdapter?.passengerUpdateRequest?.adult = passenger?.adult
        passengerDetailsAdapter?.passengerUpdateRequest?.child = passenger?.child

        // The default country is the entry whose countryCode equals the search nationality; for
        // example "NP" selects the country with code NP. If there is no match, all country-derived
        // contact fields stay null.
        val country = countryList?.firstOrNull { inputs?.nationality == it.countryCode }
        //default contact info
        passengerDetailsAdapter?.passengerUpdateRequest?.extension = country?.callingCodes
        passengerDetailsAdapter?.passengerUpdateRequest?.contactNationality = country?.countryCode
        passengerDetailsAdapter?.passengerUpdateRequest?.countryName = country?.name
        passengerDetailsAdapter?.passengerUpdateRequest?.flagUrl = country?.flagUrl
        // Title and gender default to the Mr and male strings for the contact and for every
        // passenger.
        passengerDetailsAdapter?.passengerUpdateRequest?.prefix = getString(R.string.mr)
        passengerDetailsAdapter?.passengerUpdateRequest?.gender = getString(R.string.male)

        passengerDetailsAdapter?.passengerUpdateRequest?.adultPassenger = mutableListOf()
        // A null or zero adult count leaves an empty list; each adult gets the default title,
        // gender and country.
        for (i in 0 until (passenger?.adult ?: 0))
            passengerDetailsAdapter?.passengerUpdateRequest?.adultPassenger?.add(AdultChildPassenger(
                    getString(R.string.mr),
                    gender = getString(R.string.male),
                    nationality = country?.countryCode,
                    countryName = country?.name))

        passengerDetailsAdapter?.passengerUpdateRequest?.childPassenger = mutableListOf()
        // Children get the same defaults as adults, one entry per counted child.
        for (i in 0 until (passenger?.child ?: 0))
            passengerDetailsAdapter?.passengerUpdateRequest?.childPassenger?.add(AdultChildPassenger(
                    getString(R.string.mr),
                    gender = getString(R.string.male),
                    nationality = country?.countryCode,
                    countryName = country?.name))
    }

    private fun setUpView() {
        val adult = passenger?.adult
        val child = passenger?.child

        // Clearing first makes repeated calls rebuild the rows from scratch instead of appending
        // duplicates.
        passengerItemList?.clear()

        passengerItemList?.add(PassengerData(type = "Contact Information",
                bookingTrackId = passenger?.bookingTrackId,
                sessionTrackId = passenger?.sessionTrackId,
                adultCount = passenger?.adult,
                childCount = passenger?.child))
        // Each adult row carries its zero-based index and a one-based label, for example index 1
        // with "Adult 2". The row-level country fields are fixed as written; the nationality sent
        // comes from the request.
        adult?.let {
            passengerItemList?.let { list ->
                (0 until it).mapTo(list) { PassengerData(it, "Adult", "Adult ${it + 1}", country = "Nepal", nationality = "NP") }
            }
        }
        child?.let {
            passengerItemList?.let { list ->
                (0 until it).mapTo(list) { PassengerData(it, "Child", "Child ${it + 1}", country = "Nepal", nationality = "NP") }
            }
        }
        // The terms row is always last, after all passenger rows.
        passengerItemList?.add(PassengerData(type = "Terms And Conditions"))
    }

    override fun onPrefillClicked(position: Int, isChecked: Boolean) {
        // The flag is false while the contact fields are rewritten and the row refreshed. It is
        // set back to true only in the runnable posted at the end, which runs on a later
        // main-thread pass.
        passengerDetailsAdapter?.passengerUpdateRequest?.shouldCheckPrefill = false
        if (profile != null && isChecked) {
            // With a profile and the box ticked, contact fields are copied from the profile, and a
            // missing title or gender falls back to the default strings.
            passengerDetailsAdapter?.passengerUpdateRequest?.prefix = profile?.title ?: getString(R.string.mr)
            passengerDetailsAdapter?.passengerUpdateRequest?.fullName = profile?.fullName
            // The phone country is matched on calling code; when no country matches, flag and
            // extension come from the search nationality, as in setDefaultValues.
            val country = countryList?.firstOrNull { it.callingCodes == profile?.extension }
            if (country != null) {
                passengerDetailsAdapter?.passengerUpdateRequest?.flagUrl = country.flagUrl
                passengerDetailsAdapter?.passengerUpdateRequest?.extension = country.callingCodes
            } else {
                val inputCountry = countryList?.firstOrNull { inputs?.nationality == it.countryCode }
                passengerDetailsAdapter?.passengerUpdateRequest?.flagUrl = inputCountry?.flagUrl
                passengerDetailsAdapter?.passengerUpdateRequest?.extension = inputCountry?.callingCodes

            }
            passengerDetailsAdapter?.passengerUpdateRequest?.mobile = profile?.phone
            passengerDetailsAdapter?.passengerUpdateRequest?.email = profile?.email
            // The contact country is matched by name, with the same nationality fallback.
            val profileCountry = countryList?.firstOrNull { it.name == profile?.country }
            if (profileCountry != null) {
                passengerDetailsAdapter?.passengerUpdateRequest?.countryName = profileCountry.name
                passengerDetailsAdapter?.passengerUpdateRequest?.contactNationality = profileCountry.countryCode
            }else{
                val inputCountry = countryList?.firstOrNull { inputs?.nationality == it.countryCode }
                passengerDetailsAdapter?.passengerUpdateRequest?.countryName = inputCountry?.name
                passengerDetailsAdapter?.passengerUpdateRequest?.contactNationality = inputCountry?.countryCode
            }

            passengerDetailsAdapter?.passengerUpdateRequest?.gender = profile?.gender
                    ?: getString(R.string.male)
            passengerDetailsAdapter?.notifyItemChanged(position)
        } else {
            // When unticked, or when there is no profile, the contact fields return to the
            // setDefaultValues state, with name, email and mobile cleared.
            passengerDetailsAdapter?.passengerUpdateRequest?.prefix = getString(R.string.mr)
            passengerDetailsAdapter?.passengerUpdateRequest?.fullName = null
            passengerDetailsAdapter?.passengerUpdateRequest?.email = null
            val country = countryList?.firstOrNull { inputs?.nationality == it.countryCode }
            passengerDetailsAdapter?.passengerUpdateRequest?.flagUrl = country?.flagUrl
            passengerDetailsAdapter?.passengerUpdateRequest?.extension = country?.callingCodes
            passengerDetailsAdapter?.passengerUpdateRequest?.mobile = null
            passengerDetailsAdapter?.passengerUpdateRequest?.contactNationality = country?.countryCode
            passengerDetailsAdapter?.passengerUpdateRequest?.countryName = country?.name
            passengerDetailsAdapter?.passengerUpdateRequest?.gender = getString(R.string.male)
            passengerDetailsAdapter?.notifyItemChanged(position)
        }
        rcvPassengerDetailsItems?.post {
            passengerDetailsAdapter?.passengerUpdateRequest?.shouldCheckPrefill = true
        }
    }

    override fun onPhoneClicked(position: Int) {
        // The picker gets its own copy of the country list. A pick sets the dial code and flag,
        // unticks prefill because the phone may no longer match the profile, and clears any
        // contact error before refreshing the row.
        CountryFragment().apply {
            this.countryList = this@PassengerDetailsActivity.countryList?.toMutableList()
            this.onCountryClicked = {
                passengerDetailsAdapter?.passengerUpdateRequest?.extension = it?.callingCodes
                passengerDetailsAdapter?.passengerUpdateRequest?.flagUrl = it?.flagUrl
                if (passengerDetailsAdapter?.passengerUpdateRequest?.isPrefillChecked == true)
                    passengerDetailsAdapter?.passengerUpdateRequest?.isPrefillChecked = false

                passengerDetailsAdapter?.passengerUpdateRequest?.error = null //remove already set error

                passengerDetailsAdapter?.notifyItemChanged(position)
            }
        }.let { it.show(supportFragmentManager, it.javaClass.name) }
    }

    override fun onNationalityClicked(position: Int, passengerPosition: Int?, type: String?) {
        // Here `type` routes the pick: Adult and Child update that passenger at passengerPosition
        // (0 when null), and any other type updates the contact country.
        CountryFragment().apply {
            this.countryList = this@PassengerDetailsActivity.countryList?.toMutableList()
            // Passes hideNepalIndia = true to the picker.
            this.hideNepalIndia = true
            this.onCountryClicked = {
                when (type) {
                    "Adult" -> {
                        passengerDetailsAdapter?.passengerUpdateRequest?.adultPassenger?.get(passengerPosition
                                ?: 0)?.countryName = it?.name
                        passengerDetailsAdapter?.passengerUpdateRequest?.adultPassenger?.get(passengerPosition
                                ?: 0)?.nationality = it?.countryCode

                        passengerDetailsAdapter?.passengerUpdateRequest?.adultPassenger?.get(passengerPosition
                                ?: 0)?.error = null
                    }
                    "Child" -> {
                        passengerDetailsAdapter?.passengerUpdateRequest?.childPassenger?.get(passengerPosition
                                ?: 0)?.countryName = it?.name
                        passengerDetailsAdapter?.passengerUpdateRequest?.childPassenger?.get(passengerPosition
                                ?: 0)?.nationality = it?.countryCode

                        passengerDetailsAdapter?.passengerUpdateRequest?.childPassenger?.get(passengerPosition
                                ?: 0)?.error = null
                    }
                    else -> {
                        passengerDetailsAdapter?.passengerUpdateRequest?.countryName = it?.name
                        passengerDetailsAdapter?.passengerUpdateRequest?.contactNationality = it?.countryCode
                        // Changing the contact country unticks prefill, as in onPhoneClicked.
                        if (passengerDetailsAdapter?.passengerUpdateRequest?.isPrefillChecked == true)
                            passengerDetailsAdapter?.passengerUpdateRequest?.isPrefillChecked = false

                        passengerDetailsAdapter?.passengerUpdateRequest?.error = null //remove already set error
                    }
                }
                passengerDetailsAdapter?.notifyItemChanged(position)
            }
        }.let { it.show(supportFragmentManager, it.javaClass.name) }
    }

    override fun onDocumentTypeClicked(position: Int, passengerPosition: Int?, type: String?) {
        // The row's own type and the search nationality are handed to the picker.
        val rowType = passengerItemList?.get(position)?.type
        DocumentTypeFragment().apply {
            this.type = rowType
            this.nationality = inputs?.nationality
            this.onDocumentClicked = {
                when (type) {
                    "Adult" -> {
                        // A null pick stores the no-document string, so the field always ends up
                        // with a value.
                        passengerDetailsAdapter?.passengerUpdateRequest?.adultPassenger?.get(passengerPosition ?: 0)?.documentType = it ?: this@PassengerDetailsActivity.getString(R.string.no_document)
                        passengerDetailsAdapter?.passengerUpdateRequest?.adultPassenger?.get(passengerPosition ?: 0)?.error = null
                    }
                    "Child" -> {
                        passengerDetailsAdapter?.passengerUpdateRequest?.childPassenger?.get(passengerPosition ?: 0)?.documentType = it ?: this@PassengerDetailsActivity.getString(R.string.no_document)
                        passengerDetailsAdapter?.passengerUpdateRequest?.childPassenger?.get(passengerPosition ?: 0)?.error = null
                    }
                }
                passengerDetailsAdapter?.notifyItemChanged(position)
            }
        }.let { it.show(supportFragmentManager, it.javaClass.name) }
    }

    override fun onOthersClicked(position: Int) {
        // The chosen option is stored on the request and any special-service error is cleared. The
        // row at position is then refreshed so the cleared error disappears.
        OtherSpecialServicesFragment().apply {
            this.onClick = {
                passengerDetailsAdapter?.passengerUpdateRequest?.specialServiceOption = it
                passengerDetailsAdapter?.passengerUpdateRequest?.specialServiceError = null

                passengerDetailsAdapter?.notifyItemChanged(position)
            }
        }.let { it.show(supportFragmentManager, it.javaClass.name) }
    }
}
