/*
 * Runs the app end to end under Robolectric against the stub airline server, from launch through
 * Home and its tabs to tickets, flight status, schedules, notifications, the More page and the
 * in-app web view. The helpers in `JourneyTest` do the setup: `home` enters as a guest or as a
 * logged-in user, `newUser` creates bookings over HTTP, `click` runs the main looper after each
 * tap, and `started` pops the last intent the app asked to start. Pages inside Home are found by
 * searching every fragment manager, because tabs and inner pagers nest their fragments. Screens
 * the app starts for a result are driven by hand and their results fed back to Home.
 */
package com.ralbelor.yetiairlines.start

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.auth.container.AuthActivity
import com.ralbelor.yetiairlines.feature.calendar.CalendarActivity
import com.ralbelor.yetiairlines.feature.flightStatusBase.flightSchedule.FlightScheduleFragment
import com.ralbelor.yetiairlines.feature.flightStatusBase.flightStatus.FlightStatusFragment
import com.ralbelor.yetiairlines.feature.home.HomeActivity
import com.ralbelor.yetiairlines.feature.location.LocationActivity
import com.ralbelor.yetiairlines.feature.myTicketDetails.MyTicketDetailsActivity
import com.ralbelor.yetiairlines.feature.myTickets.MyTicketsFragment
import com.ralbelor.yetiairlines.feature.notification.NotificationActivity
import com.ralbelor.yetiairlines.feature.shared.model.request.searchFlights.SearchRequest
import com.ralbelor.yetiairlines.feature.walkThrough.WalkThroughActivity
import com.ralbelor.yetiairlines.feature.webView.WebViewActivity
import com.ralbelor.yetiairlines.utils.customViews.viewPager.XaisViewPager
import com.ralbelor.yetiairlines.utils.util.PreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.AirlineServer
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/** Jobs 4-9, 11 and 12: Home and its tabs, tickets, flight status and schedule, notifications, More and web pages. */
@Config(qualifiers = "w360dp-h2400dp")
class InfoJobsTest : JourneyTest() {

    /** The view of the Home page (or page inside a page) of [type]. */
    private fun HomeActivity.page(type: Class<out Fragment>): View {
        // Collects fragments depth first, each followed by everything in its child fragment
        // manager, so pages nested inside a pager are found too.
        fun all(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }
        // Throws when no such fragment exists yet or it has no view, which is why callers wrap a
        // first lookup in `runCatching`.
        return all(supportFragmentManager).first { type.isInstance(it) }.requireView()
    }

    private fun View.list(id: Int): RecyclerView = findViewById(id)

    /**
     * Builds a full URL on the stub server, for example "pages/offers".
     */
    private fun page(url: String) = "${AirlineServer.baseUrl}$url"

    /**
     * Pairs the `url` and `title` extras of an intent meant for the in-app web view.
     */
    private fun Intent.web() = getStringExtra("url") to getStringExtra("title")

    @Test
    fun dashboardShowsSectionsOpensBannersAndSendsTheDeviceOnce() {
        // A fixed device id gives the device report something to send.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5f2c9d1e7a3b4c60")
        launch()
        val walk = next(WalkThroughActivity::class.java)
        // Six Next taps take the walkthrough to the login screen.
        repeat(6) { click(walk.view(R.id.btnNext)) }
        click(next(AuthActivity::class.java).view(R.id.txvGuest))
        // The report is still pending when the guest enters Home, and the wait below ends only
        // after Home has sent it.
        assertTrue(PreferenceUtils.checkToSendReferrerDetails(app))
        val home = next(HomeActivity::class.java)
        val dashboard = home.view<RecyclerView>(R.id.rcvDashboard)
        waitUntil { texts(dashboard).contains("Our Blogs") && !PreferenceUtils.checkToSendReferrerDetails(app) }
        val shown = texts(dashboard)
        // Filtering keeps the section titles in the order they are shown, so this checks their
        // order as well.
        assertEquals(listOf("Flight Schedule", "Destination", "Our Blogs"), shown.filter { it in listOf("Flight Schedule", "Destination", "Our Blogs") })
        assertTrue(shown.containsAll(listOf("Lumbini", "A morning over the Himalaya")))

        click(home.view(R.id.imvSlider))
        assertEquals(page("pages/offers"), started().web().first)
        // Destination cards sit in a nested list inside the dashboard row, so the lookup goes
        // through both lists.
        click(dashboard.row("Lumbini").findViewById<RecyclerView>(R.id.rcvDashboardContainer).row("Lumbini").findViewById(R.id.crvDestination))
        assertEquals(page("pages/lumbini"), started().web().first)

        // From the last tab, Back returns to the first tab instead of closing Home.
        home.tab(3)
        home.onBackPressed()
        assertEquals(0, home.view<XaisViewPager>(R.id.xvpHome).currentItem)
        assertFalse(home.isFinishing)
    }

    @Test
    fun myTicketsListsUpcomingPagedAndOpenDetails() {
        // Eleven paid bookings on the following days are all upcoming.
        val home = home(newUser(bookings = 11, paid = true))
        home.tab(2)
        val list = home.page(MyTicketsFragment::class.java).list(R.id.rcvMyTickets)
        // Twelve items are eleven tickets plus the single "Upcoming Flights" header.
        waitUntil { list.adapter?.itemCount == 12 }
        assertEquals("Upcoming Flights", texts(list.getChildAt(0)).single())
        // The three-letter texts in a ticket row are its airport codes.
        assertEquals(listOf("KTM", "PKR"), texts(list.getChildAt(1)).filter { it.length == 3 })

        // The last text in the row is taken as the PNR, and the details screen and download link
        // must both use it.
        val pnr = texts(list.getChildAt(1)).last()
        click(list.getChildAt(1).findViewById(R.id.rllMyTicket))
        val details = next(MyTicketDetailsActivity::class.java)
        waitUntil { texts(details.view(R.id.rcvMyTicketDetails)).isNotEmpty() }
        assertTrue(texts(details.view(R.id.rcvMyTicketDetails)).containsAll(listOf(pnr, "KTM", "PKR", "KTM-PKR")))
        shadowOf(details).clickMenuItem(R.id.actionTicketDownload)
        // Downloading starts an intent whose data is the ticket page for that PNR.
        assertEquals(Uri.parse(page("pages/ticket-$pnr")), started().data)
    }

    @Test
    fun guestsAreAskedToLogInForTickets() {
        val home = home()
        home.tab(2)
        val tickets = home.page(MyTicketsFragment::class.java)
        // A guest sees the no-ticket view, and its login button leads to the login screen.
        assertEquals(View.VISIBLE, tickets.findViewById<View>(R.id.rllNoTicketGuest).visibility)
        click(tickets.findViewById(R.id.btnLogin))
        next(AuthActivity::class.java)
    }

    @Test
    fun flightStatusListsTodaysFlightsAndShowsNoFlight() {
        val home = home()
        home.tab(1)
        // The page fragment appears only after the tab switch, so the lookup is retried until it
        // stops throwing.
        waitUntil { runCatching { home.page(FlightStatusFragment::class.java) }.isSuccess }
        val status = home.page(FlightStatusFragment::class.java)
        waitUntil { status.list(R.id.rcvFlightStatus).childCount > 0 }
        assertTrue(texts(status.list(R.id.rcvFlightStatus)).containsAll(listOf("Kathmandu to Pokhara", "Estimated Time")))

        // Nepalgunj has flights on odd weekdays, Bhadrapur on even ones: one of them has none today.
        val none = if (nepalToday.dayOfWeek.value % 2 == 1) "Bhadrapur" else "Nepalgunj"
        click(status.findViewById(R.id.txvTo))
        val picker = next(LocationActivity::class.java)
        click(picker.view<RecyclerView>(R.id.rcvLocation).row(none).findViewById(R.id.rllLocation))
        // Robolectric does not return a started activity's result by itself, so the picker's
        // result is handed to Home directly.
        shadowOf(home).receiveResult(picker.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        assertEquals(none, status.findViewById<TextView>(R.id.txvTo).text.toString())
        click(status.findViewById(R.id.crvSearch))
        waitUntil { status.findViewById<View>(R.id.rllError).visibility == View.VISIBLE }
        // A route with no flight today shows the flight-not-found text in the error view.
        assertEquals(app.getString(R.string.flight_not_found), status.findViewById<TextView>(R.id.txvError).text.toString())
    }

    @Test
    fun flightScheduleFromItsTabOnADateAndFromSeeAll() {
        val home = home()
        val dashboard = home.view<RecyclerView>(R.id.rcvDashboard)
        waitUntil { texts(dashboard).contains("Flight Schedule") }
        // See All switches Home to tab 1 and the inner flight pager to its second page.
        click(dashboard.row("Flight Schedule").findViewById(R.id.txvSeeAll))
        assertEquals(1, home.view<XaisViewPager>(R.id.xvpHome).currentItem)
        waitUntil { runCatching { home.page(FlightScheduleFragment::class.java) }.isSuccess }
        assertEquals(1, home.view<ViewPager>(R.id.vwpFlight).currentItem)

        val schedule = home.page(FlightScheduleFragment::class.java)
        waitUntil { schedule.list(R.id.rcvFlightSchedule).childCount > 0 }
        assertTrue(texts(schedule.list(R.id.rcvFlightSchedule)).containsAll(listOf("Kathmandu to Pokhara", "Departure Time", "Arrival Time")))

        // The 15:00 flight keeps to weekdays: a day of the other kind than tomorrow shows another count.
        val weekend = { d: LocalDate -> d.dayOfWeek.value > 5 }
        // Looks 2 to 8 days ahead for the first day whose kind differs from tomorrow's; those
        // seven days always include both kinds. For example, if tomorrow is a Wednesday, the
        // result is the coming Saturday.
        val day = (2L..8L).map { nepalToday.plusDays(it) }.first { weekend(it) != weekend(nepalToday.plusDays(1)) }
        // The date is written as MM/dd/yyyy because the date field is expected to show it in that
        // form.
        val date = day.format(DateTimeFormatter.ofPattern("MM/dd/yyyy"))
        click(schedule.findViewById(R.id.txvDate))
        val calendar = shadowOf(app).nextStartedActivity
        assertEquals(CalendarActivity::class.java.name, calendar.component?.className)
        // The calendar's choice comes back as a SearchRequest under the "calendar" extra,
        // delivered by hand as for the picker.
        shadowOf(home).receiveResult(calendar, Activity.RESULT_OK, Intent().putExtra("calendar", SearchRequest("oneway", departureDate = date)))
        click(schedule.findViewById(R.id.crvSearch))
        // A weekend day lists 2 flights and a weekday 3, so the count shows the chosen date was
        // used.
        waitUntil { schedule.list(R.id.rcvFlightSchedule).childCount == if (weekend(day)) 2 else 3 }
        assertEquals(date, schedule.findViewById<TextView>(R.id.txvDate).text.toString())

        // Swapped, then a new origin that still flies to Kathmandu: the names follow the codes.
        click(schedule.findViewById(R.id.imvSwap))
        click(schedule.findViewById(R.id.txvFrom))
        val picker = next(LocationActivity::class.java)
        click(picker.view<RecyclerView>(R.id.rcvLocation).row("Bhairahawa").findViewById(R.id.rllLocation))
        shadowOf(home).receiveResult(picker.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        // After the swap Kathmandu is the destination, and the new origin replaces only the
        // departure name.
        assertEquals(listOf("Bhairahawa", "Kathmandu"), listOf(R.id.txvFrom, R.id.txvTo).map { schedule.findViewById<TextView>(it).text.toString() })
    }

    @Test
    fun notificationsArePagedGroupedByDayAndOpenTheirLinks() {
        // Eight bookings give eight "Booking held" notifications alongside the server's other
        // messages.
        val home = home(newUser(bookings = 8))
        shadowOf(home).clickMenuItem(R.id.actionNotification)
        val notifications = next(NotificationActivity::class.java)
        val list = notifications.view<RecyclerView>(R.id.rcvNotification)
        waitUntil { texts(list).contains("Spring fares") }
        val shown = texts(list)
        assertEquals(8, shown.count { it == "Booking held" })
        val headers = listOf("Mar 8, Fri", "Mar 5, Tue", "Mar 1, Fri")
        // Day headers are shown newest first, for example "Mar 8, Fri".
        assertEquals(headers, shown.filter { it in headers })
        // A notification is listed after its day header.
        assertTrue(shown.indexOf("Mar 1, Fri") < shown.indexOf("Spring fares"))

        click(list.row("Web check-in").findViewById(R.id.rllNotification))
        assertEquals(page("pages/web-check-in"), started().web().first)
    }

    @Test
    fun moreShowsTheProfileAndOpensLinksSupportAndSocialPages() {
        val email = newUser(bookings = 1, paid = true)
        val home = home(email)
        home.tab(3)
        waitUntil { home.view<TextView>(R.id.txvEmail).text.toString() == email }
        assertEquals("Hari Gurung", home.view<TextView>(R.id.txvUserName).text.toString())
        // The profile shows the signed-up name and a booking count of 1.
        assertEquals("1", home.view<TextView>(R.id.txvBookingValue).text.toString())

        click(home.view(R.id.txvPrivacyPolicy))
        // Links in the app open the web view with a URL and a title.
        assertEquals(page("pages/privacy-policy") to app.getString(R.string.privacy_policy), started().web())
        click(home.view(R.id.txvSupports))
        // Support opens the dialer with the support number.
        started().let { assertEquals(Intent.ACTION_DIAL to "tel:015550100", it.action to it.dataString) }
        click(home.view(R.id.imbFacebook))
        // Social links start an intent with the page as data rather than the in-app web view.
        assertEquals(page("pages/social-facebook"), started().dataString)
        click(home.view(R.id.crvTickets))
        // The tickets card switches Home to tab 2.
        assertEquals(2, home.view<XaisViewPager>(R.id.xvpHome).currentItem)
    }

    @Test
    fun inAppWebPageShowsItsTitleLoadsAndGoesBackThroughItsHistory() {
        val home = home()
        home.tab(3)
        // The version text being filled shows the More page is bound before its links are tapped.
        waitUntil { home.view<TextView>(R.id.txvVersion).text.isNotEmpty() }
        click(home.view(R.id.txvAboutUs))
        val web = next(WebViewActivity::class.java)
        assertEquals(app.getString(R.string.about_us), web.view<Toolbar>(R.id.tlbMain).title)
        val page = shadowOf(web.view<WebView>(R.id.wbvMain))
        assertEquals(page("pages/about-us"), page.lastLoadedUrl)
        assertTrue(web.view<WebView>(R.id.wbvMain).settings.javaScriptEnabled)
        // The progress overlay stays until the page finishes loading; the callback is called by
        // hand because nothing really loads here.
        assertEquals(View.VISIBLE, web.view<View>(R.id.rllProgress).visibility)
        page.webViewClient.onPageFinished(web.view(R.id.wbvMain), page.lastLoadedUrl)
        assertEquals(View.GONE, web.view<View>(R.id.rllProgress).visibility)

        page.pushEntryToHistory(page.lastLoadedUrl)
        // Two history entries give the web view a page to go back to.
        page.pushEntryToHistory(page("pages/contact-us"))
        val back = { web.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)) }
        back()
        // The first Back moves the web view back in its history and leaves the activity open.
        assertEquals(1, page.goBackInvocations)
        assertFalse(web.isFinishing)
        back()
        // After that step there is no earlier page in the history, so a second Back does not call
        // `goBack` again.
        assertEquals(1, page.goBackInvocations)
    }
}
