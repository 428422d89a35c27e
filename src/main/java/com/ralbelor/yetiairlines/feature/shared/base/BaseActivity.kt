/*
 * Gives every MVP activity one implementation of the BaseView calls that presenters make. These
 * cover toasts and alert dialogs, a progress dialog made on first use, an inline progress bar and
 * a full error view, all found by id in the subclass's layout. Session helpers read and write
 * PreferenceUtils. The error view's buttons subscribe into compositeDisposable, and onDestroy
 * disposes it together with the progress dialog. Every lookup goes through a safe call, so a
 * layout without rllProgress, rllError or their children turns the matching call into a no-op.
 */
package com.ralbelor.yetiairlines.feature.shared.base

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.home.HomeActivity
import com.ralbelor.yetiairlines.feature.shared.model.response.auth.login.Login
import com.ralbelor.yetiairlines.feature.shared.model.response.country.Country
import com.ralbelor.yetiairlines.feature.splash.SplashActivity
import com.ralbelor.yetiairlines.feature.webView.WebViewActivity
import com.ralbelor.yetiairlines.utils.enums.ErrorEnum
import com.ralbelor.yetiairlines.utils.extensions.throttle
import com.ralbelor.yetiairlines.utils.extensions.toPxFromDp
import com.ralbelor.yetiairlines.utils.extensions.viewGone
import com.ralbelor.yetiairlines.utils.extensions.viewVisible
import com.ralbelor.yetiairlines.utils.router.Router
import com.ralbelor.yetiairlines.utils.util.DialogUtils
import com.ralbelor.yetiairlines.utils.util.PreferenceUtils
import com.ralbelor.yetiairlines.utils.util.ProgressDialogHelper
import com.ralbelor.yetiairlines.utils.util.Utils
import com.hannesdorfmann.mosby3.mvp.MvpActivity
import com.hannesdorfmann.mosby3.mvp.MvpPresenter
import com.hannesdorfmann.mosby3.mvp.MvpView
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.disposables.CompositeDisposable

/**
 * Base for the app's MVP activities: the same BaseView messaging, loading, error-view and session
 * helpers as BaseFragment, looked up in the activity's own layout.
 */
abstract class BaseActivity<V : MvpView, P : MvpPresenter<V>> : MvpActivity<V, P>(), BaseView {

    // Created before the subclass's onCreate body runs and disposed in onDestroy.
    protected var compositeDisposable: CompositeDisposable? = null
    /**
     * Null until the first showLoading, so hideLoading before that does nothing; after that, one
     * helper serves every loading call.
     */
    private var dialogHelper: ProgressDialogHelper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        compositeDisposable = CompositeDisposable()
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // A disposed CompositeDisposable also disposes anything added to it later, so clicks wired
        // after this point never fire.
        compositeDisposable?.dispose()
        dialogHelper?.destroy()
        super.onDestroy()
    }

    // Opens Home with the country list as the only screen of the task.
    fun navigateToHome(countryList: List<Country>?) {
        val intent = Intent(this, HomeActivity::class.java)
        // The list is copied into an ArrayList because the extra requires one; a null list gives a
        // null extra.
        intent.putParcelableArrayListExtra("countryList", countryList?.let { ArrayList(it) })
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        finish()
    }

    override fun showMessage(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    override fun showMessage(message: Int) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    override fun showMessageDialog(stringInt: Int) {
        DialogUtils.showAlertDialog(this, getString(stringInt), {}, {})
    }

    override fun showMessageDialog(string: String) {
        DialogUtils.showAlertDialog(this, string, {}, {})
    }

    /**
     * The overloads differ only in where the text comes from and whether an OK action and
     * cancelability are given; those without isCancelable leave that to DialogUtils.
     */
    override fun showMessageDialog(stringInt: Int, okAction: () -> Unit) {
        DialogUtils.showAlertDialog(this, getString(stringInt), { okAction.invoke() }, {})
    }

    override fun showMessageDialog(stringInt: Int, isCancelable: Boolean, okAction: () -> Unit) {
        DialogUtils.showAlertDialog(this, getString(stringInt), { okAction.invoke() }, {}, isCancelable)
    }

    override fun showMessageDialog(string: String, okAction: () -> Unit) {
        DialogUtils.showAlertDialog(this, string, { okAction.invoke() }, {})
    }

    override fun showMessageDialog(string: String, isCancelable: Boolean, okAction: () -> Unit) {
        DialogUtils.showAlertDialog(this, string, { okAction.invoke() }, {}, isCancelable)
    }

    override fun showLoading() = showLoading(getString(R.string.loading))

    override fun showLoading(message: Int) = showLoading(getString(message))

    override fun showLoading(message: String) {
        // Later calls reuse the same helper and only change the message it shows.
        if (dialogHelper == null) dialogHelper = ProgressDialogHelper(this)
        dialogHelper?.show(message)
    }

    override fun hideLoading(shouldDelay: Boolean) {
        // The delayed dismiss runs 500 ms later through a Handler on the calling thread's looper
        // and is not cancelled by a showLoading in between.
        if (shouldDelay) Handler().postDelayed({ dialogHelper?.dismiss() }, 500)
        else dialogHelper?.dismiss()
    }

    override fun showProgressBar() {
        findViewById<RelativeLayout>(R.id.rllProgress)?.viewVisible()
    }

    override fun showProgressBar(message: Int) {
        // Sets the label first, then shows the same container as the no-argument version.
        findViewById<TextView>(R.id.txvLoading)?.setText(message)
        showProgressBar()
    }

    override fun hideProgressBar(shouldDelay: Boolean) {
        // Same 500 ms delay as hideLoading, applied to the inline progress container.
        if (shouldDelay) Handler().postDelayed({ findViewById<RelativeLayout>(R.id.rllProgress)?.viewGone() }, 500)
        else findViewById<RelativeLayout>(R.id.rllProgress)?.viewGone()
    }

    /**
     * Only the container and the message are set; image, title and buttons keep whatever the last
     * populateErrorView left.
     */
    override fun showErrorView(message: Int) {
        findViewById<RelativeLayout>(R.id.rllError)?.viewVisible()
        findViewById<TextView>(R.id.txvErrorMessage)?.setText(message)
    }

    // The same cases as BaseFragment.showErrorView: image, title, message, button and close link.
    override fun showErrorView(errorEnum: ErrorEnum, message: String?, okAction: () -> Unit) {
        // For example, NoWifi shows the retry button and the close link. NoFlightsStatus and
        // NoScheduledFlight get no button and an empty action, so okAction is ignored. Only
        // NoFlightsStatus, DefaultError and NoScheduledFlight use message, falling back to a
        // string resource when it is null.
        when (errorEnum) {
            ErrorEnum.NoWifi -> populateErrorView(R.drawable.ic_no_wifi_yeti, R.string.no_internet_connection,
                getString(R.string.check_your_internet_connection), R.string.retry, true, okAction)
            ErrorEnum.NoFlights -> populateErrorView(R.drawable.ic_no_flight, R.string.flight_not_found,
                getString(R.string.error_no_flight_on_date), R.string.go_to_home, false, okAction)
            ErrorEnum.NoFlightsStatus -> populateErrorView(R.drawable.ic_no_flight, R.string.flight_not_found,
                message ?: getString(R.string.error_no_flight_on_date), null, false, {})
            ErrorEnum.NoTickets -> populateErrorView(R.drawable.ic_no_ticket, R.string.no_tickets_available,
                getString(R.string.error_no_ticket), R.string.try_again, false, okAction)
            ErrorEnum.BookingTimeUp -> populateErrorView(R.drawable.ic_booking_expire, R.string.booking_time_up,
                getString(R.string.error_booking_time_message), R.string.ok, false, okAction)
            ErrorEnum.SessionExpired -> populateErrorView(R.drawable.ic_error_default, R.string.oh_snap,
                getString(R.string.session_expired), R.string.ok, false, okAction)
            ErrorEnum.DefaultError -> populateErrorView(R.drawable.ic_error_default, R.string.oh_snap,
                message ?: getString(R.string.something_went_wrong_try_again), R.string.try_again, false, okAction)
            ErrorEnum.NoScheduledFlight -> populateErrorView(R.drawable.ic_no_flight, R.string.flight_not_found,
                message ?: getString(R.string.error_no_scheduled_flight_on_date), null, false, {})
        }
    }

    override fun hideErrorView() {
        findViewById<RelativeLayout>(R.id.rllError)?.viewGone()
    }

    override fun showSessionExpired(okAction: () -> Unit) {
        DialogUtils.showAlertDialog(this, getString(R.string.session_expired), { okAction.invoke() }, {})
    }

    /**
     * Sets the login flag and clears the guest flag before the tokens are stored, so isGuestLogin
     * reads false afterwards.
     */
    override fun saveToken(login: Login) {
        PreferenceUtils.setLoginState(this, true)
        PreferenceUtils.setGuestLogin(this, false)
        PreferenceUtils.saveToken(this, login)
    }

    override fun getLoginState(): Boolean = PreferenceUtils.getLoginState(this)

    override fun getAppDeviceId(): String? = Utils.getDeviceId(this)

    override fun getToken(): String? = PreferenceUtils.getToken(this)

    override fun getRefreshToken(): String? = PreferenceUtils.getRefreshToken(this)

    override fun isGuestLogin(): Boolean = PreferenceUtils.isGuestLogin(this)

    override fun isTokenValid(): Boolean = PreferenceUtils.isTokenValid(this)

    override fun getAppUserId(): String? = PreferenceUtils.getUserId(this)

    override fun hideKeyboard(view: View?) {
        Utils.hideKeyboard(this, view)
    }

    override fun showKeyboard(view: View?) {
        Utils.showKeyboard(this, view)
    }

    /**
     * The FCM flag and an empty user id are written after clearAll, so those two keys hold these
     * values rather than being absent; then the Router goes to Splash.
     */
    override fun logout() {
        PreferenceUtils.clearAll(this)
        PreferenceUtils.setFcmTokenRegistered(this, false)
        PreferenceUtils.saveUserId(this, "")
        Router.navigateClearingAllActivity(this, SplashActivity::class)
    }

    override fun navigateToWebView(url: String?, title: String?) {
        startActivity(Intent(this, WebViewActivity::class.java).putExtra("url", url).putExtra("title", title))
    }

    private fun populateErrorView(
        drawableResource: Int,
        title: Int,
        message: String,
        buttonMessage: Int?,
        isCloseAppVisible: Boolean,
        okAction: () -> Unit
    ) {
        // Only the no-wifi image gets new params: wrap content, a 64 dp bottom margin, above
        // rllError and centred. Other cases keep the image's current params, including these if
        // no-wifi was shown earlier.
        if (drawableResource == R.drawable.ic_no_wifi_yeti) {
            val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
            params.setMargins(0, 0, 0, 64.toPxFromDp(this))
            params.addRule(RelativeLayout.ABOVE, R.id.rllError)
            params.addRule(RelativeLayout.CENTER_HORIZONTAL)
            findViewById<ImageView>(R.id.imvError)?.layoutParams = params
        }
        findViewById<ImageView>(R.id.imvError)?.setImageResource(drawableResource)
        findViewById<TextView>(R.id.txvError)?.setText(title)
        findViewById<TextView>(R.id.txvErrorMessage)?.text = message
        val button = findViewById<Button>(R.id.btnAction)
        if (buttonMessage != null && button != null) {
            button.setText(buttonMessage)
            button.viewVisible()
            // Clicks pass through the throttle extension, and the subscription ends with the
            // activity because it is held in compositeDisposable.
            button.clicks().throttle().subscribe { okAction.invoke() }.let { compositeDisposable?.add(it) }
        } else button?.viewGone()
        val closeApp = findViewById<TextView>(R.id.txvCloseApp)
        if (isCloseAppVisible && closeApp != null) {
            closeApp.viewVisible()
            // The close link finishes this activity only.
            closeApp.clicks().throttle().subscribe { finish() }.let { compositeDisposable?.add(it) }
        } else closeApp?.viewGone()
        // The container is shown last, after its image, texts and buttons are set.
        findViewById<RelativeLayout>(R.id.rllError)?.viewVisible()
    }
}
