/*
 * Checks how the auth repository turns HTTP failures and thrown errors into typed exceptions, and
 * how a screen's presenter shows them. The first test maps status codes and bodies through
 * `getError`. It then shows the results on Forgot Password screens as a full error view or an
 * alert dialog and counts retry callbacks in one shared counter, so the expected counts 1, 2 and 3
 * depend on the order of the steps. The second test stores an already expired token and expects
 * the notification list to refresh it before loading. It then stores a refresh token the server
 * refuses and expects a session-expired view whose button logs the user out.
 */
package com.ralbelor.yetiairlines.rules

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import android.widget.Button
import android.widget.TextView
import com.ralbelor.yetiairlines.AppTest
import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.auth.forgotPassword.ForgotPasswordActivity
import com.ralbelor.yetiairlines.feature.notification.NotificationActivity
import com.ralbelor.yetiairlines.feature.shared.model.request.auth.login.LoginRequest
import com.ralbelor.yetiairlines.feature.shared.model.response.auth.login.Login
import com.ralbelor.yetiairlines.feature.shared.repository.AuthRepository
import com.ralbelor.yetiairlines.feature.splash.SplashActivity
import com.ralbelor.yetiairlines.utils.exception.GatewayTimeoutErrorException
import com.ralbelor.yetiairlines.utils.exception.InternalServerErrorException
import com.ralbelor.yetiairlines.utils.exception.ServiceUnavailableException
import com.ralbelor.yetiairlines.utils.util.PreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import org.robolectric.Shadows.shadowOf
import java.io.IOException

class ErrorHandlingTest : AppTest() {

    /**
     * Reads the displayed text of the TextView with [id] under this view as a plain String.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun `server failures become typed errors shown as error views or a message dialog`() {
        val repo = AuthRepository
        // The JSON body's `message` becomes the exception's message, so a 500 carries "Booking
        // system down" rather than the generic text.
        val e500 = repo.getError(500, """{"success":0,"message":"Booking system down"}""")
        // An empty or null body still gives the exception type for the status; the message falls
        // back to "Unexpected error occurred!".
        val e503 = repo.getError(503, "")
        val e504 = repo.getError(504, null)
        assertTrue(e500 is InternalServerErrorException && e500.message == "Booking system down")
        assertTrue(e503 is ServiceUnavailableException && e503.message == "Unexpected error occurred!")
        assertTrue(e504 is GatewayTimeoutErrorException)
        assertEquals("Wrong code", repo.getError(422, """{"message":"Wrong code"}""").message)
        // A blank message and a body that is not JSON both fall back to the generic text, so only
        // a non-blank `message` field reaches the user.
        assertEquals("Unexpected error occurred!", repo.getError(422, """{"message":"  "}""").message)
        assertEquals("Unexpected error occurred!", repo.getError(400, "<html>").message)
        // Network failures keep their IOException type, while any other throwable is replaced by
        // one carrying the generic message.
        assertTrue(repo.getError(IOException("offline")) is IOException)
        assertEquals("Unexpected error occurred!", repo.getError(IllegalStateException("x")).message)

        val screen = Robolectric.buildActivity(ForgotPasswordActivity::class.java).setup().get()
        val root = screen.window.decorView
        // One counter serves all three error displays below, so each later assertion expects the
        // running total rather than a fresh count.
        var retries = 0
        screen.getPresenter().showErrorView(e500) { retries++ }
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.rllError).visibility)
        assertEquals(screen.getString(R.string.oh_snap), root.text(R.id.txvError))
        assertEquals("Booking system down", root.text(R.id.txvErrorMessage))
        assertEquals(screen.getString(R.string.try_again), root.text(R.id.btnAction))
        // Tapping the action runs the retry callback once and hides the error layout again.
        root.findViewById<Button>(R.id.btnAction).performClick()
        assertEquals(1, retries)
        assertEquals(View.GONE, root.findViewById<View>(R.id.rllError).visibility)

        val offline = Robolectric.buildActivity(ForgotPasswordActivity::class.java).setup().get()
        val offlineRoot = offline.window.decorView
        // An IOException selects the offline variant: a no-internet title, a Retry label and a
        // visible close-app link that finishes the activity.
        offline.getPresenter().showErrorView(repo.getError(IOException())) { retries++ }
        assertEquals(offline.getString(R.string.no_internet_connection), offlineRoot.text(R.id.txvError))
        assertEquals(offline.getString(R.string.retry), offlineRoot.text(R.id.btnAction))
        assertEquals(View.VISIBLE, offlineRoot.findViewById<View>(R.id.txvCloseApp).visibility)
        offlineRoot.findViewById<Button>(R.id.btnAction).performClick()
        assertEquals(2, retries)
        offlineRoot.findViewById<View>(R.id.txvCloseApp).performClick()
        assertTrue(offline.isFinishing)

        // A 422 on the first screen is shown as an alert dialog holding the server message, not in
        // the error view.
        screen.getPresenter().showErrorView(repo.getError(422, """{"message":"Wrong code"}""")) { retries++ }
        // The dialog is posted to the main looper, so the looper must run before `getLatestDialog`
        // can return it.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Wrong code", dialog.findViewById<TextView>(android.R.id.message)?.text.toString())
        // The positive button runs the same retry callback once the looper has run, which brings
        // the total to 3.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(3, retries)
    }

    @Test
    fun `an expired access token is refreshed before the request and a refused refresh logs out`() {
        var login: Login? = null
        AuthRepository.doLogin(LoginRequest("traveller@yeti.example", "himalaya1")).subscribe({ login = it }, { throw it })
        waitUntil { login != null }
        PreferenceUtils.setLoginState(app, true)
        // Saving a copy with `expiresIn = -1` makes the stored token already expired, which the
        // next line confirms.
        PreferenceUtils.saveToken(app, login!!.copy(expiresIn = -1))
        assertFalse(PreferenceUtils.isTokenValid(app))

        val list = Robolectric.buildActivity(NotificationActivity::class.java).setup().get()
        // Opening the list has to refresh the token by itself; the wait ends once a valid token is
        // stored again.
        waitUntil { PreferenceUtils.isTokenValid(app) }
        // The stored token no longer equals the old bearer token, so it was replaced rather than
        // kept.
        assertNotEquals("Bearer ${login!!.accessToken}", PreferenceUtils.getToken(app))
        waitUntil { (list.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rcvNotification).adapter?.itemCount ?: 0) > 0 }
        assertEquals(View.GONE, list.findViewById<View>(R.id.rllError).visibility)

        // A token that is expired and carries a refresh token the server refuses forces the
        // session-expired path.
        PreferenceUtils.saveToken(app, Login("Bearer", "stale", "not-a-refresh-token", -1))
        val expired = Robolectric.buildActivity(NotificationActivity::class.java).setup().get()
        waitUntil { expired.findViewById<View>(R.id.rllError).visibility == View.VISIBLE }
        assertEquals(expired.getString(R.string.session_expired), expired.window.decorView.text(R.id.txvErrorMessage))
        // The error button clears the login state and the stored token and then starts the splash
        // screen.
        expired.findViewById<Button>(R.id.btnAction).performClick()
        assertFalse(PreferenceUtils.getLoginState(app))
        assertEquals(null, PreferenceUtils.getToken(app))
        next(SplashActivity::class.java)
    }
}
