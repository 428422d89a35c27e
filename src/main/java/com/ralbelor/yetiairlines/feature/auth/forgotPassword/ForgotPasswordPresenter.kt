/*
 * Checks the email in a forgot-password request and, only if it matches the platform email
 * pattern, shows a loading message and sends the request through an AuthInteractor created when a
 * view attaches. On success the returned message is shown in a dialog whose callback finishes the
 * view. On error, loading is hidden and the error is shown.
 */
package com.ralbelor.yetiairlines.feature.auth.forgotPassword

import android.util.Patterns
import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.auth.container.AuthInteractor
import com.ralbelor.yetiairlines.feature.shared.base.BasePresenter
import com.ralbelor.yetiairlines.feature.shared.model.request.auth.forgotPassword.ForgotPasswordRequest

class ForgotPasswordPresenter : BasePresenter<ForgotPasswordView>() {

    /**
     * Null until attachView, so earlier calls send nothing.
     */
    private var authInteractor: AuthInteractor? = null

    override fun attachView(view: ForgotPasswordView) {
        super.attachView(view)
        authInteractor = AuthInteractor()
    }

    fun doForgotPassword(forgotPassword: ForgotPasswordRequest) {
        ifViewAttached {
            // Invalid input returns before loading appears, so no request is sent.
            if (!isValid(forgotPassword, it)) return@ifViewAttached
            it.showLoading(R.string.processing_please_wait)
            authInteractor?.doForgotPassword(forgotPassword)
                ?.subscribe({ message ->
                    it.hideLoading()
                    it.showMessageDialog(message){
                        it.finish()
                    }

                }, { error ->
                    it.hideLoading()
                    showMessageDialog(error, {}, {})
                })?.also { compositeDisposable?.add(it) }
        }
    }

    private fun isValid(forgotPassword: ForgotPasswordRequest, view: ForgotPasswordView): Boolean {
        // A null email becomes "", which never matches and gets the same error as a malformed
        // address.
        if (!Patterns.EMAIL_ADDRESS.matcher(forgotPassword.email
                ?: "").matches()
        ) {
            view.showMessageDialog(R.string.error_email)
            return false
        }

        return true
    }
}
