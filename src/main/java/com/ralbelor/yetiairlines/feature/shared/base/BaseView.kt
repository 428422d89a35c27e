/*
 * Declares what a screen must offer so its Mosby presenter can read session data, persist a Login,
 * log out and drive loading, progress, error, message and dialog UI without knowing the concrete
 * view. Presenters call these methods through the view reference, and the implementing class
 * supplies every behavior.
 */
package com.ralbelor.yetiairlines.feature.shared.base

import android.view.View
import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.shared.model.response.auth.login.Login
import com.ralbelor.yetiairlines.utils.enums.ErrorEnum
import com.hannesdorfmann.mosby3.mvp.MvpView

interface BaseView : MvpView {

    fun isTokenValid(): Boolean
    fun getToken(): String?
    // Named apart from Context's own getUserId() and getDeviceId(), which every activity inherits.
    fun getAppUserId(): String?
    fun getAppDeviceId(): String?
    fun getLoginState(): Boolean
    fun getRefreshToken(): String?
    fun isGuestLogin(): Boolean

    fun saveToken(login: Login)
    fun logout()

    fun showLoading()
    fun showLoading(message: Int)
    fun showLoading(message: String)

    /**
     * Overrides cannot redeclare defaults, so every implementation receives false unless the
     * caller passes shouldDelay.
     */
    fun hideLoading(shouldDelay: Boolean = false)

    fun showProgressBar()
    fun showProgressBar(message: Int)
    fun hideProgressBar(shouldDelay: Boolean = false)

    fun showErrorView(errorEnum: ErrorEnum, message: String? = null , okAction: () -> Unit)
    fun showSessionExpired(okAction: () -> Unit)
    /**
     * A call with no arguments resolves here, showing R.string.not_available; the ErrorEnum
     * overload needs an okAction.
     */
    fun showErrorView(message: Int = R.string.not_available)
    fun hideErrorView()

    fun showMessage(message: Int)
    fun showMessage(message: String)

    fun showMessageDialog(stringInt: Int)
    fun showMessageDialog(stringInt: Int, okAction: () -> Unit)
    /**
     * A two-argument call binds to the overload above, which needs no defaults, so this one runs
     * only when isCancelable is passed explicitly.
     */
    fun showMessageDialog(stringInt: Int, isCancelable: Boolean = true, okAction: () -> Unit)

    fun showMessageDialog(string: String)
    fun showMessageDialog(string: String, okAction: () -> Unit)
    /**
     * Same resolution as the Int variants: omitting isCancelable selects the two-parameter
     * overload.
     */
    fun showMessageDialog(string: String, isCancelable: Boolean = true, okAction: () -> Unit)

    fun navigateToWebView(url:String?, title:String? = null)
    fun showKeyboard(view: View?)
    fun hideKeyboard(view: View?)

    fun finish()

}
