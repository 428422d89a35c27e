/*
 * Starts the app: it initialises Retrofit, shows an animated or static splash, and asks the
 * presenter for app info. setInfoData may show a force-update dialog and then calls
 * checkIfPaymentDeeplink. That method reads the launching VIEW intent: payment links go to payment
 * success or auth, cancel links close the activity, and every other case requests FCM registration
 * and countries. setCountries stores the list, and checkLoadingTime holds navigation until the
 * minimum splash time has passed, then picks walk-through, auth or home. The navigate methods here
 * clear the task, pass the country list and the original intent data, and finish the splash.
 */
package com.ralbelor.yetiairlines.feature.splash

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.widget.RelativeLayout

import com.airbnb.lottie.LottieAnimationView
import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.auth.container.AuthActivity
import com.ralbelor.yetiairlines.feature.paymentSuccess.PaymentSuccessActivity
import com.ralbelor.yetiairlines.feature.shared.base.BaseActivity
import com.ralbelor.yetiairlines.feature.shared.model.request.appInfo.RequestAppInfo
import com.ralbelor.yetiairlines.feature.shared.model.response.appInfo.AppInfo
import com.ralbelor.yetiairlines.feature.shared.model.response.country.Country
import com.ralbelor.yetiairlines.feature.walkThrough.WalkThroughActivity
import com.ralbelor.yetiairlines.network.RetrofitHelper
import com.ralbelor.yetiairlines.utils.constants.Constants
import com.ralbelor.yetiairlines.utils.extensions.viewVisible
import com.ralbelor.yetiairlines.utils.util.DialogUtils
import com.ralbelor.yetiairlines.utils.util.PreferenceUtils
import com.ralbelor.yetiairlines.utils.util.Utils

class SplashActivity : BaseActivity<SplashView, SplashPresenter>(), SplashView {
    /**
     * Set when getAppInfo starts; checkLoadingTime measures the minimum splash duration from this
     * moment.
     */
    private var splashLoadingStartTime: Long? = null
    /**
     * Filled by setCountries and sent as the "countryList" extra; the as? cast passes null when
     * the list is not an ArrayList.
     */
    private var countryList: List<Country>? = null
    /**
     * Set by verify deep links; when it is true, a user who has already seen the walk-through goes
     * to auth instead of home, and the flag is reset there.
     */
    private var verifyDeepLinkState = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // Runs before getAppInfo, which starts the first presenter request.
        RetrofitHelper.init(this)
        getAppInfo()

    }

    override fun createPresenter(): SplashPresenter {
        return SplashPresenter()
    }

    private fun getAppInfo() {
        splashLoadingStartTime = System.currentTimeMillis()
        // A multiplier above 0 shows the Lottie view; any other value shows the static layout
        // instead.
        if (Utils.getAnimationMultiplier(this) > 0) {
            loadAnimation()
        } else {
            showStaticSplash()
        }
        // The request carries a fixed version string; the answer comes back through setInfoData.
        presenter.getAppInfo(
            RequestAppInfo("1.0.12")
        )
    }

    override fun setFcmRegistered() {
        PreferenceUtils.setFcmTokenRegistered(this, true)
    }

    /**
     * When an update is flagged, routing waits for the dialog's callback; null info or a false
     * flag routes straight on.
     */
    override fun setInfoData(infoData: AppInfo?) {
        if (infoData?.androidAppHasUpdate == true) {
            DialogUtils.showForceUpdateDialog(infoData, this) {
                checkIfPaymentDeeplink()
            }
        } else {
            checkIfPaymentDeeplink()
        }
    }

    override fun setCountries(countries: List<Country>?) {
        countryList = countries
        checkLoadingTime()
    }

    /**
     * The URI checks are case-insensitive substring matches on the whole URI, tried in order so
     * the first match wins. Intents that are not VIEW, or that carry no data, fall through to
     * getCountries.
     */
    private fun checkIfPaymentDeeplink() {
        if (intent != null) {
            if (Intent.ACTION_VIEW == intent.action) {
                if (intent.data != null) {
                    if (intent.data?.toString()?.contains("payment?bookingTrackId=", true) == true) {
                        checkLoginStateAndNavigateToPaymentSuccess()
                        return
                    }
                    if (intent.data?.toString()?.contains("payment/error?bookingTrackId=", true) == true) {
                        checkLoginStateAndNavigateToPaymentSuccess()
                        return
                    }
                    if (intent.data?.toString()?.contains("payment/cancel?bookingTrackId=", true) == true) {
                        finish()
                        return
                    }
                    // A verify-mobile link forces auth only when the user is already logged in,
                    // because the flag copies the login state; a verify-user link always forces
                    // it.
                    if (intent.data?.toString()?.contains("verify-mobile/", true) == true) {
                        verifyDeepLinkState = PreferenceUtils.getLoginState(this)
                        getCountries()
                        return
                    }
                    if (intent.data?.toString()?.contains("verify-user/", true) == true) {
                        verifyDeepLinkState = true
                        getCountries()
                        return
                    }
                    getCountries()
                    return
                }
            }
        }
        getCountries()

    }

    /**
     * Logged-in and guest users go to payment success; everyone else goes to auth, carrying the
     * same intent data.
     */
    private fun checkLoginStateAndNavigateToPaymentSuccess() {
        if (PreferenceUtils.getLoginState(this) || PreferenceUtils.isGuestLogin(this)) {
            navigateToPayment()
        } else {
            navigateToAuth()
        }
    }

    /**
     * On first run this shows the walk-through and marks referrer details to be sent. After that,
     * a pending verify link wins over the login state, which then chooses between home and auth.
     */
    private fun checkLoginStateAndNavigateToAuth() {
        if (!PreferenceUtils.getWalkThroughSeen(this)) {
            PreferenceUtils.toSendReferrerDetails(this, true)
            navigateToWalkThrough()
        } else {
            PreferenceUtils.toSendReferrerDetails(this, false)
            if (verifyDeepLinkState) {
                navigateToAuth()
                verifyDeepLinkState = false
            } else {
                if (PreferenceUtils.getLoginState(this)) {
                    navigateToHome(countryList)

                } else {
                    navigateToAuth()
                }
            }

        }
    }

    private fun navigateToPayment() {
        val intent = Intent(this, PaymentSuccessActivity::class.java)
        intent.putParcelableArrayListExtra("countryList", countryList as? ArrayList<Country>)
        intent.action = Intent.ACTION_VIEW
        intent.data = this.intent.data
        // These flags clear the existing task, so neither the splash nor anything below it stays
        // on the back stack.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        finish()
    }

    private fun navigateToAuth() {
        val intent = Intent(this, AuthActivity::class.java)
        intent.putParcelableArrayListExtra("countryList", countryList as? ArrayList<Country>)
        intent.action = Intent.ACTION_VIEW
        intent.data = this.intent.data
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        finish()
    }

    private fun loadAnimation() {
        findViewById<LottieAnimationView?>(R.id.lavSplash)?.viewVisible()
    }

    private fun showStaticSplash() {
        findViewById<RelativeLayout?>(R.id.rllSplashStatic)?.viewVisible()
    }

    /**
     * The result comes back through setFcmRegistered and setCountries.
     */
    private fun getCountries() {
        presenter?.registerFcmTokenAndGetCountries()
    }


    /**
     * Re-checks once a second until the start time plus the mode's duration has passed. Say the
     * duration is 3000 ms and countries arrive 1000 ms after start: the checks at 1000 and 2000
     * post again, and the check at about 3000 navigates.
     */
    private fun checkLoadingTime() {

        val diffTime = if (Utils.getAnimationMultiplier(this) > 0) {
            Constants.splashLoadTime
        } else {
            Constants.splashStaticLoadTime
        }
        // A null start time counts as 0, which sends navigation straight on. A splash left
        // meanwhile checks no more.
        if ((splashLoadingStartTime ?: 0L) + diffTime > System.currentTimeMillis()) {
            Handler().postDelayed({ if (!isFinishing && !isDestroyed) checkLoadingTime() }, 1000)
        } else {
            checkLoginStateAndNavigateToAuth()
        }
    }

    /**
     * Also tells the walk-through, through an extra, that it was opened from the splash.
     */
    private fun navigateToWalkThrough() {
        val intent = Intent(this, WalkThroughActivity::class.java)
        intent.putParcelableArrayListExtra("countryList", countryList as? ArrayList<Country>)
        intent.putExtra("isWalkThroughFromSplash", true)
        intent.action = Intent.ACTION_VIEW
        intent.data = this.intent.data
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        finish()
    }
}
