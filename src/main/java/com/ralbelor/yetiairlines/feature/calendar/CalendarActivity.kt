/*
 * Lets the user pick a departure date and, for round trips, a return date on a vertical calendar,
 * then hands the choice back to the caller. onCreate sets up the toolbar and the Apply click
 * stream, then getData reads the incoming SearchRequest from the "calendar" extra and preselects
 * its dates. DayPickerView reports taps through the DatePickerController callbacks, which update
 * the shared departureDate and arrivalDate strings and refresh the header labels. The Apply click
 * validates those strings and finishes with a new SearchRequest.
 */
package com.ralbelor.yetiairlines.feature.calendar

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.shared.model.request.searchFlights.SearchRequest
import com.ralbelor.yetiairlines.utils.customViews.verticalCalendar.DatePickerController
import com.ralbelor.yetiairlines.utils.customViews.verticalCalendar.DayPickerView
import com.ralbelor.yetiairlines.utils.customViews.verticalCalendar.SimpleMonthAdapter
import com.ralbelor.yetiairlines.utils.extensions.formatToString
import com.ralbelor.yetiairlines.utils.extensions.throttle
import com.ralbelor.yetiairlines.utils.extensions.toTime
import com.ralbelor.yetiairlines.utils.extensions.formatDate
import com.ralbelor.yetiairlines.utils.extensions.viewVisible
import com.ralbelor.yetiairlines.utils.extensions.viewGone
import com.ralbelor.yetiairlines.utils.util.DateUtils
import com.ralbelor.yetiairlines.utils.util.DialogUtils
import com.ralbelor.yetiairlines.utils.util.Utils
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.disposables.CompositeDisposable
import java.util.Date
import androidx.appcompat.app.AppCompatActivity

class CalendarActivity : AppCompatActivity(), DatePickerController {

    /**
     * Holds the request from the launching intent; its tripType decides the calendar mode, the
     * validation and which header rows are shown.
     */
    private var searchRequest: SearchRequest? = null
    /**
     * The two dates are kept as strings made by formatToString and are shown later through
     * formatDate; null means not chosen yet.
     */
    private var departureDate: String? = null
    private var arrivalDate: String? = null
    private var compositeDisposable: CompositeDisposable? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_calendar)
        initToolbar()
        setup()
        getData()
    }

    /**
     * The toolbar home arrow acts like Back, so the activity closes without calling setResult and
     * the caller gets RESULT_CANCELED.
     */
    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        android.R.id.home -> {
            onBackPressed()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        // Disposes the Apply click subscription created in setup.
        compositeDisposable?.dispose()
        super.onDestroy()
    }

    override fun getMaxYear(): Int {
        // Falls back to 2020 when the current year is unavailable. For example, with a current
        // year of 2024 the calendar offers years up to 2029.
        val currentYear = DateUtils.currentYear ?: 2020
        return currentYear + 5
    }

    /**
     * A single tap sets departure and return to the same date.
     */
    override fun onDayOfMonthSelected(date: Date) {
        departureDate = date.formatToString()
        arrivalDate = date.formatToString()
        updateDateView()
    }

    /**
     * Orders the range so departure is never later than return. For example, if the first tap is
     * Mar 10 and the second is Mar 3, the comparison is positive and the dates are swapped to Mar
     * 3 and Mar 10. If the first day or its date is null, comparison stays 0 and the dates are
     * used in tap order.
     */
    override fun onDateRangeSelected(selectedDays: SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay>?) {
        var comparison = 0
        selectedDays?.first?.date?.let {
            comparison = selectedDays.first?.date?.compareTo(selectedDays.last?.date!!)!!
        }
        if (comparison > 0) {
            departureDate = selectedDays?.last?.date.formatToString()
            arrivalDate = selectedDays?.first?.date.formatToString()
        } else {
            departureDate = selectedDays?.first?.date.formatToString()
            arrivalDate = selectedDays?.last?.date.formatToString()
        }
        updateDateView()
    }

    private fun initToolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.tlbMain))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val mDrawable = ContextCompat.getDrawable(this, R.drawable.ic_back)
        mDrawable?.setTint(ContextCompat.getColor(this, R.color.colorTextBlack))
        supportActionBar?.setHomeAsUpIndicator(mDrawable)
        supportActionBar?.title = getString(R.string.select_date)
    }

    private fun setup() {
        // Created before any subscription, so the add call below never hits a null container.
        compositeDisposable = CompositeDisposable()
        findViewById<TextView>(R.id.txvApply)?.let {
            val disposable = it.clicks().throttle().subscribe {
                finishWithResult()
            }
            compositeDisposable?.add(disposable)
        }
    }

    private fun getData() {
        searchRequest = intent.getParcelableExtra("calendar")
        // Only "round" enables range selection; every other trip type, including unknown ones,
        // gets single-date mode.
        val isMultiple = when (searchRequest?.tripType) {
            "oneway", "mountain" -> false
            "round" -> true
            else -> false
        }
        val dpvCalendar = findViewById<DayPickerView>(R.id.dpvCalendar)
        // Must run before mAdapter is read below.
        dpvCalendar?.setController(this, isMultiple)
        // A departure date equal to the "select date" label string marks a date not yet chosen, so
        // today is preselected instead.
        if (searchRequest?.departureDate == getString(R.string.select_date)) {
            dpvCalendar?.mAdapter?.selectedDays?.first = SimpleMonthAdapter.CalendarDay(DateUtils.todayDate.toTime())
            departureDate = DateUtils.todayDate
        } else if (searchRequest?.departureDate != null) {
            // Uses the current time if the stored date string yields no time.
            dpvCalendar?.mAdapter?.selectedDays?.first = SimpleMonthAdapter.CalendarDay(searchRequest?.departureDate?.toTime()
                    ?: Date().time)
            departureDate = searchRequest?.departureDate
        }
        // For Round trip
        if (searchRequest?.returnDate == getString(R.string.select_date)) {
            // Only round trips seed a return selection, so for other trip types arrivalDate stays
            // null.
            if (searchRequest?.tripType == "round") {
                dpvCalendar?.mAdapter?.selectedDays?.last = SimpleMonthAdapter.CalendarDay(DateUtils.todayDate.toTime())
                arrivalDate = DateUtils.todayDate
            }
        } else if (searchRequest?.returnDate != null) {
            if (searchRequest?.tripType == "round") {

                dpvCalendar?.mAdapter?.selectedDays?.last = SimpleMonthAdapter.CalendarDay(searchRequest?.returnDate?.toTime()
                        ?: Date().time)
                arrivalDate = searchRequest?.returnDate
            }
        }
        // The selected days were changed directly on the adapter, so the whole list is redrawn to
        // show them.
        dpvCalendar?.mAdapter?.notifyDataSetChanged()
        updateDateView()
    }

    /**
     * Only "oneway" and "round" are checked; "mountain" and any other trip type finish without
     * validation. Each failed check shows an alert with no-op callbacks and keeps the screen open.
     */
    private fun finishWithResult() {
        if (searchRequest?.tripType == "oneway") {
            if (departureDate == null) {
                DialogUtils.showAlertDialog(this, getString(R.string.error_departure_date),
                        {}, {})
                return
            }
        } else if (searchRequest?.tripType == "round") {
            when {
                departureDate == null -> {
                    DialogUtils.showAlertDialog(this, getString(R.string.error_departure_date), {}, {})
                    return
                }
                arrivalDate == null -> {
                    DialogUtils.showAlertDialog(this, getString(R.string.error_arrival_date), {}, {})
                    return
                }
            }
        }

        val intent = Intent()
        // Only the two dates are passed; the other constructor parameters keep their defaults,
        // under the same "calendar" key that getData reads.
        intent.putExtra("calendar", SearchRequest(
                departureDate = departureDate,
                returnDate = arrivalDate
        ))
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * For one-way and "mountain" trips, the return row and border are hidden. Round trips show
     * both; if only the departure is known, the return label shows the default text. If
     * departureDate is null, the labels keep their previous text, and other trip types change
     * nothing.
     */
    private fun updateDateView() {
        when (searchRequest?.tripType) {
            "oneway", "mountain" -> {
                if (departureDate != null) {
                    findViewById<TextView>(R.id.txvDepartureDateValue)?.text = departureDate?.formatDate(newFormat = "E, MMM d")
                    findViewById<TextView>(R.id.txvReturnDateValue)?.text = Utils.defaultText
                }
                findViewById<View>(R.id.viewBorder)?.viewGone()
                findViewById<RelativeLayout>(R.id.rllReturnDate)?.viewGone()
            }
            "round" -> {
                if (departureDate != null && arrivalDate != null) {
                    findViewById<TextView>(R.id.txvDepartureDateValue)?.text = departureDate?.formatDate(newFormat = "E, MMM d")
                    findViewById<TextView>(R.id.txvReturnDateValue)?.text = arrivalDate?.formatDate(newFormat = "E, MMM d")
                } else if (departureDate != null) {
                    findViewById<TextView>(R.id.txvDepartureDateValue)?.text = departureDate?.formatDate(newFormat = "E, MMM d")
                    findViewById<TextView>(R.id.txvReturnDateValue)?.text = Utils.defaultText
                }
                findViewById<View>(R.id.viewBorder)?.viewVisible()
                findViewById<RelativeLayout>(R.id.rllReturnDate)?.viewVisible()
            }
        }

    }
}
