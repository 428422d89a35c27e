/*
 * Base Mosby MVP fragment that carries out the shared BaseView operations. It shows toasts and
 * alert dialogs through DialogUtils, a progress dialog that is created once and then reused, and
 * an in-layout progress panel and error panel that it finds by id in the fragment's view. It reads
 * and writes session state through PreferenceUtils. A CompositeDisposable is created in onCreate
 * and disposed in onDestroy, and it holds the click subscriptions made while filling the error
 * panel. showErrorView turns each ErrorEnum into an image, title, message, button text and
 * close-link choice, then passes them to populateErrorView. Methods that use requireView throw if
 * the fragment has no view at that moment.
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
import com.ralbelor.yetiairlines.feature.shared.model.response.auth.login.Login
import com.ralbelor.yetiairlines.feature.splash.SplashActivity
import com.ralbelor.yetiairlines.feature.webView.WebViewActivity
import com.ralbelor.yetiairlines.utils.enums.ErrorEnum
import com.ralbelor.yetiairlines.utils.extensions.toPxFromDp
import com.ralbelor.yetiairlines.utils.extensions.throttle
import com.ralbelor.yetiairlines.utils.extensions.viewGone
import com.ralbelor.yetiairlines.utils.extensions.viewVisible
import com.ralbelor.yetiairlines.utils.router.Router
import com.ralbelor.yetiairlines.utils.util.DialogUtils
import com.ralbelor.yetiairlines.utils.util.PreferenceUtils
import com.ralbelor.yetiairlines.utils.util.ProgressDialogHelper
import com.ralbelor.yetiairlines.utils.util.Utils
import com.hannesdorfmann.mosby3.mvp.MvpFragment
import com.hannesdorfmann.mosby3.mvp.MvpPresenter
import com.hannesdorfmann.mosby3.mvp.MvpView
import com.jakewharton.rxbinding3.view.clicks

import io.reactivex.disposables.CompositeDisposable

abstract class BaseFragment<V : MvpView, P : MvpPresenter<V>> : MvpFragment<V, P>(), BaseView {

    /**
     * Null until onCreate runs. populateErrorView adds its click subscriptions here, and while
     * this is null those subscriptions are not tracked.
     */
    protected var compositeDisposable: CompositeDisposable? = null
    /**
     * Created on the first showLoading call and reused after that, so all three showLoading
     * variants and hideLoading act on the same dialog. hideLoading before any showLoading does
     * nothing.
     */
    private var dialogHelper: ProgressDialogHelper? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created before any view is built, so error panel subscriptions made later in the
        // lifecycle have somewhere to go.
        compositeDisposable = CompositeDisposable()
    }


    override fun onDestroy() {
        // Disposed before super so every button and close-link subscription from populateErrorView
        // is released along with the fragment.
        compositeDisposable?.dispose()
        super.onDestroy()
    }

    override fun showMessage(message: String) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }

    override fun showMessage(message: Int) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }

    override fun showMessageDialog(stringInt: Int) {
        // Both callbacks are empty, so the dialog only informs and tapping it has no further
        // effect.
        DialogUtils.showAlertDialog(context, getString(stringInt), {}, {})
    }

    override fun showMessageDialog(string: String) {
        DialogUtils.showAlertDialog(context, string, {}, {})
    }

    override fun showMessageDialog(stringInt: Int, okAction: () -> Unit) {
        DialogUtils.showAlertDialog(context, getString(stringInt), { okAction.invoke() }, {})
    }

    /**
     * isCancelable is passed as an extra argument; the overloads without it call the DialogUtils
     * form that has no such argument.
     */
    override fun showMessageDialog(stringInt: Int, isCancelable: Boolean, okAction: () -> Unit) {
        DialogUtils.showAlertDialog(context, getString(stringInt), { okAction.invoke() }, {}, isCancelable)
    }

    override fun showMessageDialog(string: String, okAction: () -> Unit) {
        DialogUtils.showAlertDialog(context, string, { okAction.invoke() }, {})
    }

    override fun showMessageDialog(string: String, isCancelable: Boolean, okAction: () -> Unit) {
        DialogUtils.showAlertDialog(context, string, { okAction.invoke() }, {}, isCancelable)
    }

    override fun showLoading() {
        if (dialogHelper == null) dialogHelper = ProgressDialogHelper(context)
        // Every variant shows a message on the same helper; this one uses the generic loading
        // text.
        dialogHelper?.show(getString(R.string.loading))
    }

    override fun showLoading(message: String) {
        if (dialogHelper == null) dialogHelper = ProgressDialogHelper(context)
        dialogHelper?.show(message)
    }


    override fun showLoading(message: Int) {
        if (dialogHelper == null) dialogHelper = ProgressDialogHelper(context)
        dialogHelper?.show(context?.getString(message)?: getString(R.string.loading))
    }

    override fun hideLoading(shouldDelay: Boolean) {
        if (shouldDelay) {
            // Keeps the dialog up for 500 ms more. Handler() binds to the calling thread's looper,
            // so this must be called from a looper thread, normally the main thread.
            Handler().postDelayed({ dialogHelper?.dismiss() }, 500)
        } else dialogHelper?.dismiss()
    }

    override fun showProgressBar() {
        // Needs the layout to contain rllProgress; the safe call skips the change when the id is
        // not found.
        requireView().findViewById<RelativeLayout>(R.id.rllProgress)?.viewVisible()
    }

    override fun showProgressBar(message: Int) {
        // The text is set before the panel is shown, so it appears with the new message.
        requireView().findViewById<TextView>(R.id.txvLoading)?.text = getString(message)
        requireView().findViewById<RelativeLayout>(R.id.rllProgress)?.viewVisible()
    }

    override fun hideProgressBar(shouldDelay: Boolean) {
        if (shouldDelay) {
            // The view lookup runs when the 500 ms delay ends, not at call time, and finds nothing
            // if the view is gone by then.
            Handler().postDelayed({
                view?.findViewById<RelativeLayout>(R.id.rllProgress)?.viewGone()
            }, 500)
        } else requireView().findViewById<RelativeLayout>(R.id.rllProgress)?.viewGone()
    }

    override fun showErrorView(message: Int) {
        // Only the panel and message text change; the image, title and buttons keep whatever an
        // earlier populateErrorView call set.
        requireView().findViewById<RelativeLayout>(R.id.rllError)?.viewVisible()
        requireView().findViewById<TextView>(R.id.txvErrorMessage)?.setText(message)
    }

    /**
     * message is read only by NoFlightsStatus, DefaultError and NoScheduledFlight, where it
     * replaces their default text. Every other case ignores it. For example, DefaultError with a
     * null message shows something_went_wrong_try_again with a try_again button that runs
     * okAction.
     */
    override fun showErrorView(errorEnum: ErrorEnum, message: String?, okAction: () -> Unit) {
        when (errorEnum) {
            // This is the only case that shows the close-app link, which finishes the host
            // activity.
            ErrorEnum.NoWifi -> {
                populateErrorView(
                    R.drawable.ic_no_wifi_yeti,
                    R.string.no_internet_connection,
                    getString(R.string.check_your_internet_connection),
                    R.string.retry,
                    true,
                    okAction
                )
            }
            ErrorEnum.NoFlights -> {
                populateErrorView(
                    R.drawable.ic_no_flight,
                    R.string.flight_not_found,
                    getString(R.string.error_no_flight_on_date),
                    R.string.go_to_home,
                    false,
                    okAction
                )
            }
            // No button is shown and an empty action is passed, so okAction is ignored and the
            // panel stays until hideErrorView.
            ErrorEnum.NoFlightsStatus -> {
                populateErrorView(
                    R.drawable.ic_no_flight,
                    R.string.flight_not_found,
                    message ?: getString(R.string.error_no_flight_on_date),
                    null,
                    false,
                    {}
                )
            }
            ErrorEnum.NoTickets -> {
                populateErrorView(
                    R.drawable.ic_no_ticket,
                    R.string.no_tickets_available,
                    getString(R.string.error_no_ticket),
                    R.string.try_again,
                    false,
                    okAction
                )
            }
            ErrorEnum.BookingTimeUp -> {
                populateErrorView(
                    R.drawable.ic_booking_expire,
                    R.string.booking_time_up,
                    getString(R.string.error_booking_time_message),
                    R.string.ok,
                    false,
                    okAction
                )
            }
            ErrorEnum.SessionExpired -> {
                populateErrorView(
                    R.drawable.ic_error_default,
                    R.string.oh_snap,
                    getString(R.string.session_expired),
                    R.string.ok,
                    false,
                    okAction
                )
            }
            ErrorEnum.DefaultError -> {
                populateErrorView(
                    R.drawable.ic_error_default,
                    R.string.oh_snap,
                    message ?: getString(R.string.something_went_wrong_try_again),
                    R.string.try_again,
                    false,
                    okAction
                )
            }
            // Like NoFlightsStatus: no button and okAction unused, with its own default message.
            ErrorEnum.NoScheduledFlight -> {
                populateErrorView(
                    R.drawable.ic_no_flight,
                    R.string.flight_not_found,
                    message ?: getString(R.string.error_no_scheduled_flight_on_date),
                    null,
                    false,
                    {}
                )
            }
        }

    }

    /**
     * Hides only the panel; its click subscriptions stay in compositeDisposable until onDestroy.
     */
    override fun hideErrorView() {
        requireView().findViewById<RelativeLayout>(R.id.rllError)?.viewGone()
    }

    /**
     * Marks the user as logged in and not a guest, then stores the token data from login.
     */
    override fun saveToken(login: Login) {
        PreferenceUtils.setLoginState(context, true)
        PreferenceUtils.setGuestLogin(context, false)
        PreferenceUtils.saveToken(context, login)
    }

    override fun getLoginState(): Boolean {
        return PreferenceUtils.getLoginState(context)
    }

    override fun getAppDeviceId(): String? {
        return Utils.getDeviceId(context)
    }

    override fun getToken(): String? {
        return PreferenceUtils.getToken(context)
    }

    override fun getRefreshToken(): String {
        return PreferenceUtils.getRefreshToken(context)
    }

    override fun isGuestLogin(): Boolean {
        return PreferenceUtils.isGuestLogin(context)
    }

    override fun hideKeyboard(view: View?) {
        Utils.hideKeyboard(context, view)
    }

    override fun showKeyboard(view: View?) {
        Utils.showKeyboard(context, view)
    }

    override fun isTokenValid(): Boolean {
        return PreferenceUtils.isTokenValid(context)
    }

    override fun showSessionExpired(okAction: () -> Unit) {
        DialogUtils.showAlertDialog(context,getString(R.string.session_expired),{okAction.invoke()},{})
    }

    /**
     * Clears all preferences, then sets the FCM flag and user id again, and restarts at
     * SplashActivity with all activities cleared.
     */
    override fun logout() {
        PreferenceUtils.clearAll(context)
        PreferenceUtils.setFcmTokenRegistered(context,false)
        PreferenceUtils.saveUserId(context,"")
        Router.navigateClearingAllActivity(context, SplashActivity::class)
    }

    /**
     * Finishes the host activity, not only this fragment; does nothing when the fragment is
     * detached.
     */
    override fun finish() {
        activity?.finish()
    }

    override fun navigateToWebView(url: String?, title: String?) {
        // Either extra may be null. The intent is started through the host activity, so nothing
        // starts when the fragment is detached.
        Intent(context, WebViewActivity::class.java).apply {
            putExtra("url",url)
            putExtra("title",title)
        }.also {
            activity?.startActivity(it)
        }
    }

    override fun getAppUserId(): String {
        return PreferenceUtils.getUserId(context)
    }

    /**
     * A null buttonMessage hides the action button, and isCloseAppVisible controls the close-app
     * link. Each visible control gets a new click subscription that is added to
     * compositeDisposable.
     */
    private fun populateErrorView(
        drawableResource: Int,
        title: Int,
        message: String,
        buttonMessage: Int? = null,
        isCloseAppVisible: Boolean,
        okAction: () -> Unit
    ) {
        // The no-wifi image gets its own placement with extra bottom spacing
        if (drawableResource == R.drawable.ic_no_wifi_yeti) {
            // Only this branch sets layout params on imvError, so later calls with other drawables
            // keep these params.
            val params: RelativeLayout.LayoutParams =
                RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )
            // 64 dp is turned into pixels through toPxFromDp for the bottom margin.
            params.setMargins(0, 0, 0, 64.toPxFromDp(context))
            // Positions the image above rllError and centres it horizontally within the parent
            // RelativeLayout.
            params.addRule(RelativeLayout.ABOVE, R.id.rllError)
            params.addRule(RelativeLayout.CENTER_HORIZONTAL)
            requireView().findViewById<ImageView>(R.id.imvError)?.layoutParams = params
        }
        // The drawable is set in every case, after any layout change for the no-wifi image.
        requireView().findViewById<ImageView>(R.id.imvError)?.setImageResource(drawableResource)

        requireView().findViewById<TextView>(R.id.txvError)?.setText(title)
        requireView().findViewById<TextView>(R.id.txvErrorMessage)?.text = message
        if (buttonMessage != null) {
            requireView().findViewById<Button>(R.id.btnAction)?.let {
                it.setText(buttonMessage)
                it.viewVisible()
                // Clicks pass through the throttle extension before okAction runs.
                it.clicks().throttle().subscribe {
                    okAction.invoke()
                }.let {
                    // Stored so that onDestroy disposes this subscription.
                    compositeDisposable?.add(it)
                }
            }
        } else {
            // Hidden when there is no button text, so a button from an earlier error does not stay
            // visible.
            requireView().findViewById<Button>(R.id.btnAction)?.viewGone()
        }
        if (isCloseAppVisible) {
            requireView().findViewById<TextView>(R.id.txvCloseApp)?.let {
                it.viewVisible()
                it.clicks().throttle().subscribe {
                    // Calls this class's finish, which closes the host activity.
                    finish()
                }.let {
                    compositeDisposable?.add(it)
                }
            }
        } else requireView().findViewById<TextView>(R.id.txvCloseApp)?.viewGone()
        // The panel is shown only after all its content is set.
        requireView().findViewById<RelativeLayout>(R.id.rllError)?.viewVisible()
    }


}
