/*
 * Screen where the user enters an old password, a new one and a confirmation, then sends them to
 * ChangePasswordPresenter. setup subscribes to clicks on the close and next icons, each passed
 * through throttle, and keeps every subscription in compositeDisposable. Next reads and trims the
 * three fields into a ChangePasswordRequest and hands it to the presenter, which checks it and
 * submits it.
 */
package com.ralbelor.yetiairlines.feature.auth.changePassword

import android.os.Bundle
import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.shared.base.BaseActivity
import com.ralbelor.yetiairlines.feature.shared.model.request.auth.changePassword.ChangePasswordRequest
import com.ralbelor.yetiairlines.utils.extensions.throttle
import com.jakewharton.rxbinding3.view.clicks
import kotlinx.android.synthetic.main.activity_change_password.*

class ChangePasswordActivity : BaseActivity<ChangePasswordView,ChangePasswordPresenter>(),ChangePasswordView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_password)

        setup()
    }

    override fun createPresenter(): ChangePasswordPresenter {
        return ChangePasswordPresenter()
    }

    private fun setup(){
        imvCross?.let {
            val d = it.clicks().throttle().subscribe {
                finish()
            }
            // The disposable is stored rather than dropped so the base class's compositeDisposable
            // holds every click subscription.
            compositeDisposable?.add(d)
        }

        imvNext?.let {
            val d = it.clicks().throttle().subscribe {
                doChangePassword()
            }
            compositeDisposable?.add(d)
        }
    }

    private fun doChangePassword(){
        presenter?.doChangePassword(getChangePassword())
    }
    private fun getChangePassword() : ChangePasswordRequest{
        // A null view or null text yields a null field here, and those nulls pass straight into
        // the request for the presenter's checks to reject.
        val oldPassword = edtOldPassword?.text?.toString()?.trim()
        val newPassword = edtNewPassword?.text?.toString()?.trim()
        val confirmPassword = edtConfirmPassword?.text?.toString()?.trim()

        return ChangePasswordRequest(oldPassword,newPassword,confirmPassword)
    }

}// end of class ChangePasswordActivity
