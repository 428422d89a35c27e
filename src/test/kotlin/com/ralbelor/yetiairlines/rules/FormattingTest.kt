/*
 * Checks two date helpers: `DateUtils.getDates`, which builds the search list's day strip around a
 * chosen date, and the `formatDate` and `appendString` extensions that join two dates into one
 * dashboard label.
 */
package com.ralbelor.yetiairlines.rules

import com.ralbelor.yetiairlines.utils.extensions.appendString
import com.ralbelor.yetiairlines.utils.extensions.formatDate
import com.ralbelor.yetiairlines.utils.extensions.toDate
import com.ralbelor.yetiairlines.utils.util.DateUtils
import org.junit.Assert.assertEquals
import org.junit.Test

class FormattingTest {

    @Test
    fun `the search list's day strip starts two days back, reaches past the chosen day and ends in two closed days`() {
        // Called with a start of 03/05 and a chosen day of 03/10, the strip runs from 03/03 to
        // 03/27, which is 25 days.
        val days = DateUtils.getDates("03/05/2030".toDate()!!, "03/10/2030")
        assertEquals("03/03/2030", days.first().fullDate)
        assertEquals("03/27/2030", days.last().fullDate)
        assertEquals(listOf("03/10/2030"), days.filter { it.isSelected }.map { it.fullDate })
        // The two days before the start and the last two days are marked not selectable; the days
        // in between can be picked.
        assertEquals(listOf("03/03/2030", "03/04/2030", "03/26/2030", "03/27/2030"), days.filter { !it.selectable }.map { it.fullDate })
        // The third entry is the start day: `date` holds the day of the month (5) and `day` holds
        // the month's short name.
        assertEquals(listOf(5, "Mar"), days[2].let { listOf(it.date, it.day) })
        // The dashboard's round-trip labels are joined from the two dates.
        val label = "03/05/2030".formatDate(newFormat = "d MMM")!!.appendString(" - ").appendString("03/09/2030".formatDate(newFormat = "d MMM"))
        assertEquals("5 Mar - 9 Mar", label)
        assertEquals("Tue - Sat", "03/05/2030".formatDate(newFormat = "E")!!.appendString(" - ").appendString("03/09/2030".formatDate(newFormat = "E")))
    }
}
