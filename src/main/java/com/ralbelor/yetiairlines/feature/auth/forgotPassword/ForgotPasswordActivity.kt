/*
 * Lets the user request a password reset by email. After the layout is inflated, the email field's
 * Done key and the next image each build a request from the trimmed email text and pass it to the
 * presenter, and the cross image closes the screen. Each subscription is added to
 * compositeDisposable.
 */
package com.ralbelor.yetiairlines.feature.auth.forgotPassword

import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.shared.base.BaseActivity
import com.ralbelor.yetiairlines.feature.shared.model.request.auth.forgotPassword.ForgotPasswordRequest
import com.ralbelor.yetiairlines.utils.extensions.throttle
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.editorActions

class ForgotPasswordActivity : BaseActivity<ForgotPasswordView, ForgotPasswordPresenter>(), ForgotPasswordView {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_password)
        // setup must follow setContentView because findViewById returns null before inflation, and
        // the safe calls would then skip every binding.
        setup()
    }

    override fun createPresenter(): ForgotPasswordPresenter {
        return ForgotPasswordPresenter()
    }

    private fun setup() {
        findViewById<EditText>(R.id.edtEmail)?.editorActions()?.subscribe {
            when (it) {
                // Other editor actions are ignored.
                EditorInfo.IME_ACTION_DONE -> doForgotPassword()
            }

        }?.also { compositeDisposable?.add(it) }

        findViewById<ImageView>(R.id.imvNext)?.clicks()?.throttle()?.subscribe {
            doForgotPassword()
        }?.also { compositeDisposable?.add(it) }

        findViewById<ImageView>(R.id.imvCross)?.clicks()?.throttle()?.subscribe {
            finish()
        }?.also { compositeDisposable?.add(it) }
    }

    private fun doForgotPassword() {
        presenter?.doForgotPassword(getForgotPassword())
    }

    private fun getForgotPassword(): ForgotPasswordRequest {

        val email = findViewById<EditText>(R.id.edtEmail)?.text?.toString()?.trim()

        return ForgotPasswordRequest(
            email = email
        )
    }
}
