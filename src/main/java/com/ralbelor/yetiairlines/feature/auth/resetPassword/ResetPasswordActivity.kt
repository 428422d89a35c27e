/*
 * Screen where the user sets a new password after recovery. onCreate reads the recovery code from
 * the launching intent, then wires throttled clicks on the next and close images. On next, the
 * resetPassword getter builds a request from that code and both trimmed fields and hands it to the
 * presenter. Both click subscriptions are added to compositeDisposable.
 */
package com.ralbelor.yetiairlines.feature.auth.resetPassword

import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.shared.base.BaseActivity
import com.ralbelor.yetiairlines.feature.shared.model.request.auth.resetPassword.ResetPasswordRequest
import com.ralbelor.yetiairlines.utils.extensions.throttle
import com.jakewharton.rxbinding3.view.clicks

class ResetPasswordActivity : BaseActivity<ResetPasswordView, ResetPasswordPresenter>(), ResetPasswordView {

    /**
     * Stays null if the intent has no "recoverCode" extra; isValid does not check it.
     */
    private var code: String? = null

    override fun createPresenter(): ResetPasswordPresenter = ResetPasswordPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reset_password)

        // Runs before setup so the code is already set when the first click builds a request.
        getData()
        setup()
    }

    private fun getData(){
        code = intent.getStringExtra("recoverCode")
    }

    private fun setup() {
        findViewById<ImageView>(R.id.imvNext)?.clicks()?.throttle()?.subscribe {
            doResetPassword()
        }?.also { compositeDisposable?.add(it) }

        findViewById<ImageView>(R.id.imvCross)?.clicks()?.throttle()?.subscribe {
            finish()
        }?.also { compositeDisposable?.add(it) }
    }

    private fun doResetPassword() {
        presenter?.doResetPassword(resetPassword)
    }

    /**
     * Rebuilt from the fields on every access, with whitespace trimmed, so " abc" and "abc"
     * compare equal in isValid.
     */
    private val resetPassword: ResetPasswordRequest
        get() {
            val newPassword = findViewById<EditText>(R.id.edtNewPassword)?.text.toString().trim()
            val confirmPassword = findViewById<EditText>(R.id.edtConfirmPassword)?.text.toString().trim()

            return ResetPasswordRequest(code, newPassword, confirmPassword)
        }

}
