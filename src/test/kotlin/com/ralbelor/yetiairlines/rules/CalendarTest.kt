/*
 * Opens the calendar with a search request, taps day cells in the month list and reads the request
 * that Apply returns. cell finds a day by its text in a bound month, nextMonth builds the expected
 * date strings, and result presses Apply and returns the request from the result intent, or null
 * when none was set.
 */
package com.ralbelor.yetiairlines.rules

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralbelor.yetiairlines.AppTest
import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.calendar.CalendarActivity
import com.ralbelor.yetiairlines.feature.shared.model.request.searchFlights.SearchRequest
import com.ralbelor.yetiairlines.utils.customViews.verticalCalendar.SimpleMonthAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import androidx.appcompat.app.AlertDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

@Config(qualifiers = "w400dp-h1400dp")
class CalendarTest : AppTest() {

    private fun open(request: SearchRequest): CalendarActivity = Robolectric.buildActivity(CalendarActivity::class.java,
        Intent(app, CalendarActivity::class.java).putExtra("calendar", request)).setup().get()

    /** The cell of [day] in the calendar's [month]th month from now. */
    private fun CalendarActivity.cell(month: Int, day: Int): TextView {
        // Idling binds the month holders; positions count months from the current one, so 1 is
        // next month.
        shadowOf(Looper.getMainLooper()).idle()
        val holder = findViewById<RecyclerView>(R.id.dpvCalendar).findViewHolderForAdapterPosition(month) as SimpleMonthAdapter.MonthViewHolder
        return holder.days.first { it.text == "$day" }
    }

    /**
     * Adds a month, then sets the day, in the MM/dd/yyyy form the returned request holds.
     */
    private fun nextMonth(day: Int) = Calendar.getInstance().apply { add(Calendar.MONTH, 1); set(Calendar.DAY_OF_MONTH, day) }.time
        .let { SimpleDateFormat("MM/dd/yyyy", Locale.US).format(it) }

    private fun CalendarActivity.result(): SearchRequest? {
        findViewById<TextView>(R.id.txvApply).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Null when Apply set no result intent.
        return shadowOf(this).resultIntent?.getParcelableExtra("calendar")
    }

    /**
     * Checks that two taps make a range and that the earlier day becomes departure whatever the
     * tap order.
     */
    @Test
    fun `a round trip takes two taps in either order and returns the earlier day as departure`() {
        val select = app.getString(R.string.select_date)
        val calendar = open(SearchRequest(tripType = "round", departureDate = select, returnDate = select))
        // Taps the later day first, and the screen still returns the earlier one as departure.
        calendar.cell(1, 20).performClick()
        calendar.cell(1, 5).performClick()
        // The header shows the departure as weekday, short month and day.
        assertEquals(SimpleDateFormat("E, MMM d", Locale.US).format(SimpleDateFormat("MM/dd/yyyy", Locale.US).parse(nextMonth(5))!!),
            calendar.findViewById<TextView>(R.id.txvDepartureDateValue).text.toString())
        val result = calendar.result()
        assertEquals(Activity.RESULT_OK, shadowOf(calendar).resultCode)
        assertEquals(nextMonth(5), result?.departureDate)
        assertEquals(nextMonth(20), result?.returnDate)
    }

    /**
     * Checks the one-way rules: a day is required, past days are disabled and a new tap replaces
     * the day.
     */
    @Test
    fun `a one way trip needs a day, past days cannot be picked and each tap replaces the day`() {
        val calendar = open(SearchRequest(tripType = "oneway"))
        // With no day chosen, Apply sets no result and shows an error dialog instead.
        assertNull(calendar.result())
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(R.string.error_departure_date), dialog.findViewById<TextView>(android.R.id.message)?.text.toString())
        val yesterday = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -1) }
        // Yesterday is checked only when it falls in the current month, which is position 0.
        if (yesterday.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH))
            assertFalse(calendar.cell(0, yesterday.get(Calendar.DAY_OF_MONTH)).isEnabled)
        calendar.cell(1, 3).performClick()
        // The second tap replaces the first instead of forming a range.
        calendar.cell(1, 9).performClick()
        var picked: SearchRequest? = null
        // Apply is pressed on each check until a result is set, and the last request is kept.
        waitUntil { picked = calendar.result(); picked != null }
        assertEquals(nextMonth(9), picked?.departureDate)
    }
}
