/*
 * Runs the app's start-up screens under Robolectric against AirlineServer and checks which screen
 * each one starts and what the started intent carries. Where the splash goes depends on preference
 * state that the tests set or read through PreferenceUtils, so the order of steps inside each test
 * matters: a flag set before a launch changes where that launch goes. Two tests change shared
 * global settings, the "yetiairlines.server" system property and the server's latest version. They
 * restore both in finally blocks so that later tests see the usual server.
 */
package com.ralbelor.yetiairlines.start

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.google.firebase.messaging.RemoteMessage
import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.auth.container.AuthActivity
import com.ralbelor.yetiairlines.feature.home.HomeActivity
import com.ralbelor.yetiairlines.feature.notification.NotificationActivity
import com.ralbelor.yetiairlines.feature.shared.model.response.country.Country
import com.ralbelor.yetiairlines.feature.shared.services.firebase.MyFirebaseMessagingService
import com.ralbelor.yetiairlines.feature.splash.SplashActivity
import com.ralbelor.yetiairlines.feature.walkThrough.WalkThroughActivity
import com.ralbelor.yetiairlines.utils.util.PreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.AirlineServer
import java.net.ServerSocket

/** Jobs 1-3 and 10: the splash's routing, the force-update dialog, the walkthrough and push messages. */
class StartJobsTest : JourneyTest() {

    @Test
    fun splashRegistersTokenFetchesCountriesAndRoutesByFirstRunAndLogin() {
        // A fresh install has not seen the walkthrough, so the splash sends it there, flagged as
        // coming from the splash and carrying the countries it fetched.
        launch()
        val first = next(WalkThroughActivity::class.java).intent
        assertTrue(first.getBooleanExtra("isWalkThroughFromSplash", false))
        assertTrue(first.getParcelableArrayListExtra<Country>("countryList")!!.any { it.countryCode == "NP" })
        // By the time the splash has moved on, both of these PreferenceUtils flags read true.
        assertTrue(PreferenceUtils.isFcmTokenRegistered(app))
        assertTrue(PreferenceUtils.checkToSendReferrerDetails(app))

        // With the walkthrough marked seen and nobody logged in, the same launch goes to login
        // instead.
        PreferenceUtils.setWalkThroughSeen(app, true)
        launch()
        next(AuthActivity::class.java)

        // A logged-in user skips login, and Home also gets a non-empty country list.
        logIn(newUser())
        launch()
        assertTrue(next(HomeActivity::class.java).intent.getParcelableArrayListExtra<Country>("countryList")!!.isNotEmpty())
    }

    @Test
    fun unreachableTokenServerShowsNoInternetAndRetryCarriesOn() {
        // Kept so that the finally block can point the app back at the working server before
        // Retry.
        val server = System.getProperty("yetiairlines.server")
        // The server answers nothing while the test holds it, so the token call surely goes to the closed port.
        val splash = synchronized(AirlineServer) {
            Robolectric.buildActivity(SplashActivity::class.java).setup().get()
                .also { System.setProperty("yetiairlines.server", "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/") }
        }
        try {
            waitUntil { splash.view<View>(R.id.rllError).visibility == View.VISIBLE }
            assertEquals(app.getString(R.string.no_internet_connection), splash.view<TextView>(R.id.txvError).text.toString())
            // While the error shows, the splash must not have started any screen.
            assertNull(shadowOf(app).peekNextStartedActivity())
        } finally {
            // Restored here, before Retry is clicked, so that the retried calls reach the working
            // server.
            System.setProperty("yetiairlines.server", server)
        }
        val retry = splash.view<Button>(R.id.btnAction)
        assertEquals(app.getString(R.string.retry), retry.text.toString())
        click(retry)
        // The splash starts its next screen only after the retried calls succeed, so this waits
        // for that start before checking that the error view is gone.
        waitUntil(30) { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(View.GONE, splash.view<View>(R.id.rllError).visibility)
        next(WalkThroughActivity::class.java)
    }

    @Test
    fun forceUpdateDialogOffersSkipUnlessStrict() {
        try {
            // Accounts.appInfo compares versions part by part: with a latest of 1.0.13 and a sent
            // 1.0.12, the pairs (1,1), (0,0), (13,12) first differ at 13 > 12, so an update is
            // reported, and it is not strict because strict is false here.
            AirlineServer.setLatestVersion("1.0.13", false)
            val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
            val dialog = ShadowDialog.getLatestDialog()
            assertEquals("A new version of the app is available.", dialog.findViewById<TextView>(R.id.txvForceUpdateSubTitle).text.toString())
            // The update button starts an intent whose data URI names the app's package id.
            click(dialog.findViewById(R.id.crdUpdate))
            assertTrue(started().data.toString().contains("id=com.ralbelor.yetiairlines"))
            // Skip closes the dialog and lets the splash carry on to the walkthrough, since
            // nothing has marked it seen.
            click(dialog.findViewById(R.id.txvSkipUpdate))
            assertFalse(dialog.isShowing)
            waitUntil(30) { shadowOf(app).peekNextStartedActivity() != null }
            next(WalkThroughActivity::class.java)
            splash.finish()

            // appInfo reports strict only together with an update, so the latest version still has
            // to be newer here.
            AirlineServer.setLatestVersion("1.0.13", true)
            Robolectric.buildActivity(SplashActivity::class.java).setup()
            // The earlier dialog stays the latest until the new splash shows its own, so this
            // waits for a different instance.
            waitUntil { ShadowDialog.getLatestDialog() !== dialog }
            val strict = ShadowDialog.getLatestDialog()
            // A strict update hides Skip and leaves the dialog up.
            assertEquals(View.GONE, strict.findViewById<View>(R.id.txvSkipUpdate).visibility)
            assertTrue(strict.isShowing)
        } finally {
            // Put back to 1.0.12, not strict, even when an assertion above fails.
            AirlineServer.setLatestVersion("1.0.12", false)
        }
    }

    @Test
    fun walkthroughFromSplashEndsAtLoginAndFromMoreJustCloses() {
        launch()
        val walk = next(WalkThroughActivity::class.java)
        // The first page has no Back button.
        assertEquals(View.GONE, walk.view<View>(R.id.btnBack).visibility)
        assertEquals(listOf(app.getString(R.string.choose), app.getString(R.string.your_destination)), texts(walk.window.decorView).take(2))
        // Five clicks from the first page reach the last one, whose texts include booking,
        // confirmation and finish.
        repeat(5) { click(walk.view(R.id.btnNext)) }
        assertTrue(texts(walk.window.decorView).containsAll(listOf(app.getString(R.string.booking), app.getString(R.string.confirmation), app.getString(R.string.finish))))
        // Back from the last page turns the button's text back to Next.
        click(walk.view(R.id.btnBack))
        assertEquals(app.getString(R.string.next), walk.view<Button>(R.id.btnNext).text.toString())
        // One click returns to the last page and the next one ends the walkthrough, which from the
        // splash opens login and marks the walkthrough seen.
        click(walk.view(R.id.btnNext))
        click(walk.view(R.id.btnNext))
        next(AuthActivity::class.java)
        assertTrue(PreferenceUtils.getWalkThroughSeen(app))

        val home = home()
        // Tab 3 holds the link that opens the walkthrough again.
        home.tab(3)
        click(home.view(R.id.txvWalkThrough))
        val again = next(WalkThroughActivity::class.java)
        // Six clicks are five to reach the last page and one past it; opened this way, the
        // walkthrough only finishes and starts nothing.
        repeat(6) { click(again.view(R.id.btnNext)) }
        assertTrue(again.isFinishing)
        assertNull(shadowOf(app).peekNextStartedActivity())
    }

    @Test
    fun pushMessageIsShownAndItsTapOpensNotificationsOrSplashByType() {
        // Robolectric builds and creates the service, so onMessageReceived can be called directly
        // with hand-made messages.
        val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Two general messages and one booking message, each with its own title so that they can
        // be looked up by it below.
        service.onMessageReceived(RemoteMessage(mapOf("type" to "general"), RemoteMessage.Notification("Spring fares", "15% off", null)))
        service.onMessageReceived(RemoteMessage(mapOf("type" to "booking"), RemoteMessage.Notification("Ticket issued", "Your ticket is issued", null)))
        service.onMessageReceived(RemoteMessage(mapOf("type" to "general"), RemoteMessage.Notification("Web check-in", "Open now", null)))
        val shown = shadowOf(manager).allNotifications.associateBy { shadowOf(it).contentTitle.toString() }
        assertEquals("15% off", shadowOf(shown.getValue("Spring fares")).contentText.toString())
        // All three notifications share one channel.
        assertEquals(1, manager.notificationChannels.size)

        // Sending the content intent acts as the user's tap: a general notice opens
        // NotificationActivity on a cleared task.
        shown.getValue("Spring fares").contentIntent.send()
        val general = started()
        assertEquals(NotificationActivity::class.java.name, general.component?.className)
        assertTrue(general.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        // A booking notice opens the splash instead.
        shown.getValue("Ticket issued").contentIntent.send()
        assertEquals(SplashActivity::class.java.name, started().component?.className)
        // Each notification opens its screen once, whatever another one did.
        shown.getValue("Web check-in").contentIntent.send()
        assertEquals(NotificationActivity::class.java.name, started().component?.className)
    }
}
