/*
 * Builds the date strip as a list of WeeklyDate entries and formats tomorrow's date. getDates
 * joins two past days with a run of future days whose length grows with the distance to the
 * selected date, then flags the selected entry. getTomorrowDate changes the process default time
 * zone, and every later Calendar and default-zone format call here then uses it.
 */
package com.ralbelor.yetiairlines.utils.util

import com.ralbelor.yetiairlines.feature.shared.model.model.WeeklyDate
import com.ralbelor.yetiairlines.utils.extensions.formatToString
import com.ralbelor.yetiairlines.utils.extensions.toDate

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

object DateUtils {


    /**
     * Evaluated once, when the object is first used, like currentYear, so both keep that moment's
     * value until reassigned.
     */
    var todayDate: String = (SimpleDateFormat("MM/dd/yyyy", Locale.getDefault())).format(Date())
    var currentYear: Int? = (SimpleDateFormat("yyyy", Locale.getDefault())).format(Date()).toIntOrNull()



    fun getDates(firstDate: Date, selectedDate: String?): List<WeeklyDate> {

        val datesList: MutableList<WeeklyDate> = mutableListOf()

        datesList.addAll(getPastDates(firstDate))

        // Days to generate after firstDate: a selected date 5 days later gives 14 + (5 + 3) = 22,
        // so getFutureDates yields 23 entries. A zero distance, as when a null date reaches
        // getUnitBetweenDates, gives 17.
        val numOfDays: Int = 14 + getDaysFromGivenDate(firstDate, selectedDate.toDate())

        datesList.addAll(getFutureDates(firstDate, numOfDays))


        // Only the first entry whose fullDate string equals selectedDate is marked. If the formats
        // differ or the date lies outside the strip, nothing is selected.
        datesList.find { it.fullDate == selectedDate }?.isSelected = true


        return datesList
    }

    fun getTomorrowDate(): String? {

        TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:45"))

        val cal = Calendar.getInstance()
        cal.add(Calendar.DAY_OF_YEAR, 1)

        return cal.time.formatToString()
    }


    private fun getPastDates(fromDate: Date?, range: Int = 2): List<WeeklyDate> {

        val datesArray = mutableListOf<WeeklyDate>()

        // With range 2 this yields fromDate-2 then fromDate-1, so the list runs oldest first and
        // never holds fromDate itself.
        for (i in range downTo 1) {//looping from range down to 1 to get past days

            val calendar = Calendar.getInstance()
            calendar.time = fromDate
            calendar.add(Calendar.DATE, -i)

            val date = Date(calendar.timeInMillis)

            val weeklyDate = WeeklyDate(
                date.formatToString() ?: "",
                calendar.get(Calendar.DATE),
                date.formatToString("MMM") ?: "",
                false,
                false
            )
            datesArray.add(weeklyDate)

        }

        return datesArray
    }

    private fun getFutureDates(fromDate: Date?, range: Int = 14): List<WeeklyDate> {

        val datesArray = mutableListOf<WeeklyDate>()

        // The range is inclusive, so it gives range + 1 entries starting with fromDate, and
        // Calendar.add rolls across month and year ends.
        for (i in 0..range) {//looping from 0 to range to get next future days

            val calendar = Calendar.getInstance()
            calendar.time = fromDate
            calendar.add(Calendar.DATE, i)

            val date = Date(calendar.timeInMillis)

            val weeklyDate = WeeklyDate(
                date.formatToString() ?: "",
                calendar.get(Calendar.DATE),
                date.formatToString("MMM") ?: "",
                true,
                false
            )
            datesArray.add(weeklyDate)

        }

        // the last two days are shown but cannot be selected
        if (datesArray.size >= 2) {
            datesArray[datesArray.size - 1].selectable = false
            datesArray[datesArray.size - 2].selectable = false
        }

        return datesArray
    }


    private fun getDaysFromGivenDate(firstDate: Date, lastDate: Date?): Int {
        // Adds 3 to the whole-day distance; a selected date before firstDate gives a negative
        // distance and shrinks the total.
        return getUnitBetweenDates(firstDate, lastDate, TimeUnit.DAYS).toInt() + 3
    }

    private fun getUnitBetweenDates(startDate: Date?, endDate: Date?, unit: TimeUnit): Long {
        return if (endDate!=null && startDate!=null) {
            val timeDiff = endDate.time - startDate.time
            // convert truncates toward zero, so 1 day 23 hours counts as 1 day.
            unit.convert(timeDiff, TimeUnit.MILLISECONDS)

        } else {
            0
        }

    }


}
