// Stand-in for the Khalti checkout SDK, which no registry serves: answers unpaid.
package com.khalti.checkout.helper

import android.content.Context

/**
 * Nothing can be paid here: show() reports an error to the config's listener, unless [answer]
 * gives the paid result's data (amount, token, ...), which then goes to onSuccess.
 */
class KhaltiCheckOut(context: Context, private val config: Config) {

    fun show() {
        val paid = answer(config)
        if (paid == null) {
            config.listener.onError("checkout", mapOf("message" to "Payment is not available"))
        } else {
            config.listener.onSuccess(paid)
        }
    }

    companion object {
        /** The checkout's answer for a config: null is unpaid. Only a test sets another. */
        var answer: (Config) -> Map<String, Any>? = { null }
    }
}
