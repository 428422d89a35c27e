// Part of the airline server's stand-in: the weekly timetable, fares, seats, flight search, status and schedule.
package stubs.server

import com.google.gson.JsonObject
import java.time.Duration
import java.time.LocalDate
import java.time.LocalTime
import java.time.format.DateTimeParseException

/** One flight of the weekly timetable; [days] holds the ISO weekdays (1 = Monday) it flies. */
internal class Flight(val index: Int, json: JsonObject) {
    val no = json.s("no")!!
    val from = json.s("from")!!
    val to = json.s("to")!!
    val departure: LocalTime = LocalTime.parse(json.s("dep"))
    val minutes = json.i("minutes")!!
    val arrival: LocalTime = departure.plusMinutes(minutes.toLong())
    val days = json.s("days")!!
    val aircraft = json.s("aircraft")
    val fare = json.d("fare")
    val fuel = json.d("fuel")
    val mountain = json.s("mountain") == "true"
    val delay = json.i("delay") ?: 0
    val reason = json.s("reason")
    fun flies(date: LocalDate) = days.contains(date.dayOfWeek.value.toString())
    fun departed(date: LocalDate) = date.atTime(departure).plusMinutes(delay.toLong()) <= now().toLocalDateTime()
}

/** A fare class of a flight on a date; [id] is stable, so a later search keeps it valid. */
internal class Fare(val flight: Flight, val date: LocalDate, val cls: Int) {
    val id = ((date.toEpochDay() * 100 + flight.index) * 10 + cls + 1).toInt()
    val fareClass: JsonObject get() = Flights.classes[cls]
}

/** The price of one fare for an adult and a child, after the promo discount. */
internal class Price(fare: Fare, promoPercent: Int) {
    private val data = AirlineServer.data
    val fareAdult = Math.round(fare.flight.fare * fare.fareClass.d("rate")).toDouble()
    val fareChild = Math.round(fareAdult * data.d("childRate")).toDouble()
    val taxes = data.d("tax")
    val fuel = fare.flight.fuel
    val discountAdult = Math.round(fareAdult * promoPercent / 100.0).toDouble()
    val discountChild = Math.round(fareChild * promoPercent / 100.0).toDouble()
    val totalAdult = fareAdult + taxes + fuel - discountAdult
    val totalChild = fareChild + taxes + fuel - discountChild
}

internal object Flights {
    private val data get() = AirlineServer.data
    val flights get() = data.list("flights").mapIndexed { i, it -> Flight(i, it) }
    val classes get() = data.list("fareClasses")
    val airline get() = data.s("airline")!!

    fun airport(code: String?) = data.o("airports")!!.o(code.orEmpty())
    fun city(code: String?) = airport(code)?.s("name") ?: code

    fun fare(id: Int?): Fare? {
        if (id == null || id <= 0) return null
        val cls = id % 10 - 1
        val flight = flights.getOrNull(id / 10 % 100)
        return if (flight == null || cls !in classes.indices) null else Fare(flight, LocalDate.ofEpochDay(id / 1000L), cls)
    }

    /** Seats left in a fare class: its seats less those of confirmed (in time) and paid bookings. */
    fun seatsLeft(fare: Fare): Int = fare.fareClass.i("seats")!! - AirlineServer.st.bookings.values
        .filter { it.holdsSeats() }
        .sumOf { b -> listOfNotNull(b.out, b.back).count { it.id == fare.id } * (b.adult + b.child) }

    fun promo(code: String?): Int {
        if (code.isNullOrBlank()) return 0
        return data.o("promoCodes")!!.i(code.trim().uppercase()) ?: fail("The promo code is not valid.")
    }

    /** The routes of the timetable; mountain flights (show 0) start from their sight and end at KTM. */
    fun matrix(): List<Map<String, Any?>> = flights.map { Triple(it.from, it.to, it.mountain) }.distinct().map { (from, to, mountain) ->
        mapOf("origin" to city(from), "destination" to city(to), "originRcd" to from, "destinationRcd" to to, "show" to if (mountain) 0 else 1)
    }

    fun dashboard(r: Req): Any {
        r.user(false)
        val sections = data.getAsJsonArray("dashboard").deepCopy().map { it.asJsonObject }
        val info = sections.first { it.s("type") == "info" }.list("items").first()
        sections.filter { it.s("type") == "flightStatus" }.forEach { section ->
            val todays = flights.filter { it.from == info.s("origin") && it.to == info.s("destination") && it.flies(today()) }
            section.add("items", AirlineServer.gson.toJsonTree(todays.sortedBy { it.departure }.mapIndexed { i, f ->
                mapOf("id" to i + 1, "displayOrder" to i + 1, "title" to "$airline ${f.no}", "departureTitle" to f.from, "departureTime" to "${f.departure}",
                    "destinationTitle" to f.to, "destinationTime" to "${f.arrival}", "totalTime" to "${f.minutes} min")
            }))
        }
        return mapOf("success" to 1, "message" to "Success.", "data" to sections)
    }

    fun destinationImage(r: Req): Any {
        r.user(false)
        val airport = airport(r.s("destinationCode")) ?: fail("Unknown destination.", 404)
        return ok(mapOf("imageUrl" to airport.s("image").orEmpty()))
    }

    private fun code(place: String?) = data.o("airports")!!.entrySet()
        .firstOrNull { it.key.equals(place, true) || it.value.asJsonObject.s("name").equals(place, true) }?.key

    private fun statusOf(f: Flight, date: LocalDate): Map<String, Any?> {
        val revised = f.departure.plusMinutes(f.delay.toLong())
        val left = Duration.between(now().toLocalDateTime(), date.atTime(revised)).toMinutes()
        val status = when {
            left <= 0 -> "DEPARTED"
            left <= 15 -> "BOARDING COMPLETED"
            left <= 45 -> "BOARDING"
            f.delay > 0 -> "DELAYED"
            left <= 120 -> "CHECK-IN"
            else -> "ON-TIME"
        }
        return mapOf("flightNo" to "$airline ${f.no}", "origin" to city(f.from), "destination" to city(f.to), "time" to "${f.departure}",
            "status" to status, "revisedTime" to "$revised", "statusReasons" to if (status == "DELAYED") f.reason else null,
            "sector" to "${f.from}-${f.to}", "departureTime" to "${f.departure}", "arrivalTime" to "${f.arrival}")
    }

    /** Today's flights between two cities (names or codes), each with its status by the clock. */
    fun status(r: Req): Any {
        r.user(false)
        val from = code(r.s("origin")) ?: fail("Unknown origin.")
        val to = code(r.s("destination")) ?: fail("Unknown destination.")
        val list = flights.filter { it.from == from && it.to == to && !it.mountain && it.flies(today()) }.sortedBy { it.departure }
        return mapOf("success" to 1, "message" to "Success.", "data" to list.map { statusOf(it, today()) })
    }

    /** The flights between two airports on a date (MM/dd/yyyy). */
    fun schedule(r: Req): Any {
        r.user(false)
        val date = date(r.s("date"), "date")
        val list = flights.filter { it.from == r.s("from") && it.to == r.s("to") && it.flies(date) }.sortedBy { it.departure }
        return mapOf("success" to 1, "message" to "Success.", "data" to list.map {
            mapOf("flightNo" to "$airline ${it.no}", "origin" to city(it.from), "destination" to city(it.to), "sector" to "${it.from}-${it.to}",
                "time" to "${it.departure}", "departureTime" to "${it.departure}", "arrivalTime" to "${it.arrival}")
        })
    }

    fun date(text: String?, what: String): LocalDate = try {
        LocalDate.parse(text.orEmpty(), mdy)
    } catch (e: DateTimeParseException) {
        fail("Please choose a valid $what.")
    }

    /** Checks a trip as search and the passenger step both read it, and gives the leg dates. */
    fun checkTrip(trip: String?, from: String?, to: String?, adult: Int, child: Int, nationality: String) {
        need(trip in listOf("oneway", "round", "mountain"), "Please choose a trip type.")
        need(from != to, "Departure and destination must differ.")
        need(flights.any { it.from == from && it.to == to && it.mountain == (trip == "mountain") }, "There are no flights on this route.")
        need(adult in 0..20 && child in 0..5 && adult + child >= 1, "Please choose 1 to 20 adults and up to 5 children.")
        need(AirlineServer.data.list("countries").any { it.s("countryCode") == nationality }, "Please choose a valid nationality.")
    }

    fun search(r: Req): Any {
        r.user(false)
        val trip = r.s("tripType")
        val from = r.s("departure")
        val to = r.s("destination")
        val adult = r.i("adult") ?: 0
        val child = r.i("child") ?: 0
        val nationality = r.s("nationality")?.takeIf { it.isNotBlank() } ?: "NP"
        checkTrip(trip, from, to, adult, child, nationality)
        val out = date(r.s("departureDate"), "departure date")
        need(!out.isBefore(today()), "The departure date has passed.")
        val back = if (trip == "round") date(r.s("returnDate"), "return date") else null
        need(back == null || !back.isBefore(out), "The return date must not be before the departure date.")
        val promo = promo(r.s("promoCode"))
        val trackId = "BT" + randomId(12, "0123456789ABCDEFGHJKLMNPQRSTUVWXYZ")
        val session = "ST" + randomId(20)
        AirlineServer.st.searches[trackId] = session
        val inputs = mapOf("tripType" to trip, "departure" to from, "destination" to to, "departureDate" to r.s("departureDate"),
            "returnDate" to r.s("returnDate"), "nationality" to nationality, "adult" to adult, "child" to child, "promoCode" to r.s("promoCode"))
        return ok(mapOf("bookingTrackId" to trackId, "sessionTrackId" to session, "inputs" to inputs,
            "outBoundFlightLists" to options(from!!, to!!, trip == "mountain", out, adult + child, promo, false),
            "inBoundFlightLists" to back?.let { options(to, from, false, it, adult + child, promo, true) }))
    }

    /** The flights of a leg on a date with each fare class that still has the seats. */
    private fun options(from: String, to: String, mountain: Boolean, date: LocalDate, pax: Int, promo: Int, inbound: Boolean) =
        flights.filter { it.from == from && it.to == to && it.mountain == mountain && it.flies(date) && !it.departed(date) }
            .sortedBy { it.departure }
            .mapNotNull { f ->
                val tiers = classes.indices.map { c -> Fare(f, date, c).takeIf { seatsLeft(it) >= pax }?.let { fareData(it, promo, inbound) } }
                if (tiers.all { it == null }) null else mapOf("airlineRcd" to airline, "flightNo" to f.no, "aircraftTypeRcd" to f.aircraft,
                    "originRcd" to f.from, "destinationRcd" to f.to, "plannedDepartureTime" to "${f.departure}",
                    "plannedArrivalTime" to "${f.arrival}", "flightDuration" to f.minutes, "timeUnit" to "min",
                    "currencyRcd" to data.s("currency"), "transit" to 0,
                    "fareGroup" to classes.indices.associate { classes[it].s("name") to tiers[it] })
            }

    private fun fareData(fare: Fare, promo: Int, inbound: Boolean): Map<String, Any?> {
        val c = fare.fareClass
        val p = Price(fare, promo)
        val mileage = c.getAsJsonArray("mileage")
        return mapOf((if (inbound) "arrivalId" else "departureId") to fare.id, "fareCode" to c.s("code"),
            "refundable" to c.i("refundable"), "refundDescription" to c.s("refundDescription"), "showMileagePoint" to 1,
            "normalMileagePoint" to mileage[0].asInt, "diamondMileagePoint" to mileage[1].asInt,
            "adultWeightAllowance" to c.i("baggage"), "childWeightAllowance" to c.i("baggage"), "weightUnit" to "kg",
            "fareAdult" to p.fareAdult, "taxesAdult" to p.taxes, "fuelAdult" to p.fuel, "discountAdult" to p.discountAdult,
            "totalAdultFare" to p.totalAdult, "totalAdultFareWithoutDiscount" to p.totalAdult + p.discountAdult,
            "fareChild" to p.fareChild, "taxesChild" to p.taxes, "fuelChild" to p.fuel, "discountChild" to p.discountChild,
            "totalChildFare" to p.totalChild)
    }
}
