/*
 * Login screen that inflates its layout once, wires throttled click streams for each action, and
 * animates the form into place one second after the view is created. Clicking login reads the
 * username and password fields, trims them into a LoginRequest and passes it to the presenter. The
 * LoginView overrides here handle moving to HomeActivity, saving the FCM registration flag and
 * forwarding a profile request to the presenter. Facebook, Google and sign-up clicks go to the
 * hosting AuthActivity, and every click subscription is added to compositeDisposable from
 * BaseFragment.
 */
package com.ralbelor.yetiairlines.feature.auth.login

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.transition.ChangeBounds
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.auth.container.AuthActivity
import com.ralbelor.yetiairlines.feature.auth.forgotPassword.ForgotPasswordActivity
import com.ralbelor.yetiairlines.feature.home.HomeActivity
import com.ralbelor.yetiairlines.feature.shared.base.BaseFragment
import com.ralbelor.yetiairlines.feature.shared.model.request.auth.login.LoginRequest
import com.ralbelor.yetiairlines.feature.shared.model.response.country.Country
import com.ralbelor.yetiairlines.utils.extensions.throttle
import com.ralbelor.yetiairlines.utils.router.Router
import com.ralbelor.yetiairlines.utils.util.PreferenceUtils
import com.jakewharton.rxbinding3.view.clicks

class LoginFragment : BaseFragment<LoginView, LoginPresenter>(), LoginView {
    /**
     * Cached root view; once set, onCreateView returns this same instance instead of inflating a
     * new one.
     */
    private var myView: View? = null
    /**
     * Sent to HomeActivity as a parcelable list extra; if it is null or not an ArrayList, the safe
     * cast in navigateToHome puts a null extra.
     */
    var countryList: List<Country>? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (myView == null) {
            myView = inflater.inflate(R.layout.fragment_login_page, container, false)
        }
        return myView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setup()
        showAnimation()
    }

    override fun createPresenter(): LoginPresenter = LoginPresenter()

    override fun navigateToHome() {
        val homeActivityIntent = Intent(context, HomeActivity::class.java)
        homeActivityIntent.putParcelableArrayListExtra(
            "countryList",
            countryList as? ArrayList<Country>
        )
        homeActivityIntent.action = Intent.ACTION_VIEW
        // Copies the data URI of the intent that started the hosting activity, if any, so
        // HomeActivity receives it too.
        val uri: Uri? = activity?.intent?.data
        homeActivityIntent.data = uri
        // CLEAR_TASK with NEW_TASK makes HomeActivity the only activity in a fresh task, and
        // finishing the current activity also removes the login screen.
        homeActivityIntent.flags =
            Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(homeActivityIntent)
        activity?.finish()
    }

    override fun setFcmRegistered() {
        PreferenceUtils.setFcmTokenRegistered(context, true)
    }

    override fun getProfile() {
        presenter.getProfile()
    }

    private fun setup() {
        // setup runs from onViewCreated, so view is already set; each block binds one control and
        // skips it quietly if the id is not in the layout.
        view?.let {
            it.findViewById<Button>(R.id.btnLogin)?.clicks()
                ?.throttle()
                ?.subscribe {
                    doLogin()
                }?.also {
                    compositeDisposable?.add(it)
                }
        }
        view?.let {
            it.findViewById<TextView>(R.id.txvForgotPassword)?.clicks()
                ?.throttle()
                ?.subscribe {
                    navigateToForgotPassword()
                }?.also {
                    compositeDisposable?.add(it)
                }
        }
        view?.let {
            it.findViewById<TextView>(R.id.txvGuest)?.clicks()
                ?.throttle()
                ?.subscribe {
                    // The guest flag is stored before navigating, so it is already saved when
                    // HomeActivity starts.
                    PreferenceUtils.setGuestLogin(context, true)
                    navigateToHome()
                }?.also {
                    compositeDisposable?.add(it)
                }
        }
        view?.let {
            it.findViewById<ImageView>(R.id.imvFacebook)?.clicks()
                ?.throttle()
                ?.subscribe {
                    (activity as? AuthActivity)?.let {
                        it.doFacebookLogin()
                    }
                }?.also {
                    compositeDisposable?.add(it)
                }
        }
        view?.let {
            it.findViewById<ImageView>(R.id.imvGoogle)?.clicks()
                ?.throttle()
                ?.subscribe {
                    (activity as? AuthActivity)?.let {
                        it.doGoogleLogin()
                    }
                }?.also {
                    compositeDisposable?.add(it)
                }
        }
        view?.let {
            it.findViewById<TextView>(R.id.txvSignUp)?.clicks()
                ?.throttle()
                ?.subscribe {
                    (activity as? AuthActivity)?.let {
                        it.attachSignUp()
                    }
                }?.also {
                    compositeDisposable?.add(it)
                }
        }
    }

    private fun doLogin() {
        presenter?.doLogin(getLoginRequest())
    }

    private fun navigateToForgotPassword() {
        Router.navigateActivity(
            context,
            false,
            ForgotPasswordActivity::class
        )
    }

    private fun getLoginRequest(): LoginRequest {
        // Both fields are trimmed, so "  user " becomes "user"; if the view or a field is missing,
        // that argument is null instead of a string.
        return LoginRequest(
            view?.findViewById<AppCompatEditText>(R.id.edtUsername)?.text?.toString()?.trim(),
            view?.findViewById<AppCompatEditText>(R.id.edtPassword)?.text?.toString()?.trim()
        )
    }

    private fun showAnimation() {
        // Handler() binds to the calling thread's looper, the main thread here, and runs
        // loadAnimation 1000 ms later.
        Handler().postDelayed({
            loadAnimation()
        }, 1000)
    }

    private fun loadAnimation() {
        try {
            val loginConstraintSet = ConstraintSet()
            // The target constraints come from the fragment_login_animated layout, and applying
            // them after beginDelayedTransition animates cnlLogin's children from their current
            // bounds over 1000 ms.
            loginConstraintSet.clone(context, R.layout.fragment_login_animated)
            val loginChangeBounds = ChangeBounds()
            loginChangeBounds.duration = 1000
            TransitionManager.beginDelayedTransition(view?.findViewById<ConstraintLayout>(R.id.cnlLogin), loginChangeBounds)
            loginConstraintSet.applyTo(view?.findViewById(R.id.cnlLogin))
        } catch (e: Exception) {

        }

    }
}
