/*
 * Shows the outcome of a payment and lets the user act on it. On start, the activity takes a
 * booking track id from either a view deeplink or a VerifySdkPaymentRequest extra and asks the
 * presenter to verify the payment. The presenter answers through populateView, which stores the
 * response and its status code and restyles the screen as success, payment failure or booking
 * failure. The stored code then decides what the main button does, and the stored response is what
 * the booking details screen receives. Clicks are throttled RxBinding streams, and the back key
 * does nothing.
 */
package com.ralbelor.yetiairlines.feature.paymentSuccess

import android.content.Intent
import android.os.Bundle

import androidx.core.content.ContextCompat

import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.shared.base.BaseActivity
import com.ralbelor.yetiairlines.feature.shared.model.request.verifyPayment.VerifySdkPaymentRequest
import com.ralbelor.yetiairlines.feature.shared.model.response.base.BaseResponse
import com.ralbelor.yetiairlines.feature.shared.model.response.passenger.PassengerUpdateResponse
import com.ralbelor.yetiairlines.feature.splash.SplashActivity
import com.ralbelor.yetiairlines.feature.ticketDetails.TicketDetailsActivity
import com.ralbelor.yetiairlines.utils.constants.ApiConstants
import com.ralbelor.yetiairlines.utils.extensions.throttle
import com.ralbelor.yetiairlines.utils.extensions.viewGone
import com.ralbelor.yetiairlines.utils.extensions.viewInVisible
import com.ralbelor.yetiairlines.utils.extensions.viewVisible
import com.ralbelor.yetiairlines.utils.util.Logger
import com.ralbelor.yetiairlines.utils.util.Utils
import com.jakewharton.rxbinding3.view.clicks

import kotlinx.android.synthetic.main.activity_payment_success.*

class PaymentSuccessActivity : BaseActivity<PaymentSuccessView, PaymentSuccessPresenter>(), PaymentSuccessView {

    // Null until populateView runs; onActionClicked and navigateToBookingDetails both read it, so
    // either can see null if clicked before verification returns.
    private var passengerUpdateResponse: PassengerUpdateResponse? = null
    private var bookingTrackId: String? = null
    // Stays null until the presenter responds; in that state onActionClicked takes its else branch
    // and opens the dialer.
    private var successCode: Int? = null


    override fun createPresenter(): PaymentSuccessPresenter {
        return PaymentSuccessPresenter()
    }

    override fun populateView(response: BaseResponse<PassengerUpdateResponse>) {
        // A missing success field counts as a payment failure, so the when below never sees null
        // from this path.
        successCode = response.success?:ApiConstants.paymentStatusFail
        passengerUpdateResponse = response.data
        // Any code other than the three known constants also gets the payment failure view; for
        // example, an unexpected value such as 99 lands in else.
        when (successCode) {
            ApiConstants.paymentStatusSuccess -> {
                showSuccessView()
            }
            ApiConstants.paymentStatusFail -> {
                showFailView()
            }
            ApiConstants.paymentStatusBookingFail -> {
                showBookingFailView()
            }
            else -> {
                showFailView()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Views and the action bar must exist before initToolbar and setup use them. Verification
        // runs last because it can call showFailView synchronously, which restyles those same
        // views.
        setContentView(R.layout.activity_payment_success)
        initToolbar()
        setup()
        checkDeeplinkDataAvailable()
    }

    private fun initToolbar() {
        setSupportActionBar(tlbMain)
        supportActionBar?.title = getString(R.string.payment_confirmation)
    }

    private fun setup() {
        // Each stream is throttled to drop rapid repeat taps, and its subscription goes into
        // compositeDisposable so all three can be disposed together.
        btnAction
            ?.clicks()
            ?.throttle()
            ?.subscribe { onActionClicked() }
            ?.also { compositeDisposable?.add(it) }

        txvBookingDetails
            ?.clicks()
            ?.throttle()
            ?.subscribe { navigateToBookingDetails() }
            ?.also { compositeDisposable?.add(it) }

        imvHome
            ?.clicks()
            ?.throttle()
            ?.subscribe { navigateToSplash() }
            ?.also { compositeDisposable?.add(it) }
    }

    private fun checkDeeplinkDataAvailable() {

        //--------- value from deeplink ----------
        if (intent != null && Intent.ACTION_VIEW == this.intent.action && this.intent?.data != null) {
            // The match ignores case, and only a view intent containing this marker counts as a
            // deeplink. Otherwise control falls through to the SDK extra check.
            if (intent.data?.toString()?.contains("payment?bookingTrackId=",true)==true) {
                val data = intent.data?.toString()
                // Takes everything after the last marker. For example, a URI ending in
                // payment?bookingTrackId=AB12 yields AB12.
                bookingTrackId = data?.substringAfterLast("payment?bookingTrackId=")
                Logger.d("bookingTrackId", bookingTrackId)
                presenter?.verifyPayment(bookingTrackId)
                // Returning here keeps a deeplink launch from also being verified through the SDK
                // extra path below.
                return
            }
        }


        //--------- value from sdk ----------
        if (intent.getParcelableExtra<VerifySdkPaymentRequest>("paymentRequest") != null) {
            val paymentRequest = intent.getParcelableExtra<VerifySdkPaymentRequest>("paymentRequest")
            bookingTrackId = paymentRequest?.bookingTrackId
            presenter?.verifySdkPayment(paymentRequest)
        } else {
            showFailView()
        }
    }

    // Has the same layout changes as showBookingFailView; only the title, status and message
    // strings differ.
    private fun showFailView() {
        //--------- change status bar color and toolbar accordingly ----------
        val colorError = ContextCompat.getColor(this, R.color.colorFailure)
        Utils.setStatusBarColor(this, R.color.colorFailure)
        ablMain?.setBackgroundColor(colorError)
        rllStatus?.setBackgroundColor(colorError)
        //-------------------------------------------------------------------

        imvTicket?.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_ticket_failure))
        supportActionBar?.title = getString(R.string.payment_failure)
        txvBookingStatus?.setTextColor(colorError)
        crvBorder?.setCardBackgroundColor(colorError)
        txvBookingStatus?.text = getString(R.string.payment_failure)
        txvBookingMessage?.text = getString(R.string.booking_payment_failure_message)
        // The extra success description is hidden in both failure views and shown only by
        // showSuccessView.
        txvBookingSuccessMessage?.viewGone()
        txvInfo?.text = getString(R.string.contact_yeti_for_support)
        btnAction?.text = getString(R.string.call_us_for_support)
        // Kept invisible rather than gone, so the layout keeps its space. This also stops users
        // from opening booking details after a failure.
        txvBookingDetails?.viewInVisible()
    }

    private fun showSuccessView() {
        //--------- change status bar color and toolbar accordingly ----------
        val colorPrimary = ContextCompat.getColor(this, R.color.colorPrimary)
        Utils.setStatusBarColor(this)
        ablMain?.setBackgroundColor(colorPrimary)
        rllStatus?.setBackgroundColor(colorPrimary)
        //-------------------------------------------------------------------

        imvTicket?.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_ticket_success))
        supportActionBar?.title = getString(R.string.booking_success)
        txvBookingStatus?.setTextColor(colorPrimary)
        crvBorder?.setCardBackgroundColor(colorPrimary)
        txvBookingStatus?.text = getString(R.string.booking_success)
        txvBookingMessage?.text = getString(R.string.booking_success_message)
        txvBookingSuccessMessage?.text = getString(R.string.booking_success_message_description)
        txvInfo?.text = getString(R.string.ticket_ready_to_download)
        btnAction?.text = getString(R.string.download_ticket)
        // Only the success view exposes the booking details link, which is the normal route into
        // navigateToBookingDetails.
        txvBookingDetails?.viewVisible()
    }

    private fun showBookingFailView() {
        //--------- change status bar color and toolbar accordingly ----------
        val colorError = ContextCompat.getColor(this, R.color.colorFailure)
        Utils.setStatusBarColor(this, R.color.colorFailure)
        ablMain?.setBackgroundColor(colorError)
        rllStatus?.setBackgroundColor(colorError)
        //-------------------------------------------------------------------

        imvTicket?.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_ticket_failure))
        supportActionBar?.title = getString(R.string.booking_failure)
        txvBookingStatus?.setTextColor(colorError)
        crvBorder?.setCardBackgroundColor(colorError)
        txvBookingStatus?.text = getString(R.string.booking_failure)
        txvBookingMessage?.text = getString(R.string.booking_failure_message)
        txvBookingSuccessMessage?.viewGone()
        txvInfo?.text = getString(R.string.contact_yeti_for_support)
        btnAction?.text = getString(R.string.call_us_for_support)
        txvBookingDetails?.viewInVisible()
    }

    private fun onActionClicked() {
        // Only a success code opens the ticket download link. Every other code, including null,
        // opens the dialer with the response's contact number, or with a fixed fallback when the
        // response or its number is missing.
        when (successCode) {
            ApiConstants.paymentStatusSuccess -> {
                Utils.openWebPage(this, passengerUpdateResponse?.ticketDownloadLink)
            }
            ApiConstants.paymentStatusFail -> {
                Utils.openDialer(this, passengerUpdateResponse?.contactNo ?: "010000000")
            }
            ApiConstants.paymentStatusBookingFail -> {
                Utils.openDialer(this, passengerUpdateResponse?.contactNo ?: "010000000")
            }
            else -> {
                Utils.openDialer(this, passengerUpdateResponse?.contactNo ?: "010000000")
            }
        }
    }

    private fun navigateToBookingDetails() {
        startActivity(Intent(this, TicketDetailsActivity::class.java).apply {
            // Passes the stored response as is, so the details screen can receive null if no
            // verification result has arrived.
            putExtra("passengerResponse", passengerUpdateResponse)
        })
    }

    private fun navigateToSplash() {
        val intent = Intent(this, SplashActivity::class.java)
        // Together these flags clear the existing task and start the splash screen as the root of
        // a new one, so no earlier screen stays on the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP.or(Intent.FLAG_ACTIVITY_NEW_TASK).or(Intent.FLAG_ACTIVITY_CLEAR_TASK))
        startActivity(intent)
        // Finishing this activity as well makes sure the result screen cannot be returned to.
        finish()
    } 
    
    // back navigation is disabled on this screen
    override fun onBackPressed() {
        // Because super is not called, the system back key has no effect, and the home icon is the
        // only exit this screen offers.
        return
    }

}
