// Part of the airline server's stand-in: bookings, passengers, vehicles, the time limit, payment (always unpaid unless a test pays) and tickets.
package stubs.server

import com.google.gson.JsonObject

internal class Booking(val id: Int, val trackId: String, val session: String, val owner: Int?, val tripType: String, val from: String,
                       val to: String, val adult: Int, val child: Int, val promo: Int, val out: Fare, val back: Fare?) {
    /** held (flights chosen) → details (passengers saved) → confirmed (seats held) → cancelled; payment is kept apart. */
    var status = "held"
    var expiresAt = System.currentTimeMillis() + 30 * 60_000L
    var contact: JsonObject? = null
    val vehicles = linkedMapOf<String, Map<String, Any?>>()
    var soapSession: String? = null
    var paid = false
    /** Paid while the seats were still held, so the tickets can be issued. */
    var ticketable = false
    var gateway: String? = null
    var reference: String? = null
    var pnr: String? = null
    var issueDate: String? = null
    var tickets = listOf<Map<String, Any?>>()
    fun expired() = !paid && System.currentTimeMillis() > expiresAt
    fun holdsSeats() = if (paid) ticketable else status == "confirmed" && !expired()
}

internal object Bookings {
    private val st get() = AirlineServer.st
    private val data get() = AirlineServer.data
    private val currency get() = data.s("currency")
    private val types get() = data.list("vehicleTypes")
    private val passengerKeys = listOf("prefix", "gender", "nationality", "countryName", "fullName", "firstName", "middleName",
        "lastName", "documentType", "documentNumber", "skyClubId")

    private fun booking(trackId: String?, session: String? = null): Booking {
        val b = st.bookings[trackId.orEmpty()]
        need(b != null && (session == null || session == b.session), "The booking was not found.", 404)
        return b!!
    }

    private fun checkOpen(b: Booking) {
        need(b.status != "cancelled", "This booking has been cancelled.")
        need(!b.expired(), "Your booking time limit has expired. Please search again.")
    }

    private fun checkLeg(fare: Fare, from: String?, to: String?, mountain: Boolean, pax: Int) {
        val f = fare.flight
        need(f.from == from && f.to == to && f.mountain == mountain && f.flies(fare.date) && !f.departed(fare.date),
            "The chosen flight is not available. Please search again.")
        need(Flights.seatsLeft(fare) >= pax, "Sorry, the chosen fare is sold out.")
    }

    private fun passenger(b: Booking) = mapOf("bookingTrackId" to b.trackId, "sessionTrackId" to b.session, "adult" to b.adult,
        "child" to b.child, "soapSession" to b.soapSession)

    /** POST passenger: holds the chosen fares of a search as a new booking. */
    fun create(r: Req): Any {
        val user = r.user(false)
        val trackId = r.s("bookingTrackId").orEmpty()
        val session = r.s("sessionTrackId").orEmpty()
        need(session.isNotEmpty() && st.searches[trackId] == session, "Your search has expired. Please search again.")
        val trip = r.s("tripType")
        val adult = r.i("adult") ?: 0
        val child = r.i("child") ?: 0
        Flights.checkTrip(trip, r.s("departure"), r.s("destination"), adult, child, r.s("nationality")?.takeIf { it.isNotBlank() } ?: "NP")
        val out = Flights.fare(r.i("departureId")) ?: fail("Please choose a fare for your departure flight.")
        checkLeg(out, r.s("departure"), r.s("destination"), trip == "mountain", adult + child)
        val back = if (trip == "round") Flights.fare(r.i("arrivalId")) ?: fail("Please choose a fare for your return flight.") else null
        if (back != null) {
            checkLeg(back, r.s("destination"), r.s("departure"), false, adult + child)
            need(back.date.atTime(back.flight.departure) > out.date.atTime(out.flight.arrival), "The return flight must leave after the departure flight lands.")
        }
        val b = Booking(st.nextId(), trackId, session, user?.id, trip!!, r.s("departure")!!, r.s("destination")!!, adult, child,
            Flights.promo(r.s("promoCode")), out, back)
        st.bookings[trackId] = b
        return ok(passenger(b))
    }

    /** PUT passenger-update: the contact, passengers, special service and terms. */
    fun passengers(r: Req): Any {
        r.user(false)
        val b = booking(r.s("bookingTrackId"), r.s("sessionTrackId"))
        checkOpen(b)
        need(b.status != "confirmed", "This booking is already confirmed.")
        val c = r.body
        need(!c.s("prefix").isNullOrBlank(), "Please choose the contact's title.")
        need(!c.s("firstName").isNullOrBlank() && !c.s("lastName").isNullOrBlank(), "Please enter the contact's first and last name.")
        need(Accounts.email.matches(c.s("email").orEmpty()), "Please enter a valid contact email address.")
        need(Accounts.phone.matches(c.s("mobile").orEmpty()), "Please enter a valid contact mobile number.")
        val adults = c.list("adultPassenger")
        val children = c.list("childPassenger")
        need(adults.size == b.adult && children.size == b.child, "Please enter the details of every passenger.")
        (adults + children).forEach { p ->
            need(listOf("prefix", "firstName", "lastName").none { p.s(it).isNullOrBlank() }, "Please enter each passenger's title, first and last name.")
            need(data.list("countries").any { it.s("countryCode") == p.s("nationality") }, "Please choose each passenger's nationality.")
        }
        val documents = (adults + children).mapNotNull { p -> p.s("documentNumber")?.trim()?.takeIf { it.isNotEmpty() } }
        need(documents.size == documents.distinct().size, "Each passenger needs a different document number.")
        need(c.i("specialService") != 1 || !c.s("specialServiceOption").isNullOrBlank(), "Please choose the special service.")
        need(c.i("terms") == 1, "Please accept the terms and conditions.")
        b.contact = JsonObject().apply {
            listOf("prefix", "firstName", "middleName", "lastName", "mobile", "email", "contactNationality").forEach { k -> c.s(k)?.let { addProperty(k, it) } }
            if (c.i("specialService") == 1) listOf("specialServiceOption", "specialServiceOther").forEach { k -> c.s(k)?.let { addProperty(k, it) } }
            listOf("adultPassenger" to adults, "childPassenger" to children).forEach { (k, list) ->
                add(k, AirlineServer.gson.toJsonTree(list.map { p -> passengerKeys.filter { p.s(it) != null }.associateWith { p.s(it) } }))
            }
        }
        b.status = "details"
        return ok(detail(b), "Passenger details saved.")
    }

    fun total(b: Booking): Double {
        val out = Price(b.out, b.promo)
        val back = b.back?.let { Price(it, b.promo) }
        return b.adult * (out.totalAdult + (back?.totalAdult ?: 0.0)) + b.child * (out.totalChild + (back?.totalChild ?: 0.0)) + vehicleTotal(b)
    }

    private fun vehicleTotal(b: Booking) = b.vehicles.values.sumOf { it["totalPrice"] as Double }

    /** The booking as PassengerUpdateResponse; a mountain flight returns where it left, so its return is the same flight. */
    private fun detail(b: Booking): Map<String, Any?> {
        val out = b.out
        val back = b.back ?: out.takeIf { b.tripType == "mountain" }
        val pOut = Price(out, b.promo)
        val pIn = b.back?.let { Price(it, b.promo) }
        val c = b.contact ?: JsonObject()
        val airline = Flights.airline
        return mapOf("id" to b.id, "bookingTrackId" to b.trackId, "sessionTrackId" to b.session, "tripType" to b.tripType,
            "vehicle" to if (b.tripType != "mountain" && legs(b).any { places(it.second).isNotEmpty() }) 1 else 0,
            "adult" to b.adult, "child" to b.child, "originRcd" to b.from, "destinationRcd" to b.to,
            "departureAirlineRcd" to airline, "outBoundFlightNumber" to out.flight.no,
            "plannedDepartureDate" to out.date.format(ymd), "plannedDepartureTime" to "${out.flight.departure}",
            "plannedArrivalDate" to out.date.atTime(out.flight.departure).plusMinutes(out.flight.minutes.toLong()).format(ymd),
            "plannedArrivalTime" to "${out.flight.arrival}", "plannedDepartureFlightDuration" to out.flight.minutes,
            "plannedDepartureTimeUnit" to "min", "returnAirlineRcd" to back?.let { airline }, "inBoundFlightNumber" to back?.flight?.no,
            "plannedReturnDate" to back?.date?.format(ymd), "plannedReturnTime" to back?.let { "${it.flight.departure}" },
            "plannedReturnArrivalDate" to back?.let { it.date.atTime(it.flight.departure).plusMinutes(it.flight.minutes.toLong()).format(ymd) },
            "plannedReturnArrivalTime" to back?.let { "${it.flight.arrival}" }, "plannedReturnFlightDuration" to back?.flight?.minutes,
            "transit" to 0, "prefix" to c.s("prefix"), "firstName" to c.s("firstName"), "middleName" to c.s("middleName"),
            "lastName" to c.s("lastName"), "mobile" to c.s("mobile"), "email" to c.s("email"), "contactNationality" to c.s("contactNationality"),
            "specialServiceOption" to c.s("specialServiceOption"), "specialServiceOther" to c.s("specialServiceOther"),
            "adultPassenger" to c.get("adultPassenger"), "childPassenger" to c.get("childPassenger"), "currency" to currency,
            "discountedOutboundAdultFare" to pOut.totalAdult, "discountedInboundAdultFare" to pIn?.totalAdult,
            "discountedOutboundChildFare" to pOut.totalChild, "discountedInboundChildFare" to pIn?.totalChild,
            "vehicleInformation" to b.vehicles.ifEmpty { null }, "totalVehicleAmount" to vehicleTotal(b), "totalPayableAmount" to total(b),
            "ticketDownloadLink" to b.pnr?.let { "${AirlineServer.baseUrl}pages/ticket-$it" }, "contactNo" to data.s("contactNo"))
    }

    /** The transfer legs: to the departure airport, from the arrival airport, and the same for the return. */
    private fun legs(b: Booking) = listOf("from" to b.from, "to" to b.to) +
        if (b.tripType == "round") listOf("returnFrom" to b.to, "returnTo" to b.from) else emptyList()

    private fun places(airport: String) = Flights.airport(airport)?.list("places").orEmpty()

    fun vehicleDetails(r: Req): Any {
        r.user(false)
        val b = booking(r.s("bookingTrackId"), r.s("sessionTrackId"))
        checkOpen(b)
        val result = linkedMapOf<String, Any?>("bookingTrackId" to b.trackId, "sessionTrackid" to b.session)
        legs(b).forEach { (leg, airport) ->
            result["${leg}Vehicle"] = places(airport).map { p ->
                mapOf("id" to p.i("id"), "name" to p.s("name"), "unit" to "trip", "currency" to currency,
                    "vehiclePrice" to types.mapIndexed { i, t -> mapOf("id" to t.i("id"), "price" to p.getAsJsonArray("prices")[i].asDouble) })
            }
            result["${leg}VehicleType"] = data.get("vehicleTypes")
        }
        return ok(result)
    }

    fun vehicles(r: Req): Any {
        r.user(false)
        val b = booking(r.s("bookingTrackId"), r.s("sessionTrackId"))
        checkOpen(b)
        need(b.status == "details", if (b.status == "held") "Please enter the passenger details first." else "This booking is already confirmed.")
        val chosen = legs(b).filter { r.b("${it.first}Selected") }
        need(chosen.isNotEmpty(), "Please choose a vehicle.")
        val picked = chosen.associate { (leg, airport) ->
            val place = places(airport).firstOrNull { it.s("name") == r.s("${leg}Place") } ?: fail("Please choose a place for each vehicle.")
            val type = types.indexOfFirst { it.i("id") == r.i("${leg}VehicleTypeId") }
            need(type >= 0, "Please choose a vehicle type.")
            val count = r.i("${leg}VehicleNumber") ?: 1
            need(count in 1..4, "Please choose 1 to 4 vehicles.")
            need(!r.s("${leg}ContactAddress").isNullOrBlank(), "Please enter the pickup address.")
            need(Accounts.phone.matches(r.s("${leg}MobileNumber").orEmpty()), "Please enter a valid mobile number for the driver.")
            val airportName = "${Flights.city(airport)} Airport"
            val pickup = leg == "from" || leg == "returnFrom"
            leg to mapOf("from" to if (pickup) place.s("name") else airportName, "to" to if (pickup) airportName else place.s("name"),
                "vehicleType" to types[type].s("name"), "vehicleQty" to count, "contactAddress" to r.s("${leg}ContactAddress"),
                "contactNumber" to r.s("${leg}MobileNumber"), "currency" to currency,
                "totalPrice" to place.getAsJsonArray("prices")[type].asDouble * count)
        }
        b.vehicles.clear()
        b.vehicles.putAll(picked)
        return ok(detail(b), "Vehicles added.")
    }

    fun deleteVehicles(r: Req): Any {
        r.user(false)
        val b = st.bookings.values.firstOrNull { it.id == r.i("bookingId") } ?: fail("The booking was not found.", 404)
        checkOpen(b)
        need(b.status == "details", "This booking is already confirmed.")
        b.vehicles.clear()
        return ok(detail(b), "Vehicles removed.")
    }

    /** booking-confirm: holds the seats for the 10 minutes the payment screen counts down. */
    fun confirm(r: Req): Any {
        r.user(false)
        val b = booking(r.s("bookingTrackId"), r.s("sessionTrackId"))
        checkOpen(b)
        if (b.status == "confirmed") return ok(passenger(b), "Booking confirmed.")
        need(b.status == "details", "Please enter the passenger details first.")
        listOfNotNull(b.out, b.back).forEach { checkLeg(it, it.flight.from, it.flight.to, it.flight.mountain, b.adult + b.child) }
        b.status = "confirmed"
        b.expiresAt = System.currentTimeMillis() + 10 * 60_000L
        b.soapSession = randomId(32)
        Accounts.notify(b.owner, "Booking held", "Booking ${b.trackId} is held for 10 minutes. Please complete the payment.")
        return ok(passenger(b), "Booking confirmed. Please pay within 10 minutes.")
    }

    fun cancel(r: Req): Any {
        val b = booking(r.s("bookingTrackId"))
        need(b.soapSession != null && b.soapSession == r.s("soapSession"), "The booking session does not match.")
        need(!b.paid, "A paid booking cannot be cancelled here.")
        b.status = "cancelled"
        return ok(passenger(b), "Booking cancelled.")
    }

    fun payment(r: Req): Any {
        r.user(false)
        val b = booking(r.s("bookingTrackId"), r.s("sessionTrackId"))
        checkOpen(b)
        need(b.status == "confirmed", "Please confirm the booking first.")
        need(!b.paid, "This booking is already paid.")
        val methods = data.list("paymentMethods").sortedBy { it.i("displayOrder") }.map { m ->
            mapOf("id" to m.i("id"), "name" to m.s("name"), "slug" to m.s("slug"), "imageUrl" to m.s("imageUrl"),
                "clickLink" to "${AirlineServer.baseUrl}gateway/${m.s("slug")}?bookingTrackId=${b.trackId}", "displayOrder" to m.i("displayOrder"))
        }
        return ok(mapOf("bookingTrackId" to b.trackId, "sessionTrackId" to b.session, "paymentLists" to methods))
    }

    /** The gateway's word on a payment: none arrives here unless a test calls this. */
    fun markPaid(trackId: String): Boolean {
        val b = st.bookings[trackId] ?: return false
        b.ticketable = b.status == "confirmed" && !b.expired()
        b.paid = true
        return true
    }

    /** verify-payment and sdk-payment-verify: 1 ticketed, 0 not paid, 2 paid but the booking had lapsed. */
    fun verify(r: Req, sdk: Boolean): Any {
        r.user(false)
        val b = booking(r.s("bookingTrackId"))
        if (sdk) {
            val type = r.s("type")
            need(type == "khalti" || type == "esewa", "Unknown payment type.")
            need(!r.s("referenceId").isNullOrBlank(), "The payment reference is missing.")
            val expected = if (type == "khalti") Math.round(total(b) * 100).toDouble() else total(b)
            val amount = r.s("totalAmount")?.toDoubleOrNull()
            if (amount == null || Math.abs(amount - expected) > 0.5)
                return mapOf("success" to 0, "message" to "The amount paid does not match the booking.", "data" to detail(b))
            b.gateway = type
            b.reference = r.s("referenceId")
        }
        return when {
            !b.paid -> mapOf("success" to 0, "message" to "We have not received the payment for this booking.", "data" to detail(b))
            !b.ticketable -> mapOf("success" to 2, "message" to "Your payment arrived after the booking lapsed. Please contact us.", "data" to detail(b))
            else -> {
                issue(b)
                ok(detail(b), "Payment successful. Your ticket is issued.")
            }
        }
    }

    /** Gives a paid booking its PNR and a ticket per passenger and flight. */
    private fun issue(b: Booking) {
        if (b.pnr != null) return
        var pnr: String
        do pnr = randomId(6, "ABCDEFGHJKLMNPQRSTUVWXYZ23456789") while (st.bookings.values.any { it.pnr == pnr })
        b.pnr = pnr
        b.issueDate = today().format(ymd)
        val people = b.adult + b.child
        b.tickets = (1..people).flatMap {
            listOfNotNull(b.out, b.back).map { fare ->
                mapOf("sector" to "${fare.flight.from}-${fare.flight.to}", "flightNo" to "${Flights.airline} ${fare.flight.no}",
                    "flightDate" to fare.date.format(ymd), "flightTime" to "${fare.flight.departure}", "flightStatus" to "OK",
                    "ticketNo" to "999%010d".format(++st.lastTicket), "fareCode" to fare.fareClass.s("code"))
            }
        }
        Accounts.notify(b.owner, "Ticket issued", "Your ticket $pnr from ${Flights.city(b.from)} to ${Flights.city(b.to)} is issued.")
    }

    fun history(r: Req): Any {
        val u = r.user(true)!!
        val own = st.bookings.values.filter { it.owner == u.id && it.paid && it.ticketable }.sortedByDescending { it.id }
        own.forEach { issue(it) }
        return page(own.map { b ->
            mapOf("bookingDate" to b.issueDate, "flightDepartureDate" to b.out.date.format(ymd), "flightReturnDate" to b.back?.date?.format(ymd),
                "flightNo" to "${Flights.airline} ${b.out.flight.no}", "tripType" to b.tripType, "origin" to b.from, "destination" to b.to,
                "ticketNo" to b.tickets.first()["ticketNo"], "pnrNo" to b.pnr)
        }, r.i("page"))
    }

    fun ticketDetail(r: Req): Any {
        val u = r.user(true)!!
        val pnr = r.s("bookingReference")?.trim()?.uppercase()
        val b = st.bookings.values.firstOrNull { it.pnr != null && it.pnr == pnr && it.owner == u.id } ?: fail("The ticket was not found.", 404)
        val out = Price(b.out, b.promo)
        val back = b.back?.let { Price(it, b.promo) }
        fun people(key: String, adult: Boolean) = b.contact!!.list(key).map { p ->
            mapOf("name" to listOf("prefix", "firstName", "middleName", "lastName").mapNotNull { p.s(it)?.takeIf { s -> s.isNotBlank() } }
                .joinToString(" ").uppercase(), "nationality" to p.s("nationality"), "currency" to currency,
                "documentType" to p.s("documentType"), "documentNumber" to p.s("documentNumber"),
                "outboundFare" to if (adult) out.totalAdult else out.totalChild, "inboundFare" to back?.let { if (adult) it.totalAdult else it.totalChild })
        }
        return ok(mapOf("pnrNo" to b.pnr, "origin" to b.from, "destination" to b.to, "issueDate" to b.issueDate,
            "flightDate" to b.out.date.format(ymd), "ticketDownloadLink" to "${AirlineServer.baseUrl}pages/ticket-${b.pnr}",
            "agentName" to "Mobile App", "tickets" to b.tickets, "adultPassengers" to people("adultPassenger", true),
            "childPassengers" to people("childPassenger", false), "vehicleInformation" to b.vehicles.ifEmpty { null },
            "currency" to currency, "totalVehicleAmount" to vehicleTotal(b),
            "paymentGatewayImageUrl" to data.list("paymentMethods").firstOrNull { it.s("slug") == b.gateway }?.s("imageUrl"),
            "totalPayableAmount" to total(b)))
    }
}
