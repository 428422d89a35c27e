/*
 * Runs the login screen's flow: credentials are checked, sent through AuthInteractor, and the
 * returned token is handed to the view before the view's getProfile is called. getProfile chains
 * the stored token into a profile fetch and then FCM registration of that profile's userId. Only
 * then does the view hide loading and go home. The interactors exist only after attachView, and
 * each subscription is added to compositeDisposable.
 */
package com.ralbelor.yetiairlines.feature.auth.login

import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.auth.container.AuthInteractor
import com.ralbelor.yetiairlines.feature.more.MoreInteractor
import com.ralbelor.yetiairlines.feature.shared.base.BasePresenter
import com.ralbelor.yetiairlines.feature.shared.model.request.auth.login.LoginRequest
import com.ralbelor.yetiairlines.feature.splash.SplashInteractor

class LoginPresenter : BasePresenter<LoginView>() {

    private var authInteractor: AuthInteractor? = null
    private var splashInteractor: SplashInteractor? = null
    private var moreInteractor: MoreInteractor? = null

    /**
     * Interactors are made on each attach; before that they are null, so the ?. chains build and
     * subscribe nothing.
     */
    override fun attachView(view: LoginView) {
        super.attachView(view)
        authInteractor = AuthInteractor()
        splashInteractor = SplashInteractor()
        moreInteractor = MoreInteractor()
    }

    fun doLogin(loginRequest: LoginRequest) {
        ifViewAttached { view ->
            if (isValid(loginRequest, view)) {
                view.showLoading(R.string.logging_in)
                // Success keeps the loading indicator up, so it stays through the profile and
                // registration steps.
                authInteractor?.doLogin(loginRequest)?.subscribe({
                    view.saveToken(it)
                    view.getProfile()
                }, {
                    view.hideLoading()
                    it.showMessageDialog(
                        action = {

                        },
                        onDismiss = {

                        }
                    )
                })?.also { compositeDisposable?.add(it) }
            }
        }
    }
    /**
     * Runs in order: token, then profile, then FCM registration; a failure at any step hides
     * loading and shows that error.
     */
    fun getProfile(){
        ifViewAttached { view ->
            getToken()
                .flatMap { moreInteractor?.getProfile(it) }
                ?.flatMap {
                    splashInteractor?.registerFcmToken(it.userId.toString())
                }
                ?.subscribe({
                    view.hideLoading()
                    view.setFcmRegistered()
                    view.navigateToHome()
                }, {
                    view.hideLoading()
                    it.showMessageDialog(
                        action = {

                        },
                        onDismiss = {

                        }
                    )
                })
                ?.also {
                    compositeDisposable?.add(it)
                }

        }
    }

    //validation begins
    private fun isValid(loginRequest: LoginRequest, view: LoginView): Boolean {
        // Username is checked first, so if both fields are blank only the username error appears.
        if (loginRequest.username.isNullOrBlank()) {
            view.showMessageDialog(R.string.error_username)
            return false
        }
        if (loginRequest.password.isNullOrBlank()) {
            view.showMessageDialog(R.string.error_password)
            return false
        }
        return true
    }
    //validation ends

}
