package com.ralbelor.yetiairlines.feature.auth.container

import android.content.Intent
import android.os.Bundle
import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.auth.login.LoginFragment
import com.ralbelor.yetiairlines.feature.auth.resetPassword.ResetPasswordActivity
import com.ralbelor.yetiairlines.feature.auth.signUp.SignUpFragment
import com.ralbelor.yetiairlines.feature.shared.base.BaseActivity
import com.ralbelor.yetiairlines.feature.shared.model.request.auth.VerifyPhoneRequest
import com.ralbelor.yetiairlines.feature.shared.model.request.auth.socialLogin.SocialLoginRequest
import com.ralbelor.yetiairlines.feature.shared.model.request.auth.verifyUser.VerifyUserRequest
import com.ralbelor.yetiairlines.feature.shared.model.response.country.Country
import com.ralbelor.yetiairlines.utils.constants.ApiConstants
import stubs.signin.SocialSignIn

/**
 * Holds LoginFragment, and SignUpFragment above it on the back stack. It also acts on the links
 * Splash forwards as intent data: verify-user, verify-mobile and recover.
 */
class AuthActivity : BaseActivity<AuthView, AuthPresenter>(), AuthView {

    private var countryList: List<Country>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auth)
        countryList = intent?.getParcelableArrayListExtra<Country>("countryList")
        // On recreation the fragments come back by themselves and the link is not acted on again.
        if (savedInstanceState == null) checkDeepLink()
    }

    override fun createPresenter(): AuthPresenter = AuthPresenter()

    override fun attachLogin(isFromSignUp: Boolean) {
        // From sign-up, the login already under it on the back stack is shown again.
        if (isFromSignUp && supportFragmentManager.popBackStackImmediate()) return
        supportFragmentManager.beginTransaction()
            .replace(R.id.frlAuth, LoginFragment().also { it.countryList = countryList })
            .commit()
    }

    /**
     * Added to the back stack, so Back and the sign-up screen's own links return to login.
     */
    fun attachSignUp() {
        supportFragmentManager.beginTransaction()
            .replace(R.id.frlAuth, SignUpFragment().also { it.countryList = countryList })
            .addToBackStack(null)
            .commit()
    }

    fun doFacebookLogin() {
        doSocialLogin(ApiConstants.socialLoginFacebook)
    }

    fun doGoogleLogin() {
        doSocialLogin(ApiConstants.socialLoginGoogle)
    }

    override fun navigateToHome() {
        navigateToHome(countryList)
    }

    // Runs once a verification dialog is closed: a logged-in user goes on to Home, anyone else to login.
    override fun checkLoginState() {
        if (getLoginState()) navigateToHome() else attachLogin()
    }

    private fun doSocialLogin(provider: String) {
        SocialSignIn.signIn(this, provider) { token ->
            presenter?.doSocialLogin(SocialLoginRequest(token, provider))
        }
    }

    /**
     * The code is the link's last path segment. As in Splash, verify-mobile counts only for a
     * logged-in user. A recover link opens the reset screen above login.
     */
    private fun checkDeepLink() {
        val link = intent?.data?.toString() ?: ""
        val code = intent?.data?.lastPathSegment
        when {
            link.contains(ApiConstants.deeplinkVerifyUserKey, true) ->
                presenter?.verifyUser(VerifyUserRequest(code))
            link.contains(ApiConstants.deeplinkVerifyUserPhoneKey, true) && getLoginState() ->
                presenter?.verifyUserPhone(VerifyPhoneRequest(code))
            else -> {
                attachLogin()
                if (link.contains(ApiConstants.deeplinkRecoverKey, true)) navigateToResetPassword(code)
            }
        }
    }

    private fun navigateToResetPassword(recoverCode: String?) {
        val intent = Intent(this, ResetPasswordActivity::class.java)
        intent.putExtra("recoverCode", recoverCode)
        startActivity(intent)
    }
}
