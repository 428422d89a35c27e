/*
 * Shows a searchable list of locations passed in through the launching Intent, and returns the
 * tapped one to the caller as the "locationResult" extra with RESULT_OK. onCreate must run its
 * steps in order: setup creates the disposable before initToolbar subscribes to the close button,
 * and initRecyclerView reads the "departure" extra and creates the shown list before getData fills
 * it. mainLocationList holds the prepared full set. destinationMatrixList is what the adapter
 * draws, and it is rebuilt from mainLocationList on every query change or clear. A null departure
 * selects origin mode; otherwise only routes whose origin code equals departure are listed.
 */
package com.ralbelor.yetiairlines.feature.location

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.MenuItem
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.shared.adapter.location.LocationAdapter
import com.ralbelor.yetiairlines.feature.shared.model.response.destination.DestinationMatrix
import com.ralbelor.yetiairlines.utils.extensions.viewGone
import com.ralbelor.yetiairlines.utils.extensions.viewVisible
import com.ralbelor.yetiairlines.utils.util.Utils
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_location.*

class LocationActivity : AppCompatActivity(), SearchView.OnQueryTextListener {
    // Read from the "departure" extra in initRecyclerView. Its nullness picks origin or
    // destination handling in getData and sets the adapter's flag.
    private var departure: String? = null
    private var locationAdapter: LocationAdapter? = null
    // The adapter holds this exact list instance, so it is only ever mutated in place and followed
    // by notifyDataSetChanged.
    private var destinationMatrixList: MutableList<DestinationMatrix>? = null
    // Null when the intent has no "locationList" extra; every list step then does nothing and the
    // error view is shown.
    private var mainLocationList: MutableList<DestinationMatrix>? = null
    private var compositeDisposable: CompositeDisposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_location)
        setup()
        initToolbar()
        initRecyclerView()
        getData()
        populateView()
    }

    private fun setup() {
        compositeDisposable = CompositeDisposable()
    }

    override fun onDestroy() {
        compositeDisposable?.dispose()
        super.onDestroy()
    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        Utils.hideKeyboard(this, rllLocation)
        return true
    }

    // Refills the shown list from the full list on each keystroke with a case-insensitive prefix
    // match. For example, "ma" matches an origin of "Madrid" or a code of "MAD". A null query
    // becomes "", which matches every entry whose field is non-null. Entries whose compared fields
    // are null never match.
    override fun onQueryTextChange(newText: String?): Boolean {
        destinationMatrixList?.clear()
        mainLocationList?.let {
            destinationMatrixList?.addAll(it.filter {
                if (departure.isNullOrBlank()) it.origin?.startsWith(
                    newText ?: "",
                    true
                ) == true || it.originRcd?.startsWith(newText ?: "", true) == true
                else it.destination?.startsWith(newText ?: "", true) == true || it.destinationRcd?.startsWith(
                    newText ?: "",
                    true
                ) == true
            })
        }
        if (destinationMatrixList.isNullOrEmpty()) {
            showErrorView()
        } else {
            hideErrorView()
        }
        locationAdapter?.notifyDataSetChanged()
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    private fun initToolbar() {
        setSupportActionBar(tlbSearch)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_close)

        // Restyles the text field inside the SearchView.
        savToolbar?.findViewById<EditText>(R.id.search_src_text)?.let {
            it.setHintTextColor(ContextCompat.getColor(this, R.color.colorTextHint))
            it.setTextColor(getColor(R.color.colorTextBlack))
        }

        savToolbar?.findViewById<ImageView>(R.id.search_close_btn)?.let {
            it.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)

            // Looked up here so the close-button handler can empty the typed query.
            val searchEditText = savToolbar?.findViewById<EditText>(R.id.search_src_text)
            compositeDisposable?.add(
                it.clicks().subscribe {
                    searchEditText?.text?.clear()
                    // Restores the full list whatever the text change did.
                    onClearClicked()
                }
            )
        }

        savToolbar?.setOnQueryTextListener(this)
    }

    private fun initRecyclerView() {
        departure = intent.getStringExtra("departure")
        rcvLocation?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rcvLocation?.isNestedScrollingEnabled = true
        rcvLocation?.setHasFixedSize(true)
        destinationMatrixList = mutableListOf()
        // A tapped item ends the activity with that item as the result.
        locationAdapter = LocationAdapter(this, destinationMatrixList!!, departure != null) {
            finishWithResult(it)
        }
        rcvLocation?.adapter = locationAdapter
    }

    private fun getData() {
        mainLocationList = intent?.getParcelableArrayListExtra("locationList")
        intent?.let { intent ->
            if (intent.getBooleanExtra("isFromFlightStatus", false)) {
                // When opened from flight status, entries whose show equals 0 are dropped for
                // good; entries with a null show are kept.
                val iterator = mainLocationList?.iterator()
                while (iterator?.hasNext() == true) {
                    val show = iterator.next().show
                    if (show != null && show == 0) {
                        iterator.remove()
                    }
                }
            }
        }

        if (departure == null) {
            // Origin mode: entries with show == 0 are set aside so they skip de-duplication, then
            // put back at the top. For example, [A(show 0), B(MAD), C(MAD), D(BCN)] becomes [B, C,
            // D], then [B, D], then [A, B, D].
            val filterList = mainLocationList?.filter { it.show == 0 }
            filterList?.let {
                for (i in filterList) {
                    mainLocationList?.remove(i)
                }
            }
            mainLocationList?.let {
                // Keep only the first entry for each origin code
                val filter = HashSet<String?>()
                val filteredLocationList = mutableListOf<DestinationMatrix>()
                for (i in it) {
                    // HashSet.add returns false for a code already seen, so only the first entry
                    // per originRcd survives; all null codes share one slot.
                    if (filter.add(i.originRcd)) {
                        filteredLocationList.add(i)
                    }
                }
                mainLocationList?.clear()
                mainLocationList?.addAll(filteredLocationList)
                destinationMatrixList?.addAll(filteredLocationList)
            }
            filterList?.let {
                // addAll at index 0 keeps the set-aside entries in their original order, ahead of
                // the rest.
                mainLocationList?.addAll(0, it)
                destinationMatrixList?.addAll(0, it)
            }
        } else {
            departure?.let {
                filterDestinationLocationByMatrix(it)
            }
        }
    }

    // Sets the first visible state from what getData left in the shown list.
    private fun populateView() {
        if (destinationMatrixList.isNullOrEmpty()) {
            showErrorView()
        } else {
            hideErrorView()
        }
        locationAdapter?.notifyDataSetChanged()
    }

    private fun finishWithResult(location: DestinationMatrix?) {
        val intent = Intent()
        intent.putExtra("locationResult", location)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    // Shows the whole prepared list again, ignoring any earlier query.
    private fun onClearClicked() {
        destinationMatrixList?.clear()
        mainLocationList?.let {
            destinationMatrixList?.addAll(it)
        }
        if (destinationMatrixList.isNullOrEmpty()) {
            showErrorView()
        } else {
            hideErrorView()
        }
        locationAdapter?.notifyDataSetChanged()
    }

    private fun showErrorView() {
        rllError?.viewVisible()
    }

    private fun hideErrorView() {
        rllError?.viewGone()
    }

    // Destination mode: keeps entries whose originRcd equals code exactly (case-sensitive),
    // without de-duplication. Entries with show == 0 are prepended to both lists whatever their
    // origin code.
    private fun filterDestinationLocationByMatrix(code: String) {
        val filterList = mainLocationList?.filter { it.show == 0 }
        filterList?.let {
            for (i in filterList) {
                mainLocationList?.remove(i)
            }
        }
        mainLocationList?.let {
            val filteredLocationList = it.filter { it.originRcd == code }
            mainLocationList?.clear()
            mainLocationList?.addAll(filteredLocationList)
            destinationMatrixList?.addAll(filteredLocationList)
        }
        filterList?.let {
            mainLocationList?.addAll(0, it)
            destinationMatrixList?.addAll(0, it)
        }
    }
}
