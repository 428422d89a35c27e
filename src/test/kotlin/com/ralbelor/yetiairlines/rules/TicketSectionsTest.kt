/*
 * Checks that `formatMyTicketsData` splits tickets by departure date into titled sections, with
 * today's flight counted as upcoming.
 */
package com.ralbelor.yetiairlines.rules

import com.ralbelor.yetiairlines.feature.myTickets.MyTicketsPresenter
import com.ralbelor.yetiairlines.feature.shared.model.response.myTickets.MyTickets
import org.junit.Assert.assertEquals
import org.junit.Test
import java.time.LocalDate

class TicketSectionsTest {

    @Test
    fun `a flight today is upcoming and one yesterday a previous booking`() {
        // Builds ISO dates such as 2030-03-05 relative to today in the default time zone.
        val day = { ahead: Long -> LocalDate.now().plusDays(ahead).toString() }
        val sections = mutableListOf<MyTickets>()
        MyTicketsPresenter().formatMyTicketsData(
            listOf(MyTickets(pnrNo = "TODAY", flightDepartureDate = day(0)), MyTickets(pnrNo = "PAST", flightDepartureDate = day(-1))), sections)
        // Header rows carry a `title` and ticket rows a `pnrNo`, so mapping either one gives the
        // order of the sections.
        assertEquals(listOf("Upcoming Flights", "TODAY", "Previous Booking", "PAST"), sections.map { it.title ?: it.pnrNo })
    }
}
