package com.ralbelor.yetiairlines.start

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.ralbelor.yetiairlines.AppTest
import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.auth.container.AuthActivity
import com.ralbelor.yetiairlines.feature.home.HomeActivity
import com.ralbelor.yetiairlines.feature.shared.model.request.auth.login.LoginRequest
import com.ralbelor.yetiairlines.feature.shared.model.response.auth.login.Login
import com.ralbelor.yetiairlines.feature.shared.repository.AuthRepository
import com.ralbelor.yetiairlines.feature.splash.SplashActivity
import com.ralbelor.yetiairlines.utils.customViews.viewPager.XaisViewPager
import com.ralbelor.yetiairlines.utils.util.PreferenceUtils
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.server.AirlineServer
import java.net.HttpURLConnection
import java.net.URL
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

/** The app's start and a user's way to Home, shared by the start-up and information jobs' tests. */
abstract class JourneyTest : AppTest() {
    val nepalToday: LocalDate get() = LocalDate.now(ZoneOffset.ofHoursMinutes(5, 45))

    /** Launches the app as the launcher does and waits until the splash starts its next screen. */
    fun launch(): SplashActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java,
            app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        waitUntil(30) { shadowOf(app).peekNextStartedActivity() != null }
        return splash
    }

    /** Home as a guest (through the login screen's guest link) or as [email], logged in. */
    fun home(email: String? = null): HomeActivity {
        PreferenceUtils.setWalkThroughSeen(app, true)
        email?.let { logIn(it) }
        launch()
        if (email == null) next(AuthActivity::class.java).findViewById<View>(R.id.txvGuest).performClick()
        return next(HomeActivity::class.java).also { idle() }
    }

    /** Logs in through the app's repository and keeps the token as the login screen does. */
    fun logIn(email: String) {
        var login: Login? = null
        AuthRepository.doLogin(LoginRequest(email, PASSWORD)).subscribe({ login = it }, { throw it })
        waitUntil { login != null }
        PreferenceUtils.setLoginState(app, true)
        PreferenceUtils.setGuestLogin(app, false)
        PreferenceUtils.saveToken(app, login!!)
    }

    /** A new user with [bookings] confirmed one-way bookings on the next days, paid when [paid]. */
    fun newUser(bookings: Int = 0, paid: Boolean = false): String {
        val email = "start${System.nanoTime()}@yeti.example"
        api("POST", "auth/signup", mapOf("fullName" to "Hari Gurung", "email" to email, "password" to PASSWORD, "countryCode" to "NP"))
        val token = api("POST", "auth/login", mapOf("username" to email, "password" to PASSWORD))["data"].asJsonObject["accessToken"].asString
        repeat(bookings) { day ->
            val date = nepalToday.plusDays(day + 1L).format(DateTimeFormatter.ofPattern("MM/dd/yyyy"))
            val search = api("GET", "search-flights?tripType=oneway&departure=KTM&destination=PKR&adult=1&child=0&departureDate=$date")["data"].asJsonObject
            val fares = search["outBoundFlightLists"].asJsonArray[0].asJsonObject["fareGroup"].asJsonObject
            val fare = fares.entrySet().first { it.value.isJsonObject }.value.asJsonObject["departureId"].asInt
            val ids = mapOf("bookingTrackId" to search["bookingTrackId"].asString, "sessionTrackId" to search["sessionTrackId"].asString)
            val person = mapOf("prefix" to "Mr", "firstName" to "Hari", "lastName" to "Gurung", "nationality" to "NP")
            api("POST", "passenger", ids + mapOf("tripType" to "oneway", "departure" to "KTM", "destination" to "PKR", "adult" to 1,
                "child" to 0, "nationality" to "NP", "departureId" to fare), token)
            api("PUT", "passenger-update", ids + person + mapOf("email" to email, "mobile" to "9801112233", "terms" to 1,
                "adultPassenger" to listOf(person), "childPassenger" to emptyList<Any>()), token)
            api("POST", "booking-confirm", ids, token)
            if (paid) check(AirlineServer.markPaid(ids.getValue("bookingTrackId")))
        }
        return email
    }

    private fun api(method: String, path: String, body: Map<String, Any?>? = null, token: String? = null): JsonObject {
        val c = URL("${AirlineServer.baseUrl}api/$path").openConnection() as HttpURLConnection
        c.requestMethod = method
        token?.let { c.setRequestProperty("Authorization", "Bearer $it") }
        if (body != null) {
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/json")
            c.outputStream.use { it.write(Gson().toJson(body).toByteArray()) }
        }
        val text = (if (c.responseCode < 400) c.inputStream else c.errorStream).use { it.reader().readText() }
        return JsonParser.parseString(text).asJsonObject.also { check(it["success"].asInt == 1) { "$path: $text" } }
    }

    fun idle() = shadowOf(android.os.Looper.getMainLooper()).idle()

    /** Clicks [view] and lets the app answer. */
    fun click(view: View) {
        view.performClick()
        idle()
    }

    /** The shown row of a list that holds [text]. */
    fun RecyclerView.row(text: String): View = (0 until childCount).map { getChildAt(it) }.first { text in texts(it) }

    fun <T : View> Activity.view(id: Int): T = findViewById(id)

    /** Taps the bottom bar's icon [index] of Home. */
    fun HomeActivity.tab(index: Int) {
        click(view<ViewGroup>(R.id.xbnHome).getChildAt(index))
        check(view<XaisViewPager>(R.id.xvpHome).currentItem == index)
    }

    /** The intent the app last asked to start, taken as Android would. */
    fun started(): Intent = shadowOf(app).nextStartedActivity

    companion object {
        const val PASSWORD = "kathmandu1"
    }
}
