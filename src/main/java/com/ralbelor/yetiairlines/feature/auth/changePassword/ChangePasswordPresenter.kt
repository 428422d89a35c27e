/*
 * Checks a password change request and, if it passes, gets a token and sends the change through
 * AuthInteractor. Work runs only while a view is attached, and the interactor is created on
 * attach. The first failed check shows its message and stops the call. Success hides the loading
 * indicator and shows the returned message; an error hides it and shows a dialog from the base
 * presenter.
 */
package com.ralbelor.yetiairlines.feature.auth.changePassword

import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.auth.container.AuthInteractor
import com.ralbelor.yetiairlines.feature.shared.base.BasePresenter
import com.ralbelor.yetiairlines.feature.shared.model.request.auth.changePassword.ChangePasswordRequest

class ChangePasswordPresenter : BasePresenter<ChangePasswordView>() {

    private var authInteractor: AuthInteractor? = null

    override fun attachView(view: ChangePasswordView) {
        super.attachView(view)

        authInteractor = AuthInteractor()
    }

    fun doChangePassword(changePassword: ChangePasswordRequest){
        ifViewAttached {view->
            if (!isValid(changePassword,view)) return@ifViewAttached
            view.showLoading(R.string.changing_password)
            val d = getToken()
                    .flatMap {token->
                        authInteractor?.doChangePassword(token,changePassword)
                    }
                    .subscribe({
                        view.hideLoading()
                        // view.finish is passed to the dialog call instead of being called here,
                        // so closing depends on how showMessageDialog uses it.
                        view.showMessageDialog(it) {view.finish()}
                    },
                    {
                        view.hideLoading()
                        showMessageDialog(it, {}, {})
                    })

            compositeDisposable?.add(d)
        }
    }

    /**
     * Checks run in order and only the first failure is shown: a blank new password with a
     * different confirmation reports error_new_password, not the mismatch. The equality check runs
     * on values already trimmed by the activity, so "abc " and "abc" count as a match.
     */
    private fun isValid(changePassword: ChangePasswordRequest,view: ChangePasswordView): Boolean {
        when {
            changePassword.oldPassword.isNullOrBlank() -> {
                view.showMessageDialog(R.string.error_old_password)
                return false
            }
            changePassword.newPassword.isNullOrBlank() -> {
                view.showMessageDialog(R.string.error_new_password)
                return false
            }
            changePassword.confirmPassword.isNullOrBlank() -> {
                view.showMessageDialog(R.string.error_confirm_password)
                return false
            }
            changePassword.newPassword != changePassword.confirmPassword -> {
                view.showMessageDialog(R.string.error_password_match)
                return false
            }
        }
        return true
    }


}// end of class ChangePasswordPresenter
