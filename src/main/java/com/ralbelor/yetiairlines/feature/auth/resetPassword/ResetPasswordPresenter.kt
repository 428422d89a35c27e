/*
 * Checks a reset request, shows a loading state, sends the request through AuthInteractor and
 * reports the result in dialogs. Nothing runs unless a view is attached. A success dialog closes
 * the screen when dismissed. An error dialog leaves the screen open for another try.
 */
package com.ralbelor.yetiairlines.feature.auth.resetPassword

import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.auth.container.AuthInteractor
import com.ralbelor.yetiairlines.feature.shared.base.BasePresenter
import com.ralbelor.yetiairlines.feature.shared.model.request.auth.resetPassword.ResetPasswordRequest

class ResetPasswordPresenter : BasePresenter<ResetPasswordView>() {

    /**
     * Null until attachView and replaced with a new instance on every attach; the ?. call skips
     * the request while it is null.
     */
    internal var authInteractor: AuthInteractor? = null

    override fun attachView(view: ResetPasswordView) {
        super.attachView(view)
        authInteractor = AuthInteractor()
    }

    fun doResetPassword(resetPassword: ResetPasswordRequest) {
        ifViewAttached { view ->

            if(!isValid(resetPassword, view)){
                return@ifViewAttached
            }

            view.showLoading(R.string.resetting_password)

            authInteractor?.doResetPassword(resetPassword)
                    ?.subscribe({
                        view.hideLoading()
                        // The success value is shown as the message, and dismissing it finishes
                        // the screen.
                        view.showMessageDialog(it){
                            view.finish()
                        }
                    },{
                        view.hideLoading()
                        // Errors go through the presenter's own showMessageDialog with empty
                        // callbacks, so the screen stays open.
                        showMessageDialog(it,{},{})
                    })
                    ?.also {
                        compositeDisposable?.add(it)
                    }
        }

    }

    /**
     * Checks run in order and stop at the first failure, which shows one dialog. For example, new
     * "abc" with confirm "" gives error_confirm_password, and "abc" with "abd" gives
     * error_password_match.
     */
    internal fun isValid(resetPassword: ResetPasswordRequest, view: ResetPasswordView): Boolean{
        if(resetPassword.newPassword.isNullOrBlank()){
            view.showMessageDialog(R.string.error_new_password)
            return false
        }

        if(resetPassword.confirmPassword.isNullOrBlank()){
            view.showMessageDialog(R.string.error_confirm_password)
            return false
        }

        if(resetPassword.newPassword != resetPassword.confirmPassword){
            view.showMessageDialog(R.string.error_password_match)
            return false
        }

        return true

    }
}
