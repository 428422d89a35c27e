/*
 * Runs a two-step sign-up. validateRegistration checks a partial request on the device, asks the
 * interactor to validate it, and on success tells the view to switch from one page to the next.
 * doSignUp checks the full request, submits it, and shows the reply in a dialog that leads to
 * login. Both steps show loading first and hide it on either outcome, and both add their
 * subscriptions to the shared compositeDisposable. attachView must run first, because it creates
 * the interactor.
 */
package com.ralbelor.yetiairlines.feature.auth.signUp

import android.util.Patterns
import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.auth.container.AuthInteractor
import com.ralbelor.yetiairlines.feature.shared.base.BasePresenter
import com.ralbelor.yetiairlines.feature.shared.model.request.auth.registerValidation.RegisterValidationRequest
import com.ralbelor.yetiairlines.feature.shared.model.request.auth.signup.SignUpRequest
import com.ralbelor.yetiairlines.utils.extensions.subscription

class SignUpPresenter : BasePresenter<SignUpView>() {

    /**
     * Stays null until attachView runs, and every use goes through ?., so a call before attach
     * sends no request; each attach replaces it with a new instance.
     */
    private var authInteractor: AuthInteractor? = null

    override fun attachView(view: SignUpView) {
        super.attachView(view)
        authInteractor = AuthInteractor()
    }

    fun validateRegistration(
        registerValidationRequest: RegisterValidationRequest,
        message: String,
        fromView: String,
        toShowView: String
    ) {
        // The local checks show their own dialog when they fail, so in that case neither loading
        // nor a request starts.
        ifViewAttached { view ->
            if (!checkIsValid(registerValidationRequest, view)) return@ifViewAttached
            view.showLoading(message)
            authInteractor?.doRegisterValidation(registerValidationRequest)?.subscription
                ?.subscribe({
                    view.hideLoading()
                    view.moveToNextPage(fromView, toShowView)
                }, {
                    view.hideLoading()
                    // Failures go to the presenter's showMessageDialog with two empty callbacks,
                    // so dismissing the dialog does nothing more.
                    showMessageDialog(it, {}, {})
                })?.let { compositeDisposable?.add(it) }
        }
    }

    fun doSignUp(signUpRequest: SignUpRequest) {
        ifViewAttached { view ->
            if (!isValid(signUpRequest, view)) return@ifViewAttached
            view.showLoading(R.string.signing_up)
            authInteractor?.doSignUp(signUpRequest)
                ?.subscribe({
                    // Login navigation runs in the dialog's callback rather than right away, so
                    // the user sees the server reply first.
                    view.showMessageDialog(it, false) {
                        view.navigateToLogin()
                    }
                    view.hideLoading()
                }, {
                    view.hideLoading()
                    showMessageDialog(it, {}, {})
                })
                ?.let { compositeDisposable?.add(it) }
        }
    }

    /**
     * These rules are looser than isValid: a null fullName or password passes, because only a
     * non-null blank value fails (fullName null passes, "  " fails).
     */
    private fun checkIsValid(registerValidationRequest: RegisterValidationRequest, view: SignUpView): Boolean {
        if (registerValidationRequest.fullName?.isBlank() == true) {
            view.showMessageDialog(R.string.error_your_full_name)
            return false
        }
        if (registerValidationRequest.password?.isBlank() == true) {
            view.showMessageDialog(R.string.error_password)
            return false
        }
        // Email is checked only when non-null, so "" still reaches the pattern and fails; phone is
        // not checked at this step.
        if (registerValidationRequest.email != null) {
            if (!Patterns.EMAIL_ADDRESS.matcher(registerValidationRequest.email!!).matches()) {
                view.showMessageDialog(R.string.error_email)
                return false
            }
        }

        return true
    }

    private fun isValid(signUpRequest: SignUpRequest, view: SignUpView): Boolean {
        if (signUpRequest.fullName.isNullOrBlank()) {
            view.showMessageDialog(R.string.error_your_full_name)
            return false
        }
        if (signUpRequest.password.isNullOrBlank()) {
            view.showMessageDialog(R.string.error_password)
            return false
        }
        // Needs at least one contact: email "" with phone null fails, while email null with phone
        // "555" passes and skips the email pattern.
        if (signUpRequest.email.isNullOrBlank() && signUpRequest.phone.isNullOrBlank()) {
            view.showMessageDialog(R.string.error_enter_email_or_phone)
            return false
        }
        if (!signUpRequest.email.isNullOrBlank()) {
            if (!Patterns.EMAIL_ADDRESS.matcher(signUpRequest.email!!).matches()) {
                view.showMessageDialog(R.string.error_email)
                return false
            }
        }
        return true
    }
}
