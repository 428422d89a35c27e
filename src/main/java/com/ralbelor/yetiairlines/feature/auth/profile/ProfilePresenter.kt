/*
 * Validates a profile edit, then chains a token fetch into the interactor's update or
 * verification-code call and reports the outcome through the view. The interactor is created in
 * attachView, and each action runs only inside ifViewAttached. Each action shows a loading
 * indicator first and hides it on both success and error, and its subscription goes into the
 * shared composite disposable.
 */
package com.ralbelor.yetiairlines.feature.auth.profile

import android.util.Patterns
import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.auth.container.AuthInteractor
import com.ralbelor.yetiairlines.feature.shared.base.BasePresenter
import com.ralbelor.yetiairlines.feature.shared.model.request.auth.profile.EditProfileRequest

class ProfilePresenter : BasePresenter<ProfileView>() {

    /**
     * Created anew on each attachView call and null before the first one.
     */
    private var authInteractor: AuthInteractor? = null

    override fun attachView(view: ProfileView) {
        super.attachView(view)
        authInteractor = AuthInteractor()
    }


    fun updateProfile(updateProfileRequest: EditProfileRequest) {
        ifViewAttached { view ->
            if (!checkIsValid(updateProfileRequest, view)) {
                return@ifViewAttached
            }

            view.showLoading(R.string.updating_profile)
            val disposable = getToken()
                .flatMap { token ->
                    authInteractor?.updateProfile(token, updateProfileRequest)
                }
                .subscribe({ profile ->
                    view.hideLoading()
                    // The screen is left only after the user dismisses the success dialog.
                    view.showMessageDialog(R.string.success_profile_update) {
                        view.onBackPressed()
                    }
                }, { e ->
                    view.hideLoading()
                    // Both dialog actions are empty, so unlike sendVerificationCode a failed
                    // update offers no retry.
                    showMessageDialog(e, { },{ })
                })

            disposable?.let { compositeDisposable?.add(it) }
        }
    }

    fun sendVerificationCode(type: String) {
        ifViewAttached { view ->
            view.showLoading(R.string.sending_verification_code)
            getToken()
                .flatMap { token ->
                    authInteractor?.sendVerificationCode(token, type)
                }?.subscribe({ message ->
                    view.hideLoading()
                    view.showMessageDialog(message)
                }, { e ->
                    view.hideLoading()
                    // The retry action sends the code again
                    showMessageDialog(e, { }, {
                        sendVerificationCode(type)
                    })
                })?.let { compositeDisposable?.add(it) }
        }
    }

    /**
     * Checks fields in a fixed order and reports only the first failure, so a blank title and a
     * blank name show just the contact-prefix message. A null email passes, but any non-null
     * email, even an empty one, must match the email pattern.
     */
    private fun checkIsValid(updateProfileRequest: EditProfileRequest, view: ProfileView): Boolean {
        if (updateProfileRequest.title.isNullOrBlank()) {
            view.showMessageDialog(R.string.invalid_contact_prefix)
            return false
        } else if (updateProfileRequest.fullName.isNullOrBlank()) {
            view.showMessageDialog(R.string.error_your_full_name)
            return false
        } else if (updateProfileRequest.email != null && !Patterns.EMAIL_ADDRESS.matcher(
                updateProfileRequest.email ?: ""
            ).matches()
        ) {
            view.showMessageDialog(R.string.error_email)
            return false
        } else if (updateProfileRequest.country.isNullOrBlank()) {
            view.showMessageDialog(R.string.error_country)
            return false
        } else if (updateProfileRequest.gender.isNullOrBlank()) {
            view.showMessageDialog(R.string.gender_empty)
            return false
        }
        return true
    }
}
