/*
 * Groups stateless Android helpers: the device id and display metrics, ordering of dashboard, item
 * and payment lists by displayOrder, animation-scale checks, soft keyboard control, and launching
 * browsers, Chrome, the Play Store, the dialer, Facebook, Twitter and generic links. Each helper
 * takes a nullable Context or Activity and uses safe calls on it. openChrome chains to the others:
 * when Chrome cannot be started, DialogUtils offers openPlayStoreForChrome or openWebPage.
 */
package com.ralbelor.yetiairlines.utils.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.shared.model.response.dashboard.Dashboard
import com.ralbelor.yetiairlines.feature.shared.model.response.dashboard.DashboardItems
import com.ralbelor.yetiairlines.feature.shared.model.response.payment.PaymentList

object Utils {

    var defaultText = "--"

    fun getDeviceId(context: Context?): String? {
        return Settings.Secure.getString(context?.contentResolver, Settings.Secure.ANDROID_ID)
    }

    fun getDeviceMetrics(activity: Activity?): DisplayMetrics {
        val metrics = DisplayMetrics()
        // getMetrics fills the passed object; with a null activity the metrics come back unfilled,
        // with zero fields.
        activity?.windowManager?.defaultDisplay?.getMetrics(metrics)
        return metrics
    }

    fun sortDashboard(dashboard: List<Dashboard?>?): List<Dashboard?>? {
        // sortedBy puts null keys first and keeps equal keys in input order, so orders [3, null,
        // 1] become [null, 1, 3].
        return dashboard?.sortedBy { it?.displayOrder }
    }

    fun sortItems(items: List<DashboardItems?>?): List<DashboardItems>? {
        // filterNotNull drops null entries first, which is why the result's element type is
        // non-null.
        return items?.filterNotNull()?.sortedBy { it.displayOrder }
    }

    fun sortPayments(payments: List<PaymentList?>?): List<PaymentList?>? {
        return payments?.sortedBy { it?.displayOrder }
    }

    /**
     * A missing setting reads as 0, meaning off; a scale of 0.5 gives true here and a multiplier
     * of 0.5 below.
     */
    fun isAnimationEnabled(context: Context?) = Settings.Global.getFloat(context?.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f) > 0.0f

    fun getAnimationMultiplier(context: Context?) = Settings.Global.getFloat(context?.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)


    fun showKeyboard(context: Context?, view: View?) {
        // Returns early when the context is null or the service is not an InputMethodManager.
        val imm: InputMethodManager = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                ?: return
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    fun hideKeyboard(context: Context?, view: View?) {
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(view?.windowToken, 0)
        // Clears focus after hiding, so the view does not keep focus with the keyboard gone.
        view?.clearFocus()
    }

    fun openWebPage(context: Context?, urlString: String?) {
        if (!urlString.isNullOrBlank()) {
            // The case-insensitive "http" prefix also admits https; any other scheme is ignored
            // without notice.
            if (urlString.startsWith("http", true)) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(urlString))
                context?.startActivity(intent)
            }
        }
    }

    fun openChrome(context: Context?, urlString: String?) {

        val chrome = Intent(Intent.ACTION_VIEW, Uri.parse(urlString))
        // FLAG_ACTIVITY_NEW_TASK lets the intent start from a non-Activity context.
        chrome.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Setting the package makes the intent resolve only to Chrome, so it throws
        // ActivityNotFoundException when Chrome is absent.
        chrome.setPackage("com.android.chrome")

        try {
            context?.startActivity(chrome)
        } catch (ex: ActivityNotFoundException) {
            // Chrome is missing: offer the Play Store, or fall back to any browser
            DialogUtils.showAlertDialog(
                    context,
                    context?.getString(R.string.chrome_required),
                    { openPlayStoreForChrome(context) },
                    { openWebPage(context, urlString) },
                    true,
                    true,
                    context?.getString(R.string.ok),
                    context?.getString(R.string.no_continue))
        }
    }

    private fun openPlayStoreForChrome(context: Context?) {
        try {
            // Tries the market: scheme first, then the https store page when no app handles market
            // links.
            context?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.android.chrome")))
        } catch (e: ActivityNotFoundException) {
            context?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.android.chrome")))
        }

    }

    fun openDialer(context: Context?, number: String?) {
        // A null number does nothing, and the number goes into the tel: URI as given.
        number?.let {
            val intent = Intent(Intent.ACTION_DIAL)
            intent.data = Uri.parse("tel:$number")
            context?.startActivity(intent)
        }
    }

    /**
     * colorRes is a color resource id, resolved through ContextCompat.getColor. Nothing changes
     * unless the context is an AppCompatActivity.
     */
    fun setStatusBarColor(context: Context?, colorRes: Int = R.color.colorPrimary) {
        val activity = context as? AppCompatActivity
        val window = activity?.getWindow()
        // The translucent flag must be cleared and system-bar drawing enabled for
        // setStatusBarColor to take effect.
        window?.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        context?.let { window?.setStatusBarColor(ContextCompat.getColor(it, colorRes)); }

        context?.let {
            // Assigning replaces every other systemUiVisibility flag with the light status bar
            // flag, which gives dark status bar icons.
            window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    fun getFbAppIntent(context: Context?, fbId: String?): Intent? {
        return try {
            // Throws when the Facebook app is not installed
            context?.packageManager?.getPackageInfo("com.facebook.katana", 0)
            Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/$fbId")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        } catch (e: Exception) {
            null
        }
    }

    fun getTwitterAppIntent(context: Context?, twitterId: String?): Intent? {
        return try {
            // Throws when the Twitter app is not installed
            context?.packageManager?.getPackageInfo("com.twitter.android", 0)
            Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?user_id=$twitterId")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        } catch (e: Exception) {
            null
        }
    }

    fun openLink(url: String?, context: Context?) {
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            // Options are null; a null context skips the launch.
            context?.let { ContextCompat.startActivity(it, intent, null) }
        } catch (e: android.content.ActivityNotFoundException) {
            // Reached when no installed app can open the URL.
            Toast.makeText(context, context?.getString(R.string.txt_no_application_found), Toast.LENGTH_LONG).show()
            e.printStackTrace()
        }
    }
}
