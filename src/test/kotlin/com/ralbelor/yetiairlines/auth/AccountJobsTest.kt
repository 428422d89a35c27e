/*
 * Drives the account flows through the real screens under Robolectric, with AirlineServer
 * answering requests. Each test enters through SplashActivity via launch, then follows the
 * activities the app asks for with next, which fails if a different screen was started. Input goes
 * in through fill and done, taps go through tap, and every message is read and dismissed by
 * answer, so each check depends on dialogs appearing in the asserted order. Mails and phone
 * numbers are made unique with System.nanoTime, and AirlineServer.lastCode hands over the codes
 * its links carry.
 */
package com.ralbelor.yetiairlines.auth

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.ralbelor.yetiairlines.AppTest
import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.auth.changePassword.ChangePasswordActivity
import com.ralbelor.yetiairlines.feature.auth.container.AuthActivity
import com.ralbelor.yetiairlines.feature.auth.forgotPassword.ForgotPasswordActivity
import com.ralbelor.yetiairlines.feature.auth.profile.ProfileActivity
import com.ralbelor.yetiairlines.feature.auth.resetPassword.ResetPasswordActivity
import com.ralbelor.yetiairlines.feature.home.HomeActivity
import com.ralbelor.yetiairlines.feature.shared.model.request.auth.forgotPassword.ForgotPasswordRequest
import com.ralbelor.yetiairlines.feature.shared.model.request.auth.login.LoginRequest
import com.ralbelor.yetiairlines.feature.shared.model.request.auth.signup.SignUpRequest
import com.ralbelor.yetiairlines.feature.shared.repository.AuthRepository
import com.ralbelor.yetiairlines.feature.splash.SplashActivity
import com.ralbelor.yetiairlines.utils.util.PreferenceUtils
import io.reactivex.Single
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.AirlineServer

/** The account jobs, each driven from the screen the app opens on its path. */
class AccountJobsTest : AppTest() {

    @Test
    fun logInShowsEachFieldErrorThenGoesHome() {
        val auth = launch(AuthActivity::class.java)
        val login = auth.findViewById<View>(R.id.btnLogin)
        tap(login)
        assertEquals(text(R.string.error_username), answer())
        auth.fill(R.id.edtUsername, " traveller@yeti.example ")
        tap(login)
        assertEquals(text(R.string.error_password), answer())
        auth.fill(R.id.edtPassword, "everest")
        tap(login)
        assertEquals("These credentials do not match our records.", answer())
        auth.fill(R.id.edtPassword, "himalaya1")
        tap(login)
        // A good login shows no dialog, so the test waits for the next activity instead.
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        next(HomeActivity::class.java)
        assertTrue(PreferenceUtils.getLoginState(app) && PreferenceUtils.isFcmTokenRegistered(app))
    }

    @Test
    fun guestGoesHomeWhereMoreOffersLogin() {
        launch(AuthActivity::class.java).findViewById<View>(R.id.txvGuest).performClick()
        val home = next(HomeActivity::class.java)
        // The label is set only after Home loads, so it is polled rather than read once.
        waitUntil { home.findViewById<TextView>(R.id.txvLoginLogout).text == text(R.string.login) }
        assertTrue(PreferenceUtils.isGuestLogin(app))
        assertFalse(PreferenceUtils.getLoginState(app))
    }

    @Test
    fun socialLoginGoesHome() {
        // The Google button must reach Home with the login state on and the guest flag off, with
        // no dialog in between.
        launch(AuthActivity::class.java).findViewById<View>(R.id.imvGoogle).performClick()
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        next(HomeActivity::class.java)
        assertTrue(PreferenceUtils.getLoginState(app))
        assertFalse(PreferenceUtils.isGuestLogin(app))
    }

    @Test
    fun signUpChecksEachStepWithTheServerThenReturnsToLogin() {
        val auth = launch(AuthActivity::class.java)
        auth.findViewById<View>(R.id.txvSignUp).performClick()
        // Idling lets the sign-up form take over before its fields are looked up.
        shadowOf(Looper.getMainLooper()).idle()
        auth.fill(R.id.edtEmail, "traveller@yeti.example")
        auth.done(R.id.edtEmail)
        // Each step is checked with the server before the next section shows, and a taken email
        // keeps the form on the email step.
        assertEquals("The email has already been taken.", answer())
        val mail = "s${System.nanoTime()}@yeti.example"
        auth.fill(R.id.edtEmail, mail)
        auth.done(R.id.edtEmail)
        // Sections appear only after the server answers, hence the polling.
        waitUntil { auth.findViewById<View>(R.id.rllPhone).isShown }
        auth.fill(R.id.edtCountry, phone())
        auth.findViewById<View>(R.id.imvCountryNext).performClick()
        waitUntil { auth.findViewById<View>(R.id.rllName).isShown }
        auth.fill(R.id.edtFullName, "Pasang Lhamu")
        auth.done(R.id.edtFullName)
        waitUntil { auth.findViewById<View>(R.id.rllPassword).isShown }
        auth.fill(R.id.edtPassword, "himalaya1")
        auth.done(R.id.edtPassword)
        assertEquals("Please check your email/sms for verification link.", answer())
        assertNotNull(auth.findViewById<View>(R.id.btnLogin))
        // Sign-up ends back on the login form, and the server must hold a verify-user code for the
        // new mail.
        assertNotNull(AirlineServer.lastCode(mail, "verify-user"))
    }

    @Test
    fun verifyUserLinkVerifiesThenShowsLogin() {
        // The account must exist but stay logged out, so the link lands on login.
        val mail = newAccount(logIn = false)
        val auth = launch(AuthActivity::class.java, "verify-user/" + AirlineServer.lastCode(mail, "verify-user"))
        assertEquals("User verified successfully.", answer())
        assertNotNull(auth.findViewById<View>(R.id.btnLogin))
    }

    @Test
    fun phoneCodeAskedFromProfileThenItsLinkVerifies() {
        // A fresh number is made for each run; the same number is later looked up with lastCode.
        val number = phone()
        newAccount(number)
        val profile = profileScreen(moreTab())
        // The unverified-phone icon asks the server to send a code to this number.
        tap(profile.findViewById(R.id.imvPhoneUnVerified))
        assertEquals("A verification link has been sent to $number.", answer())
        launch(AuthActivity::class.java, "verify-mobile/" + AirlineServer.lastCode(number, "verify-mobile"))
        assertEquals("Phone number verified successfully.", answer())
        next(HomeActivity::class.java)
    }

    @Test
    fun forgotPasswordChecksTheEmail() {
        launch(AuthActivity::class.java).findViewById<View>(R.id.txvForgotPassword).performClick()
        val forgot = next(ForgotPasswordActivity::class.java)
        forgot.fill(R.id.edtEmail, "traveller@")
        forgot.done(R.id.edtEmail)
        assertEquals(text(R.string.error_email), answer())
        forgot.fill(R.id.edtEmail, "nobody${System.nanoTime()}@yeti.example")
        forgot.done(R.id.edtEmail)
        assertEquals("We can't find a user with that email address.", answer())
        forgot.fill(R.id.edtEmail, "traveller@yeti.example")
        forgot.done(R.id.edtEmail)
        assertEquals("We have emailed your password reset link.", answer())
        assertTrue(forgot.isFinishing)
    }

    @Test
    fun recoverLinkResetsThePasswordThatThenLogsIn() {
        val mail = newAccount(logIn = false)
        // Requesting a reset through the repository makes the server hold a recover code for this
        // mail.
        await(AuthRepository.doForgotPassword(ForgotPasswordRequest(mail)))
        val auth = launch(AuthActivity::class.java, "recover/" + AirlineServer.lastCode(mail, "recover"))
        val reset = next(ResetPasswordActivity::class.java)
        reset.fill(R.id.edtNewPassword, "annapurna2")
        reset.fill(R.id.edtConfirmPassword, "annapurna3")
        tap(reset.findViewById(R.id.imvNext))
        assertEquals(text(R.string.error_password_match), answer())
        reset.fill(R.id.edtConfirmPassword, "annapurna2")
        tap(reset.findViewById(R.id.imvNext))
        assertEquals("Password updated successfully.", answer())
        assertTrue(reset.isFinishing)
        // The auth screen opened by the link is used again to log in with the new password once
        // the reset screen finishes.
        auth.fill(R.id.edtUsername, mail)
        auth.fill(R.id.edtPassword, "annapurna2")
        tap(auth.findViewById(R.id.btnLogin))
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        next(HomeActivity::class.java)
    }

    @Test
    fun editProfileChecksTitleAndNameThenMoreShowsTheChange() {
        newAccount()
        val home = moreTab()
        val profile = profileScreen(home)
        val save = profile.findViewById<View>(R.id.btnSave)
        tap(save)
        assertEquals(text(R.string.invalid_contact_prefix), answer())
        profile.findViewById<View>(R.id.radMr).performClick()
        profile.fill(R.id.edtFullName, " ")
        tap(save)
        assertEquals(text(R.string.error_your_full_name), answer())
        profile.fill(R.id.edtFullName, "Tenzing Norgay")
        tap(save)
        assertEquals(text(R.string.success_profile_update), answer())
        assertEquals(Activity.RESULT_OK, shadowOf(profile).resultCode)
        // receiveResult hands Home the profile's RESULT_OK as a return would, and More must then
        // show the new name.
        shadowOf(home).receiveResult(profile.intent, Activity.RESULT_OK, null)
        waitUntil { home.findViewById<TextView>(R.id.txvUserName).text == "Tenzing Norgay" }
    }

    @Test
    fun changePasswordChecksEachFieldAndTheOldPassword() {
        val mail = newAccount()
        val home = moreTab()
        home.findViewById<View>(R.id.txvSettings).performClick()
        home.findViewById<View>(R.id.txvChangePassword).performClick()
        val change = next(ChangePasswordActivity::class.java)
        val send = change.findViewById<View>(R.id.imvNext)
        tap(send)
        assertEquals(text(R.string.error_old_password), answer())
        change.fill(R.id.edtOldPassword, "everest")
        change.fill(R.id.edtNewPassword, "makalu55")
        change.fill(R.id.edtConfirmPassword, "makalu56")
        tap(send)
        assertEquals(text(R.string.error_password_match), answer())
        change.fill(R.id.edtConfirmPassword, "makalu55")
        tap(send)
        assertEquals("The old password is incorrect.", answer())
        change.fill(R.id.edtOldPassword, "himalaya1")
        tap(send)
        assertEquals("Password changed successfully.", answer())
        assertTrue(change.isFinishing)
        // Logging in with the new password through the repository confirms the server stored it.
        await(AuthRepository.doLogin(LoginRequest(mail, "makalu55")))
    }

    @Test
    fun logoutFromMoreReturnsToSplashThenLogin() {
        newAccount()
        val home = moreTab()
        home.findViewById<View>(R.id.txvLoginLogout).performClick()
        // answer presses the positive button to confirm; the app then goes back through Splash
        // with the login state cleared, and Splash opens Auth.
        assertEquals(text(R.string.logout_confirmation), answer())
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        next(SplashActivity::class.java)
        assertFalse(PreferenceUtils.getLoginState(app))
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        next(AuthActivity::class.java)
    }

    /** Opens the app as its launcher or a link of the server's [link] path would, past a walkthrough already seen. */
    private fun <T : Activity> launch(type: Class<T>, link: String? = null): T {
        // Marked as seen so Splash skips the walkthrough and moves straight to its next screen.
        PreferenceUtils.setWalkThroughSeen(app, true)
        val intent = Intent(app, SplashActivity::class.java).setAction(Intent.ACTION_VIEW)
            .setData(link?.let { Uri.parse("https://www.carrier.example/$it") })
        Robolectric.buildActivity(SplashActivity::class.java, intent).setup()
        // Splash starts its next activity on its own, so the test waits for that request before
        // building it with next.
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        return next(type)
    }

    /** Home, on the More tab once the user's profile has loaded there. */
    private fun moreTab(): HomeActivity {
        val home = launch(HomeActivity::class.java)
        home.findViewById<View>(R.id.txvMore).performClick()
        // The expected name is the one newAccount signs up with, so this needs a logged-in account
        // made there first.
        waitUntil { home.findViewById<TextView>(R.id.txvUserName).text == "Test Traveller" }
        return home
    }

    private fun profileScreen(home: HomeActivity): ProfileActivity {
        shadowOf(home).clickMenuItem(R.id.actionEdit)
        return next(ProfileActivity::class.java)
    }

    /** A new account, made through the app's repository and, when [logIn], logged in as the login screen saves it. */
    private fun newAccount(phone: String? = null, logIn: Boolean = true): String {
        val mail = "a${System.nanoTime()}@yeti.example"
        // Every account made here uses the password himalaya1, which later steps log in with.
        await(AuthRepository.doSignUp(SignUpRequest("Test Traveller", "NP", phone, mail, "himalaya1")))
        if (logIn) {
            PreferenceUtils.setLoginState(app, true)
            PreferenceUtils.saveToken(app, await(AuthRepository.doLogin(LoginRequest(mail, "himalaya1"))))
        }
        return mail
    }

    private fun <T : Any> await(single: Single<T>): T {
        var result: T? = null
        // Only success is handled. result stays null until then, and T : Any keeps null meaning
        // "not yet", so a Single that never succeeds ends in waitUntil's timeout.
        single.subscribe { value -> result = value }
        waitUntil { result != null }
        return result!!
    }

    /**
     * Gives 98 followed by the last eight digits of nanoTime, zero-padded, so it is always ten
     * digits: 12345 gives 9800012345.
     */
    private fun phone() = String.format("98%08d", System.nanoTime() % 100000000)

    private fun text(id: Int) = app.getString(id)

    private fun Activity.fill(id: Int, value: String) = findViewById<EditText>(id).setText(value)

    private fun Activity.done(id: Int) {
        // Acts as pressing Done on the keyboard, which fires the field's editor action listener.
        findViewById<EditText>(id).onEditorAction(EditorInfo.IME_ACTION_DONE)
    }

    /**
     * Only a showing AlertDialog counts, so one already dismissed reads as none.
     */
    private fun alert() = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }

    /** Taps [view] until the app answers with a new dialog: as on a device, a tap within the click throttle is dropped. */
    private fun tap(view: View) {
        val before = ShadowDialog.getLatestDialog()
        // Comparing identity with the dialog from before the taps keeps a stale dialog from
        // counting; each pass taps again and runs the looper for 200 ms.
        waitUntil { view.performClick(); ShadowDialog.getLatestDialog().let { it != null && it !== before && it.isShowing } }
    }

    /** The message of the dialog the app shows next, confirmed with its positive button. */
    private fun answer(): String {
        waitUntil { alert() != null }
        val dialog = alert()!!
        val message = dialog.findViewById<TextView>(android.R.id.message)!!.text.toString()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs whatever the button set off, such as dismissal and any navigation, before the test
        // goes on.
        shadowOf(Looper.getMainLooper()).idle()
        return message
    }
}
