/*
 * Shows the payment options for a booking in a two-column grid while a countdown runs; if the
 * countdown reaches zero, the booking is cancelled. Booking and session ids and the passenger
 * response come from the launching intent, and the presenter uses them to fetch payment options
 * and to cancel the booking. The presenter returns the options through populatePaymentList, which
 * refills the list the adapter was built on. A click on a Khalti option opens that checkout in the
 * app, and a click on an eSewa option starts the eSewa SDK activity; any other option opens its
 * link in the browser. Each SDK outcome ends in navigateToPaymentSuccess, which stops the timer,
 * passes a verification request or null to PaymentSuccessActivity, and finishes this screen.
 */
package com.ralbelor.yetiairlines.feature.payment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.paymentSuccess.PaymentSuccessActivity
import com.ralbelor.yetiairlines.feature.shared.adapter.payment.PaymentAdapter
import com.ralbelor.yetiairlines.feature.shared.base.BaseActivity
import com.ralbelor.yetiairlines.feature.shared.model.request.verifyPayment.VerifySdkPaymentRequest
import com.ralbelor.yetiairlines.feature.shared.model.response.country.Country
import com.ralbelor.yetiairlines.feature.shared.model.response.passenger.PassengerUpdateResponse
import com.ralbelor.yetiairlines.feature.shared.model.response.payment.PaymentList
import com.ralbelor.yetiairlines.utils.constants.CodeConstants
import com.ralbelor.yetiairlines.utils.constants.Constants
import com.ralbelor.yetiairlines.utils.enums.ErrorEnum
import com.ralbelor.yetiairlines.utils.extensions.isVisible
import com.ralbelor.yetiairlines.utils.util.DialogUtils
import com.ralbelor.yetiairlines.utils.util.Logger
import com.ralbelor.yetiairlines.utils.util.Utils
import com.esewa.android.sdk.payment.ESewaConfiguration
import com.esewa.android.sdk.payment.ESewaPayment
import com.esewa.android.sdk.payment.ESewaPaymentActivity
import com.khalti.checkout.helper.Config
import com.khalti.checkout.helper.KhaltiCheckOut
import com.khalti.checkout.helper.OnCheckOutListener
import com.khalti.checkout.helper.PaymentPreference

import kotlin.math.roundToLong

import org.json.JSONObject

class PaymentActivity : BaseActivity<PaymentView, PaymentPresenter>(), PaymentView {

    /**
     * bookingTrackId and soapSession identify the booking that cancelBooking releases, while
     * bookingTrackId and sessionTrackId select which payment options the presenter fetches.
     */
    private var bookingTrackId: String? = null
    private var soapSession: String? = null
    private var sessionTrackId: String? = null
    private var paymentAdapter: PaymentAdapter? = null
    /**
     * populatePaymentList clears and refills this list in place rather than reassigning it, then
     * notifies the adapter that initRecyclerView built from it.
     */
    private var paymentList: MutableList<PaymentList>? = null
    private var passengerDetails: PassengerUpdateResponse? = null

    private var timer: CountDownTimer? = null
    /**
     * Milliseconds left on the countdown, updated on every tick so that onSaveInstanceState can
     * store the current value.
     */
    private var timerMillisUntilFinished: Long? = null

    private var countryList: List<Country>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment)
        startTimer(savedInstanceState)
        getData()
        initToolbar()
        // populatePaymentList goes through paymentList and paymentAdapter, which stay null until
        // initRecyclerView runs, so the grid is set up before the list is requested.
        initRecyclerView()
        getPaymentList()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // If no tick has happened yet, the full paymentCountDownTime is stored instead of the
        // remaining time.
        outState.putLong("countdown", timerMillisUntilFinished ?: Constants.paymentCountDownTime)
        // The time at which the state was saved, stored so that startTimer can subtract the time
        // spent away from the remaining countdown.
        outState.putLong("countdownCloseTime", System.currentTimeMillis())
    }

    override fun onDestroy() {
        // A rotation restarts the timer from the saved time; Back or finishing ends it here.
        stopTimer()
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Back only asks for confirmation: the yes action cancels the booking through the
        // presenter and goes home with the country list, and the no action does nothing.
        DialogUtils.showAlertDialog(this, getString(R.string.cancel_booking), {
            presenter?.cancelBooking(bookingTrackId, soapSession)
            navigateToHome(countryList)
        }, {}, true, true, getString(R.string.yes), getString(R.string.no))
    }

    override fun createPresenter(): PaymentPresenter = PaymentPresenter()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results for the eSewa request code are handled; results for any other request code
        // are passed only to super.
        if (requestCode == CodeConstants.eSewaPaymentRequestCode) {
            handleEsewaActivityResult(requestCode, resultCode, data)
        }
    }

    override fun populatePaymentList(paymentList: List<PaymentList>?) {
        // If the presenter passes null, the list is cleared and stays empty.
        this.paymentList?.clear()
        paymentList?.let { this.paymentList?.addAll(it) }
        paymentAdapter?.notifyDataSetChanged()
    }

    private fun startTimer(savedInstanceState: Bundle?) {
        // On a fresh start there is no bundle, so the countdown starts from paymentCountDownTime
        // and nothing is subtracted.
        val currentTime = savedInstanceState?.getLong("countdown") ?: Constants.paymentCountDownTime

        val millisPassedSinceAppClosure = savedInstanceState?.getLong("countdownCloseTime")?.let {
            System.currentTimeMillis() - it
        } ?: 0

        // For example, if 300000 ms were saved and the activity comes back 20000 ms later, the
        // countdown restarts at 280000 ms.
        timerMillisUntilFinished = currentTime - millisPassedSinceAppClosure

        // Ticks every 1000 ms; each tick stores the remaining time and redraws the mm:ss label.
        timer = object : CountDownTimer(timerMillisUntilFinished
                ?: Constants.paymentCountDownTime, 1000L) {
            // When time runs out, the label is set to zero, the booking is cancelled, and an error
            // view is shown whose OK action returns home.
            override fun onFinish() {
                findViewById<TextView>(R.id.txvBookingTime)?.text = "00:00"
                presenter?.cancelBooking(bookingTrackId, soapSession)
                showErrorView(
                        ErrorEnum.BookingTimeUp,
                        okAction = { navigateToHome(countryList) })
            }

            override fun onTick(millisUntilFinished: Long) {
                timerMillisUntilFinished = millisUntilFinished
                updateCountdownView(millisUntilFinished)
            }
        }
        timer?.start()
    }

    private fun stopTimer() {
        // Setting timer to null makes repeated calls from onDestroy and navigateToPaymentSuccess
        // do nothing.
        timer?.cancel()
        timer = null
    }

    private fun getData() {
        // These extra keys must match the ones the launching screen puts into the intent; a
        // missing extra leaves its field null.
        bookingTrackId = intent.getStringExtra("bookingTrackId")
        sessionTrackId = intent.getStringExtra("sessionTrackId")
        countryList = intent.getParcelableArrayListExtra("countryList")
        soapSession = intent.getStringExtra("soapSession")
        passengerDetails = intent.getParcelableExtra("passengerResponse")
    }

    private fun initToolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.tlbMain))
        supportActionBar?.title = getString(R.string.payment_method)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val upArrow =
                ContextCompat.getDrawable(this, R.drawable.ic_back)
        upArrow?.setTint(
                ContextCompat.getColor(
                        this,
                        android.R.color.white
                )
        )
        supportActionBar?.setHomeAsUpIndicator(upArrow)
    }

    private fun initRecyclerView() {
        // Two columns of payment options.
        findViewById<RecyclerView>(R.id.rcvPayment)?.layoutManager = GridLayoutManager(this, 2)
        findViewById<RecyclerView>(R.id.rcvPayment)?.isNestedScrollingEnabled = true
        findViewById<RecyclerView>(R.id.rcvPayment)?.setHasFixedSize(true)
        paymentList = mutableListOf()
        paymentAdapter = PaymentAdapter(paymentList) { onPaymentClicked(it) }
        findViewById<RecyclerView>(R.id.rcvPayment)?.adapter = paymentAdapter
    }

    private fun getPaymentList() {
        presenter?.getPaymentList(bookingTrackId, sessionTrackId)
    }

    @SuppressLint("SetTextI18n")
    internal fun updateCountdownView(milliSecondTime: Long?) {
        // Minutes are the whole milliseconds divided by 60000, with no cap at 59, and seconds are
        // the whole seconds mod 60. For example, 125000 ms gives 2 and 5, shown as "02:05".
        val stringMinute = String.format("%02d", milliSecondTime?.div(1000 * 60)?.toInt())
        val stringSeconds =
                String.format("%02d", milliSecondTime?.div(1000)?.rem(60)?.toInt())
        findViewById<TextView>(R.id.txvBookingTime)?.text = "$stringMinute:$stringSeconds"
    }

    private fun onPaymentClicked(payment: PaymentList?) {
        when {
            // Clicks are ignored while the rllError layout is visible.
            findViewById<RelativeLayout>(R.id.rllError)?.isVisible() == true -> return
            // Only the khalti and esewa slugs use an in-app SDK; every other slug, listed or not,
            // opens the option's clickLink through Utils.openChrome.
            payment?.slug == "khalti" -> onKhaltiClicked()
            payment?.slug == "paypal" -> Utils.openChrome(this, payment.clickLink)
            payment?.slug == "nic-asia" -> Utils.openChrome(this, payment.clickLink)
            payment?.slug == "esewa" -> onEsewaClicked()
            payment?.slug == "nabil" -> Utils.openChrome(this, payment.clickLink)
            payment?.slug == "himalayan" -> Utils.openChrome(this, payment.clickLink)
            payment?.slug == "direct-pay" -> Utils.openChrome(this, payment.clickLink)
            else -> Utils.openChrome(this, payment?.clickLink)
        }
    }

    private fun onEsewaClicked() {
        val totalPayableAmount = passengerDetails?.totalPayableAmount
        // With no payable amount, an error dialog is shown and no payment is started.
        if (totalPayableAmount == null) {
            showMessageDialog(R.string.error_default)
            return
        }
        val config = ESewaConfiguration()
                .clientId("PBYRHkEyAhcVDB0ABEFeSygWBxoJEkEjChwUAB0RTS8jRiAqSCogIyheJio7LD8g")
                .secretKey("BhhRKXxIYpuQCTHFTp1ETJpDMfUZJxENPrY=")
                .environment("live")

        // The amount is sent as text, the app name as the product name, and bookingTrackId as the
        // product id.
        val payment = ESewaPayment(
                totalPayableAmount.toString(),
                getString(R.string.app_name),
                bookingTrackId.toString(),
                ""
        )

        val intent = Intent(this, ESewaPaymentActivity::class.java)
        intent.putExtra("com.esewa.android.sdk.config", config)
        intent.putExtra("com.esewa.android.sdk.payment", payment)
        // The outcome comes back through onActivityResult under eSewaPaymentRequestCode.
        startActivityForResult(intent, CodeConstants.eSewaPaymentRequestCode)
    }

    private fun onKhaltiClicked() {
        // Khalti takes the amount in hundredths, so it is multiplied by 100 and rounded. For
        // example, 1234.567 becomes 123456.7 and then 123457.
        val totalPayableAmount = passengerDetails?.totalPayableAmount?.times(100)?.roundToLong()
        if (totalPayableAmount == null) {
            showMessageDialog(R.string.error_default)
            return
        }
        val extraMap = HashMap<String, Any>()
        // The app name is attached to the checkout as extra data under the merchant_extra key.
        extraMap["merchant_extra"] = getString(R.string.app_name)

        val config = Config.Builder(
                "KHALTI_PUBLIC_KEY_PLACEHOLDER",
                bookingTrackId.toString(),
                getString(R.string.app_name),
                totalPayableAmount,
                object : OnCheckOutListener {
                    override fun onSuccess(data: Map<String, Any>) {
                        // A verification request is built only when the success data has both an
                        // amount and a token; otherwise the success screen is opened with null.
                        if (data.isNotEmpty() && data["amount"] != null && data["token"] != null) {
                            Logger.i("Payment confirmed", data.toString())
                            val verifySdkPaymentRequest = VerifySdkPaymentRequest(
                                    "khalti",
                                    bookingTrackId,
                                    (data["amount"] as? Int).toString(),
                                    data["token"] as? String
                            )
                            navigateToPaymentSuccess(verifySdkPaymentRequest)
                        } else {
                            navigateToPaymentSuccess(null)
                        }
                    }

                    override fun onError(action: String, errorMap: Map<String, String>) {
                        // Checkout errors are not handled here
                    }
                })
                .paymentPreferences(listOf(PaymentPreference.KHALTI))
                .additionalData(extraMap)
                .build()

        val khalti = KhaltiCheckOut(this, config)
        // The result arrives later through the OnCheckOutListener above, not through
        // onActivityResult.
        khalti.show()
    }

    private fun handleEsewaActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == CodeConstants.eSewaPaymentRequestCode) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    // The confirmation is a JSON string; its totalAmount and the referenceId
                    // inside transactionDetails fill the verification request.
                    val paymentConfirmation = data?.getStringExtra("com.esewa.android.sdk.paymentConfirmation")
                    if (paymentConfirmation != null) {
                        Logger.i("Proof of Payment", paymentConfirmation)
                        val jsonObject = JSONObject(paymentConfirmation)
                        val totalAmount = jsonObject.getString("totalAmount")
                        val jsonTransactionDetail = jsonObject.getJSONObject("transactionDetails")
                        val referenceId = jsonTransactionDetail.getString("referenceId")
                        val verifySdkPaymentRequest = VerifySdkPaymentRequest("esewa", bookingTrackId, totalAmount, referenceId)
                        navigateToPaymentSuccess(verifySdkPaymentRequest)
                    } else {
                        navigateToPaymentSuccess(null)
                    }
                }
                // Result code 2 also opens the success screen with null; any other result code,
                // such as RESULT_CANCELED, leaves the user on this screen with the timer still
                // running.
                2 -> navigateToPaymentSuccess(null)
            }
        }
    }

    private fun navigateToPaymentSuccess(verifySdkPaymentRequest: VerifySdkPaymentRequest?) {
        // The timer is stopped first so that a countdown ending in the background cannot cancel a
        // booking that has just been paid.
        stopTimer()
        val intent = Intent(this, PaymentSuccessActivity::class.java)
        intent.putExtra("paymentRequest", verifySdkPaymentRequest)
        startActivity(intent)
        // Finishing removes this screen, so Back from the success screen does not return to it.
        finish()
    }
}
