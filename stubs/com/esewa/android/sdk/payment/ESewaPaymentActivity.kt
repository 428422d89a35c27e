// Stand-in for the eSewa payment SDK's checkout screen, which no registry serves: answers unpaid.
package com.esewa.android.sdk.payment

import android.app.Activity
import android.content.Intent
import android.os.Bundle

/**
 * Takes the payment under "com.esewa.android.sdk.payment" and ends at once. Nothing can be paid
 * here, so it ends with RESULT_CANCELED unless [answer] gives a confirmation (JSON text), which it
 * then returns with RESULT_OK under "com.esewa.android.sdk.paymentConfirmation".
 */
class ESewaPaymentActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val payment = intent.getSerializableExtra("com.esewa.android.sdk.payment") as? ESewaPayment
        val confirmation = payment?.let(answer)
        if (confirmation == null) {
            setResult(RESULT_CANCELED)
        } else {
            setResult(RESULT_OK, Intent().putExtra("com.esewa.android.sdk.paymentConfirmation", confirmation))
        }
        finish()
    }

    companion object {
        /** The checkout's answer for a payment: null is unpaid. Only a test sets another. */
        var answer: (ESewaPayment) -> String? = { null }
    }
}
