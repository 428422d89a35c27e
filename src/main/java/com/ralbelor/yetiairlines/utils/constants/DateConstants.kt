/*
 * Date and time patterns in SimpleDateFormat syntax, plus a fixed-offset time zone ID. "hh" with
 * "a" gives 12-hour time with AM/PM, while "HH" gives 24-hour time.
 */
package com.ralbelor.yetiairlines.utils.constants

object DateConstants {
    const val displayTimePattern = "hh:mm a"
    const val dayPattern = "E"
    const val displayFlightTimePattern = "E, d MMM"
    const val displayFlightTimeCalendarPattern = "E, MMM d"
    const val displayFlightTimeWithYearPattern = "E, d MMM yyyy"
    const val halfMonthPattern = "MMM"
    const val monthYearPattern = "MMMM, yyyy"
    const val yearMonthDayPattern = "yyyy-MM-dd"
    const val yearPattern = "yyyy"
    const val dateMonthPattern = "d MMM"
    /**
     * The API date puts the month first with slashes, while yearMonthDayPattern puts the year
     * first, so parsing one format with the other misreads the fields.
     */
    const val apiDatePattern = "MM/dd/yyyy"
    const val apiTimePattern = "HH:mm:ss"
    const val displayNotification = "MMM d, E"
    const val monthDayYearPattern = "MMM dd, yyyy"
    /**
     * A custom GMT offset ID that TimeZone accepts without any daylight-saving rules.
     */
    const val nepalTimeZone = "GMT+05:45"
}
