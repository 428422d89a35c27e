/*
 * Parses a JSON booking with Gson, then checks the order and the formatted values of the summary
 * rows DataUtils builds from it. It then opens the ticket screen with the same response and looks
 * for the fares and total among the texts it shows.
 */
package com.ralbelor.yetiairlines.rules

import android.content.Intent
import com.google.gson.Gson
import com.ralbelor.yetiairlines.AppTest
import com.ralbelor.yetiairlines.feature.shared.model.response.passenger.PassengerUpdateResponse
import com.ralbelor.yetiairlines.feature.ticketDetails.TicketDetailsActivity
import com.ralbelor.yetiairlines.utils.util.DataUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.Config

/**
 * The tall screen gives the ticket screen room to lay out its rows, since only views that are laid
 * out can be read.
 */
@Config(qualifiers = "w400dp-h3000dp")
class BookingSummaryTest : AppTest() {

    /**
     * A round trip with one transit each way, one adult and one child, both kinds of special
     * service and one car, so every row type appears. The totals agree: the adult's 10500.5
     * outbound plus 2000 inbound give 12500.5, and 12500.5 + 7000 + 1500 = 21000.5.
     */
    private val transitRound = """{"tripType":"round","transit":1,"adult":1,"child":1,"currency":"NPR",
      "transitFlights":{
        "outboundTransits":{"airlineRcd":"YA","flightNo":101,"originRcd":"KTM","destinationRcd":"PKR","plannedDepartureDate":"2030-03-05",
          "transitAirlineRcd":"YA","transitFlightNumber":201,"transitOriginRcd":"PKR","transitDestinationRcd":"JMO","transitPlannedDepartureDate":"2030-03-05"},
        "inboundTransits":{"airlineRcd":"YA","flightNo":301,"originRcd":"JMO","destinationRcd":"PKR",
          "transitAirlineRcd":"YA","transitFlightNumber":401,"transitOriginRcd":"PKR","transitDestinationRcd":"KTM"}},
      "prefix":"Mr","firstName":"Tenzing","lastName":"Norgay","specialServiceOption":"Wheelchair","specialServiceOther":"Oxygen",
      "adultPassenger":[{"prefix":"Mr","firstName":"Tenzing","lastName":"Norgay","documentType":"Passport","documentNumber":"P1"}],
      "childPassenger":[{"prefix":"Mstr","firstName":"Jamling","lastName":"Norgay"}],
      "discountedOutboundAdultFare":10500.5,"discountedInboundAdultFare":2000,"discountedOutboundChildFare":7000,
      "vehicleInformation":{"from":{"from":"Kathmandu","to":"KTM","vehicleType":"car","vehicleQty":2,"contactNumber":"9800000000","currency":"NPR","totalPrice":1500}},
      "totalVehicleAmount":1500,"totalPayableAmount":21000.5}"""

    @Test
    fun `the booking summary lists each leg, the contact, every passenger's fares, vehicles and the total`() {
        val details = Gson().fromJson(transitRound, PassengerUpdateResponse::class.java)
        val rows = DataUtils.formatPassengerDataForBooking(app, details, true)
        // Each leg of a transit trip gives two rows, and the fare row comes before proceed at the
        // end.
        assertEquals(listOf("departure", "departure", "return", "return", "contactInformation", "passengerInformation",
            "passengerInformation", "vehicleInformation", "fare", "proceed"), rows.map { it.type })
        assertEquals(listOf("YA 101", "YA 201", "YA 301", "YA 401"), rows.take(4).map { it.flightNumber })
        assertEquals("Tue, 5 Mar 2030", rows[0].departureDate)
        // When both an option and an other text are given, the contact row shows the other text.
        assertEquals("Oxygen", rows[4].specialService)
        val (adult, child) = rows[5] to rows[6]
        assertEquals(listOf("Adult 1", "NPR 12,500.5", "NPR 10,500.5", "NPR 2,000"),
            listOf(adult.title, adult.price, adult.outboundPrice, adult.inboundPrice))
        // The child has no inbound fare in the data, and that missing fare shows as a plain 0
        // without currency.
        assertEquals(listOf("Child 1", "NPR 7,000", "0"), listOf(child.title, child.price, child.inboundPrice))
        val car = rows[7].from!!
        // The car row joins from and to with a dash and carries the contact number as its
        // location.
        assertEquals(listOf("Kathmandu - KTM", "9800000000", "No. of vehicles: 2", "NPR 1,500"),
            listOf(car.airport, car.location, car.noOfVehicle, car.price))
        // The total row shows the amount without a currency.
        assertEquals("21,000.5", rows[8].fare)

        // A one-way direct trip with no passengers, vehicle or totals.
        val direct = Gson().fromJson("""{"tripType":"oneway","transit":0,"adult":1,"currency":"NPR","originRcd":"KTM",
            "destinationRcd":"PKR","departureAirlineRcd":"YA","outBoundFlightNumber":"601"}""", PassengerUpdateResponse::class.java)
        val simple = DataUtils.formatPassengerDataForBooking(app, direct, false)
        // Without passengers or vehicles only the leg, contact and fare rows are built, and no
        // proceed row follows.
        assertEquals(listOf("departure", "contactInformation", "fare"), simple.map { it.type })
        // Missing values fall back to N/A for the special service and 0 for the fare.
        assertEquals(listOf("YA 601", "N/A", "0"), listOf(simple[0].flightNumber, simple[1].specialService, simple[2].fare))

        val ticket = Robolectric.buildActivity(TicketDetailsActivity::class.java,
            Intent(app, TicketDetailsActivity::class.java).putExtra("passengerResponse", details)).setup().get()
        val shown = texts(ticket.window.decorView)
        // The shown texts go into the failure message so that a miss can be read.
        assertTrue(shown.toString(), shown.containsAll(listOf("Adult 1", "Child 1", "NPR 12,500.5", "NPR 7,000", "NPR 1,500", "NPR 21,000.5")))
    }
}
