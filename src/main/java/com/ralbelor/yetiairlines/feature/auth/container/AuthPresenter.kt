/*
 * Runs the auth screen's user verification, social login and phone verification flows. Each one
 * works only while a view is attached, shows loading, subscribes to an interactor call and hides
 * loading on both outcomes before reporting to the view. attachView creates the interactor, so it
 * must run first.
 */
package com.ralbelor.yetiairlines.feature.auth.container

import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.shared.base.BasePresenter
import com.ralbelor.yetiairlines.feature.shared.model.request.auth.VerifyPhoneRequest
import com.ralbelor.yetiairlines.feature.shared.model.request.auth.socialLogin.SocialLoginRequest
import com.ralbelor.yetiairlines.feature.shared.model.request.auth.verifyUser.VerifyUserRequest

class AuthPresenter : BasePresenter<AuthView>() {

    /**
     * Null until attachView runs; each attach replaces it with a new instance.
     */
    var authInteractor: AuthInteractor? = null
    override fun attachView(view: AuthView) {
        super.attachView(view)
        authInteractor = AuthInteractor()
    }

    fun verifyUser(verifyUser: VerifyUserRequest) {
        ifViewAttached { view ->
            view.showLoading(R.string.verifying)
            authInteractor?.doVerifyUser(verifyUser)
                ?.subscribe({ message ->
                    view.hideLoading()
                    // On success the returned message is shown, and dismissing it makes the view
                    // re-check login state.
                    view.showMessageDialog(message, false, { view.checkLoginState() })
                }) {
                    view.hideLoading()
                    // Errors go through the base presenter's dialog, with a dismiss action and a
                    // retry that re-runs verifyUser with the same request.
                    showMessageDialog(
                        it,
                        { view.checkLoginState() },
                        { this@AuthPresenter.verifyUser(verifyUser) }, false
                    )
                }?.run {
                    compositeDisposable?.add(this)
                }

        }
    }


    fun doSocialLogin(socialLoginRequest: SocialLoginRequest) {
        ifViewAttached { view ->
            view.showLoading(R.string.logging_in)
            authInteractor?.doSocialLogin(socialLoginRequest)
                ?.subscribe(
                    { login ->
                        view.saveToken(login)
                        // The token is saved before loading is hidden and the view moves to home.
                        view.hideLoading()
                        view.navigateToHome()
                    },
                    {
                        view.hideLoading()
                        // Failures offer no follow-up action, because both dialog callbacks are
                        // empty.
                        showMessageDialog(it, {}, {})
                    }
                )?.run {
                    compositeDisposable?.add(this)
                }
        }
    }

    fun verifyUserPhone(verifyPhoneRequest: VerifyPhoneRequest) {
        ifViewAttached { view ->
            view.showLoading(R.string.verifying)
            // The stored token is fetched first, then flatMapped into the phone verification call
            // that needs it.
            getToken().flatMap { token ->
                authInteractor?.verifyUserPhone(
                    token,
                    verifyPhoneRequest
                )
            }
                ?.subscribe({ message ->
                    view.hideLoading()
                    view.showMessageDialog(message, false, { view.checkLoginState() })
                }, {
                    view.hideLoading()
                    // Retry re-runs verifyUserPhone, which fetches the token again before
                    // resending.
                    showMessageDialog(it, { view.checkLoginState() }, { verifyUserPhone(verifyPhoneRequest) }, false)
                })
                ?.run {
                    compositeDisposable?.add(this)
                }
        }
    }
}
