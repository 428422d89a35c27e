/*
 * Drives the booking flow in Robolectric as a user would, from the guest Home screen through
 * search, passenger details, vehicles, confirmation and payment to the result and ticket screens.
 * Every test starts from home(), and the private helpers chain: toPassengers feeds toVehicle,
 * which feeds toConfirm, and proceed then gives the payment screen. Each hop waits for a started
 * intent and passes it to next with the expected screen class. Pickers go through pick, which
 * builds the picker and hands its result back to the screen that asked for it. Work posted by a
 * click runs only as the main looper is idled, so tap, idle and waitUntil come before every
 * assertion.
 */
package com.ralbelor.yetiairlines.booking

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.esewa.android.sdk.payment.ESewaPaymentActivity
import com.ralbelor.yetiairlines.AppTest
import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.auth.container.AuthActivity
import com.ralbelor.yetiairlines.feature.calendar.CalendarActivity
import com.ralbelor.yetiairlines.feature.confirmBooking.ConfirmBookingActivity
import com.ralbelor.yetiairlines.feature.home.HomeActivity
import com.ralbelor.yetiairlines.feature.location.LocationActivity
import com.ralbelor.yetiairlines.feature.passenger.PassengerDetailsActivity
import com.ralbelor.yetiairlines.feature.payment.PaymentActivity
import com.ralbelor.yetiairlines.feature.paymentSuccess.PaymentSuccessActivity
import com.ralbelor.yetiairlines.feature.searchList.SearchListActivity
import com.ralbelor.yetiairlines.feature.splash.SplashActivity
import com.ralbelor.yetiairlines.feature.ticketDetails.TicketDetailsActivity
import com.ralbelor.yetiairlines.feature.travellers.TravellersNationalityActivity
import com.ralbelor.yetiairlines.feature.vehicle.VehicleActivity
import com.ralbelor.yetiairlines.feature.vehicle.addVehicle.AddVehicleActivity
import com.ralbelor.yetiairlines.utils.customViews.verticalCalendar.DayPickerView
import com.ralbelor.yetiairlines.utils.customViews.verticalCalendar.SimpleMonthAdapter
import com.ralbelor.yetiairlines.utils.util.PreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubs.server.AirlineServer
import java.time.Duration
import java.util.Calendar

/** The booking jobs, from Home's search widget to the ticket, against the airline server's stand-in. */
@Config(qualifiers = "w400dp-h2400dp")
class BookingJobsTest : AppTest() {

    /**
     * Covers a one-way search: the route, date and traveller pickers on Home, the promo code
     * reaching the results, the date strip, and then a mountain flight.
     */
    @Test
    fun searchesOneWayAndMountainFlightsWithThePickers() {
        val home = home()
        // Picking BWA as the origin leaves KTM as the destination, which the next assertion reads
        // back from the dashboard.
        tap(dash(home, R.id.rllDeparture))
        pick<LocationActivity>(home) { tapText(it.window.decorView, "BWA") }
        assertEquals(listOf("BWA", "KTM"), listOf(dashText(home, R.id.txvDeparture), dashText(home, R.id.txvDestination)))
        // A single date two days ahead, so the trip stays one-way.
        days(home, 2)
        // Opened again and applied as it stands, the one-way date keeps no return date.
        tap(dash(home, R.id.rllDate))
        pick<CalendarActivity>(home) { tap(it.findViewById(R.id.txvApply)) }
        tap(dash(home, R.id.rllTraveller))
        // One extra adult makes two travellers, which the search list later shows in its passenger
        // text.
        pick<TravellersNationalityActivity>(home) {
            tap(it.findViewById(R.id.imbAdultPlus))
            it.findViewById<EditText>(R.id.edtPromoCode).setText("YETI10")
            tap(it.findViewById(R.id.txvApply))
        }
        assertEquals("YETI10", dashText(home, R.id.txvPromoCode))
        // The list takes the route, travellers and promo code from the dashboard state set above.
        val list = search(home)
        assertEquals(listOf("BWA", "KTM"), listOf(text(list, R.id.txvFrom), text(list, R.id.txvTo)))
        assertTrue(text(list, R.id.txvPassenger).contains("2"))
        // The promo code reached the search: the undiscounted fare shows beside the fare.
        assertEquals(View.VISIBLE, row(list.findViewById(R.id.rcvSearchList), 0).findViewById<View>(R.id.txvSaverOriginalValue).visibility)
        // Another day on the one-way strip searches again.
        val shown = text(list, R.id.txvDate)
        // Day three sits on the strip beside the searched day two; the wait ends once the heading
        // date changes, which shows that the list searched again.
        tapText(list.findViewById(R.id.rcvDate), "${day(3)[Calendar.DAY_OF_MONTH]}")
        waitUntil { text(list, R.id.txvDate) != shown }

        tap(dash(home, R.id.rllDeparture))
        // EVR is a mountain flight: Home names it, and the search keeps KTM as the other end.
        pick<LocationActivity>(home) { tapText(it.window.decorView, "EVR") }
        assertEquals("Everest Experience", dashText(home, R.id.txvFlightMountain))
        val mountain = search(home)
        assertEquals(listOf("EVR", "KTM"), listOf(text(mountain, R.id.txvFrom), text(mountain, R.id.txvTo)))
        // Only a non-empty list is checked here, not its fares.
        assertTrue(mountain.findViewById<RecyclerView>(R.id.rcvSearchList).adapter!!.itemCount > 0)
    }

    /**
     * Checks the fare a lone child pays when a promo code is applied.
     */
    @Test
    fun childrenAloneSeeTheChildFareBesideItsUndiscountedFare() {
        val home = home()
        days(home, 2)
        tap(dash(home, R.id.rllTraveller))
        pick<TravellersNationalityActivity>(home) {
            // The child is added before the adult is removed, so the count never falls to zero
            // travellers, which would hide Apply as the guard test shows.
            tap(it.findViewById(R.id.imbChildrenPlus))
            tap(it.findViewById(R.id.imbAdultMinus))
            it.findViewById<EditText>(R.id.edtPromoCode).setText("YETI10")
            tap(it.findViewById(R.id.txvApply))
        }
        // Row 0 is the earliest flight; its saver column holds both the discounted fare and the
        // original fare.
        val first = row(search(home).findViewById(R.id.rcvSearchList), 0)
        // The 07:00 saver for a child: 2700 fare + 200 tax + 1500 fuel, less 10% of the fare.
        assertEquals(listOf("NPR 4,130", "NPR 4,400"), listOf(text(first, R.id.txvSaver), text(first, R.id.txvSaverOriginalValue)))
    }

    /**
     * Checks what the dashboard refuses: no travellers, the origin as destination and a missing
     * return date, with no screen started by any of them.
     */
    @Test
    fun searchGuardsTravellersRoutesAndTheReturnDate() {
        val home = home()
        tap(dash(home, R.id.rllTraveller))
        pick<TravellersNationalityActivity>(home) {
            // Removing the only adult leaves zero travellers, so Apply disappears and the picker
            // is closed without a result.
            tap(it.findViewById(R.id.imbAdultMinus))
            assertEquals(View.GONE, it.findViewById<View>(R.id.txvApply).visibility)
            it.finish()
        }
        tap(dash(home, R.id.rllDestination))
        pick<LocationActivity>(home) {
            // With KTM as the default origin, the destination list leaves it out.
            val offered = texts(it.findViewById(R.id.rcvLocation))
            assertTrue(offered.contains("PKR"))
            assertFalse(offered.contains("KTM"))
            it.finish()
        }
        // A one-way date leaves no return date; a round trip then returns the same day.
        tap(dash(home, R.id.rllDate))
        pick<CalendarActivity>(home) { tap(it.findViewById(R.id.txvApply)) }
        tap(dash(home, R.id.btnTwoWay))
        val date = dashText(home, R.id.txvDate).substringBefore(" - ")
        assertEquals("$date - $date", dashText(home, R.id.txvDate))
        // Every pick consumed its own intent, so an empty queue here means that switching to a
        // round trip started no screen.
        assertNull(shadowOf(app).peekNextStartedActivity())
    }

    /**
     * Walks a round trip: the outbound saver on a changed day, the inbound flexi fare, then the
     * passenger form.
     */
    @Test
    fun picksOutboundAndInboundFaresWithTheDateStrip() {
        val home = home()
        tap(dash(home, R.id.btnTwoWay))
        // Departure two days ahead and return four days ahead, picked as a range in one calendar
        // visit.
        days(home, 2, 4)
        val out = search(home)
        val strip = out.findViewById<RecyclerView>(R.id.rcvDate)
        val shown = text(out, R.id.txvDate)
        tapText(strip, "${day(3)[Calendar.DAY_OF_MONTH]}")
        waitUntil { text(out, R.id.txvDate) != shown }
        tap(row(out.findViewById(R.id.rcvSearchList), 0).findViewById(R.id.rllSaver))
        // 3600 fare + 200 tax + 1500 fuel for the one adult.
        assertEquals("NPR 5,300", text(out, R.id.txvTotalPrice))
        tap(out.findViewById(R.id.btnNext))
        // The outbound Next opens a second search list for the return leg, with the route
        // reversed.
        val back = next(SearchListActivity::class.java)
        assertEquals(listOf("PKR", "KTM"), listOf(text(back, R.id.txvFrom), text(back, R.id.txvTo)))
        tap(row(back.findViewById(R.id.rcvSearchList), 0).findViewById(R.id.rllFlexi))
        // The return list shows its own total once a flexi fare is chosen.
        assertEquals("NPR 6,200", text(back, R.id.txvTotalPrice))
        tap(back.findViewById(R.id.btnNext))
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        val details = next(PassengerDetailsActivity::class.java)
        // Three rows for one adult: the contact row, the adult's row and the last row, which holds
        // the terms and Continue.
        assertEquals(3, details.findViewById<RecyclerView>(R.id.rcvPassengerDetailsItems).adapter!!.itemCount)
    }

    /**
     * Fills the passenger form for two adults and meets each check Continue makes, in the order
     * the form reports them.
     */
    @Test
    fun entersPassengerDetailsWithThePickersAndChecks() {
        val details = toPassengers(adults = 2)
        // A one-word name is what makes the first check fail with the empty-full-name message.
        contact(details, "Ram", "9801111111", "ram@yeti.example")
        tap(passengerRow(details, 3).findViewById(R.id.btnContinue))
        assertEquals(details.getString(R.string.contact_full_name_empty), text(passengerRow(details, 0), R.id.txvFullNameError))
        contact(details, "Ram Thapa", "9801111111", "ram@yeti.example")
        tap(passengerRow(details, 0).findViewById(R.id.rllCountry))
        // The country list opens as a dialog fragment; choosing India sets the dialling code.
        tapText(dialogFragment(details), "India")
        assertEquals("+91", text(passengerRow(details, 0), R.id.txvCountryCode))
        // Both adults get document number A1234, so the distinct-number check flags the second
        // adult.
        adult(details, 1, "Sita Sharma", "Citizenship", "A1234")
        adult(details, 2, "Hari Sharma", "Passport", "A1234")
        // Continue is wrapped in again because repeated clicks are throttled, and a direct second
        // tap would be ignored.
        again { tap(passengerRow(details, 3).findViewById(R.id.btnContinue)) }
        assertEquals(details.getString(R.string.adult_child_document_number_must_be_distinct, details.getString(R.string.adult), 2),
            text(passengerRow(details, 2), R.id.txvDocNameError))
        passengerRow(details, 2).findViewById<EditText>(R.id.edtDocumentName).setText("B5678")
        again { tap(passengerRow(details, 3).findViewById(R.id.btnContinue)) }
        // Once the document numbers are distinct, the next check to fail is the unaccepted terms.
        assertEquals(details.getString(R.string.terms_not_accepted_error), text(passengerRow(details, 3), R.id.txvTermsError))
        tap(passengerRow(details, 3).findViewById(R.id.chbAgreeTermsAndConditions))
        again { tap(passengerRow(details, 3).findViewById(R.id.btnContinue)) }
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        next(VehicleActivity::class.java)
    }

    /**
     * Adds a car pickup for the single leg, checks the total on the confirm screen, then removes
     * the vehicles.
     */
    @Test
    fun addsAVehicleForALegAndRemovesIt() {
        val vehicle = toVehicle()
        tap(vehicle.findViewById(R.id.btnAddVehicle))
        val add = next(AddVehicleActivity::class.java)
        val rows = add.findViewById<RecyclerView>(R.id.rcvAddVehicle)
        // The rows load asynchronously, so the test waits for the adapter to fill before it reads
        // row 1.
        waitUntil { (rows.adapter?.itemCount ?: 0) > 0 }
        tap(row(rows, 1).findViewById(R.id.txvFrom))
        // Thamel is picked from the dialog fragment that the From field of row 1 opens.
        tapText(dialogFragment(add), "Thamel")
        row(rows, 1).findViewById<EditText>(R.id.edtPickUpAddress).setText("Hotel Yak, Thamel")
        row(rows, 1).findViewById<EditText>(R.id.edtMobileNumber).setText("9802222222")
        // Proceed sits on the last row, whatever the row count.
        tap(row(rows, rows.adapter!!.itemCount - 1).findViewById(R.id.btnProceed))
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        val confirm = next(ConfirmBookingActivity::class.java)
        // 5,300 for the flight and 1,500 for a car from Thamel.
        assertTrue(shown(confirm).contains("NPR 6,800"))
        // Closing the confirm screen returns to the add-vehicle screen, whose remove button is
        // used next.
        confirm.finish()
        tap(add.findViewById(R.id.btnRemoveVehicle))
        answerDialog(DialogInterface.BUTTON_POSITIVE)
        // The booking's vehicles are deleted on the server before the screen closes.
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains(add.getString(R.string.removing_your_vehicles)))
        // The test waits both for the screen to finish and for the progress dialog to close, so it
        // holds until whichever happens last.
        waitUntil { add.isFinishing && !ShadowDialog.getLatestDialog().isShowing }
    }

    /**
     * Skips vehicles, then checks the confirm summary and the two extras that start the payment
     * screen.
     */
    @Test
    fun confirmsTheBookingAndOpensThePayment() {
        val confirm = toConfirm()
        assertTrue(shown(confirm).containsAll(listOf("Mr Ram Thapa", "ram@yeti.example", "NPR 5,300")))
        val payment = proceed(confirm)
        assertTrue(payment.intent.getStringExtra("bookingTrackId")!!.startsWith("BT"))
        assertTrue(payment.intent.getStringExtra("soapSession")!!.isNotEmpty())
    }

    /**
     * Tries each of the four gateways, a browser link, the eSewa SDK and one more, none of which
     * marks the booking paid.
     */
    @Test
    fun paysThroughGatewaysThatStayUnpaidAndCancels() {
        val payment = toPayment()
        val gateways = payment.findViewById<RecyclerView>(R.id.rcvPayment)
        waitUntil { gateways.adapter!!.itemCount == 4 }
        // Row 2 opens the gateway page in a browser, with the booking track ID in the query.
        tap(row(gateways, 2).findViewById(R.id.crvPayment))
        val web = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, web.action)
        assertTrue(web.dataString!!.contains("gateway/nabil?bookingTrackId=" + payment.intent.getStringExtra("bookingTrackId")))
        tap(row(gateways, 1).findViewById(R.id.crvPayment))
        val esewa = shadowOf(payment).nextStartedActivityForResult
        assertEquals(ESewaPaymentActivity::class.java.name, esewa.intent.component?.className)
        // The SDK screen is built from the intent the payment screen started, and its result is
        // fed back as if the user had returned from it.
        val sdk = Robolectric.buildActivity(ESewaPaymentActivity::class.java, esewa.intent).setup().get()
        shadowOf(payment).receiveResult(esewa.intent, shadowOf(sdk).resultCode, shadowOf(sdk).resultIntent)
        tap(row(gateways, 0).findViewById(R.id.crvPayment))
        // Neither stand-in pays, so the screen stays with its countdown.
        assertFalse(started().contains(PaymentSuccessActivity::class.java.name))
        assertFalse(payment.isFinishing)
        // Back asks for confirmation, and the positive answer leads to Home.
        payment.onBackPressed()
        answerDialog(DialogInterface.BUTTON_POSITIVE)
        next(HomeActivity::class.java)
    }

    /**
     * Ten minutes of looper time use up the payment countdown, after which the only action leads
     * Home.
     */
    @Test
    fun cancelsTheBookingWhenTheTimeLimitEnds() {
        val payment = toPayment()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10))
        assertEquals("00:00", text(payment, R.id.txvBookingTime))
        assertEquals(payment.getString(R.string.booking_time_up), text(payment, R.id.txvError))
        tap(payment.findViewById(R.id.btnAction))
        next(HomeActivity::class.java)
    }

    /**
     * Opens the payment return links directly and checks each outcome, then the ticket once the
     * server marks the booking paid.
     */
    @Test
    fun showsThePaymentResultFromItsLinksAndTheTicketOncePaid() {
        val trackId = toPayment().intent.getStringExtra("bookingTrackId")!!
        // Drains the intents started so far, so the next check sees only what the cancel link
        // starts.
        started()
        val cancel = link("payment/cancel?bookingTrackId=$trackId")
        assertTrue(cancel.isFinishing)
        // The cancel link closes the splash without opening anything.
        assertEquals(emptyList<String>(), started())
        val failed = result("payment/error?bookingTrackId=$trackId")
        assertEquals(failed.getString(R.string.payment_failure), text(failed, R.id.txvBookingStatus))
        val unpaid = result("payment?bookingTrackId=$trackId")
        // Without payment, the plain link ends in the failure message once the server has been
        // asked.
        waitUntil { text(unpaid, R.id.txvBookingStatus) == unpaid.getString(R.string.payment_failure) }
        assertTrue(AirlineServer.markPaid(trackId))
        val paid = result("payment?bookingTrackId=$trackId")
        waitUntil { text(paid, R.id.txvBookingStatus) == paid.getString(R.string.booking_success) }
        tap(paid.findViewById(R.id.btnAction))
        // The action button opens the ticket page in a browser.
        assertTrue(shadowOf(app).nextStartedActivity.dataString!!.contains("pages/ticket-"))
        tap(paid.findViewById(R.id.txvBookingDetails))
        val ticket = next(TicketDetailsActivity::class.java)
        assertTrue(shown(ticket).containsAll(listOf("Mr Ram Thapa", "NPR 5,300")))
    }

    // ---- the screens, driven as a user would ----

    /** Home as a guest: the walkthrough seen, the splash, then the login screen's guest link. */
    private fun home(): HomeActivity {
        // Marking the walkthrough as seen lets the splash go straight to the login screen.
        PreferenceUtils.setWalkThroughSeen(app, true)
        Robolectric.buildActivity(SplashActivity::class.java, Intent(Intent.ACTION_MAIN)).setup()
        // waitUntil gets 30 here instead of its default, giving the splash more room to start the
        // next screen.
        waitUntil(30) { shadowOf(app).peekNextStartedActivity() != null }
        val auth = next(AuthActivity::class.java)
        // Idling lets the login screen add its fragment before the guest link is looked up in it.
        idle()
        tap(auth.supportFragmentManager.fragments.first().requireView().findViewById(R.id.txvGuest))
        val home = next(HomeActivity::class.java)
        // The dashboard binds its rows after start, and the search button's presence shows that
        // the widget is ready.
        waitUntil { home.findViewById<RecyclerView>(R.id.rcvDashboard).findViewById<View>(R.id.lavSearch) != null }
        return home
    }

    /**
     * Taps search, then runs two seconds of looper time on the opened list so its first results
     * can load before callers read rows.
     */
    private fun search(home: HomeActivity): SearchListActivity {
        tap(dash(home, R.id.lavSearch))
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        val list = next(SearchListActivity::class.java)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        return list
    }

    /** A one-way saver fare two days ahead, through to the passenger form. */
    private fun toPassengers(adults: Int = 1): PassengerDetailsActivity {
        val home = home()
        days(home, 2)
        // One adult is the default, so only extra adults need the traveller picker.
        if (adults > 1) {
            tap(dash(home, R.id.rllTraveller))
            pick<TravellersNationalityActivity>(home) {
                repeat(adults - 1) { _ -> tap(it.findViewById(R.id.imbAdultPlus)) }
                tap(it.findViewById(R.id.txvApply))
            }
        }
        val list = search(home)
        // Chooses the saver fare of the first row, as the fare checks elsewhere do.
        tap(row(list.findViewById(R.id.rcvSearchList), 0).findViewById(R.id.rllSaver))
        tap(list.findViewById(R.id.btnNext))
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        return next(PassengerDetailsActivity::class.java)
    }

    /**
     * Passes the passenger form with one adult and no document, so the rows are contact 0, adult 1
     * and terms 2.
     */
    private fun toVehicle(): VehicleActivity {
        val details = toPassengers()
        contact(details, "Ram Thapa", "9801111111", "ram@yeti.example")
        // A null document skips the document-type dialog and the number.
        adult(details, 1, "Sita Sharma", null, null)
        tap(passengerRow(details, 2).findViewById(R.id.chbAgreeTermsAndConditions))
        tap(passengerRow(details, 2).findViewById(R.id.btnContinue))
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        return next(VehicleActivity::class.java)
    }

    /**
     * Skips adding a vehicle and returns the confirm screen.
     */
    private fun toConfirm(): ConfirmBookingActivity {
        tap(toVehicle().findViewById(R.id.txvSkip))
        return next(ConfirmBookingActivity::class.java)
    }

    /**
     * Taps Proceed on the last confirm row and returns the payment screen it starts.
     */
    private fun proceed(confirm: ConfirmBookingActivity): PaymentActivity {
        val rows = confirm.findViewById<RecyclerView>(R.id.rcvConfirmBooking)
        tap(row(rows, rows.adapter!!.itemCount - 1).findViewById(R.id.btnProceed))
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        return next(PaymentActivity::class.java)
    }

    private fun toPayment() = proceed(toConfirm())

    /** The splash opened by a link of the gateway's return, as Android would. */
    private fun link(path: String): SplashActivity {
        // Every link makes the splash finish, and the wait relies on that.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.carrier.example/$path"))
        val splash = Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
        waitUntil { splash.isFinishing }
        return splash
    }

    /**
     * Opens a return link that leads to the result screen and returns that screen.
     */
    private fun result(path: String): PaymentSuccessActivity {
        link(path)
        return next(PaymentSuccessActivity::class.java)
    }

    /**
     * Fills the contact row, which is row 0 of the passenger list.
     */
    private fun contact(details: PassengerDetailsActivity, name: String, mobile: String, email: String) {
        val contact = passengerRow(details, 0)
        contact.findViewById<EditText>(R.id.edtFullName).setText(name)
        contact.findViewById<EditText>(R.id.edtMobileNumber).setText(mobile)
        contact.findViewById<EditText>(R.id.edtEmail).setText(email)
    }

    /**
     * Fills passenger row n; passengers start at 1 because row 0 is the contact.
     */
    private fun adult(details: PassengerDetailsActivity, n: Int, name: String, document: String?, number: String?) {
        passengerRow(details, n).findViewById<EditText>(R.id.edtFullName).setText(name)
        // Without a document only the name is set, which is what the single-adult path uses.
        if (document == null) return
        tap(passengerRow(details, n).findViewById(R.id.txvDocType))
        tapText(dialogFragment(details), document)
        passengerRow(details, n).findViewById<EditText>(R.id.edtDocumentName).setText(number)
    }

    /** Picks dates in the calendar: one day, or the two ends of a range, [ahead] days from today. */
    private fun days(home: HomeActivity, vararg ahead: Int) {
        tap(dash(home, R.id.rllDate))
        pick<CalendarActivity>(home) { calendar ->
            val months = calendar.findViewById<DayPickerView>(R.id.dpvCalendar)
            val now = Calendar.getInstance()
            ahead.map { day(it) }.forEach { d ->
                val month = (d[Calendar.YEAR] - now[Calendar.YEAR]) * 12 + d[Calendar.MONTH] - now[Calendar.MONTH]
                // Scrolling and then idling binds that month's holder, so its day cells exist.
                months.scrollToPosition(month)
                idle()
                val holder = months.findViewHolderForAdapterPosition(month) as SimpleMonthAdapter.MonthViewHolder
                // Each day cell is matched by its day-of-month text; two values pick the two ends
                // of a range, in the order given.
                tap(holder.days.first { it.text == "${d[Calendar.DAY_OF_MONTH]}" })
            }
            // Apply hands the dates back through pick's result.
            tap(calendar.findViewById(R.id.txvApply))
        }
    }

    /**
     * Adding to DATE rolls over month and year ends, so the same day serves both the calendar and
     * the date strip.
     */
    private fun day(ahead: Int): Calendar = Calendar.getInstance().apply { add(Calendar.DATE, ahead) }

    /** Starts the picker the screen asked for, lets [act] use it, and hands its result back. */
    private inline fun <reified T : Activity> pick(from: Activity, act: (T) -> Unit) {
        // Taking the intent instead of peeking removes it from the queue, so later waits on
        // peekNextStartedActivity see only new screens.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(T::class.java.name, intent.component?.className)
        // The picker is built from the caller's own intent, so it sees the extras Home sent.
        val picker = Robolectric.buildActivity(T::class.java, intent).setup().get()
        idle()
        act(picker)
        idle()
        // receiveResult matches the intent to the caller's startActivityForResult request and
        // delivers the picker's result code and data.
        shadowOf(from).receiveResult(intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        idle()
    }

    // ---- views ----

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /**
     * Clicks, then runs 100 ms of the main looper so that whatever the click posts is done before
     * the next step.
     */
    private fun tap(view: View) {
        view.performClick()
        idle()
    }

    /** Takes every activity started so far, newest first. */
    private fun started(): List<String?> = generateSequence { shadowOf(app).nextStartedActivity }.map { it.component?.className }.toList()

    /** Clicks throttled to one per half second: lets that time pass before [block] clicks again. */
    private fun again(block: () -> Unit) {
        // The condition is false for its first twelve checks, so the wait lasts twelve of
        // waitUntil's steps before block runs.
        var steps = 0
        waitUntil { steps++ >= 12 }
        block()
    }

    /** Clicks the row or button that shows [text]. */
    private fun tapText(root: View, text: String) {
        // first throws when no TextView shows exactly this text; the climb stops at the nearest
        // view with a click listener, and the null check fails if none has one.
        var view: View? = all(root).first { it is TextView && it.text.toString() == text }
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        tap(view!!)
    }

    /**
     * Lists the view and then all its descendants, depth first, in child order.
     */
    private fun all(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())

    /** The texts on screen, their spaces made single. */
    private fun shown(screen: Activity) = texts(screen.window.decorView).map { it.replace(Regex("\\s+"), " ") }

    /**
     * Each overload fails on its cast if the id does not belong to a TextView.
     */
    private fun text(root: Activity, id: Int) = root.findViewById<TextView>(id).text.toString()
    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    /**
     * Dashboard views live in the recycler's rows, so they can be found only while their rows are
     * bound.
     */
    private fun dash(home: HomeActivity, id: Int): View = home.findViewById<RecyclerView>(R.id.rcvDashboard).findViewById(id)
    private fun dashText(home: HomeActivity, id: Int) = (dash(home, id) as TextView).text.toString()

    /**
     * Scrolling and idling bind the holder; the null check fails if the position still has none.
     */
    private fun row(list: RecyclerView, position: Int): View {
        list.scrollToPosition(position)
        idle()
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun passengerRow(details: PassengerDetailsActivity, position: Int) =
        row(details.findViewById(R.id.rcvPassengerDetailsItems), position)

    /**
     * Idles first so a dialog fragment that was just opened is added; the last one found is the
     * newest.
     */
    private fun dialogFragment(activity: AppCompatActivity): View {
        idle()
        return (activity.supportFragmentManager.fragments.last { it is DialogFragment }).requireView()
    }

    /**
     * Clicks a button of the newest dialog, which must be an AppCompat AlertDialog.
     */
    private fun answerDialog(button: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        idle()
    }
}
