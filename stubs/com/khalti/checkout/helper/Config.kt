// Stand-in for the Khalti checkout SDK's configuration, which no registry serves.
package com.khalti.checkout.helper

class Config private constructor(
        val productId: String,
        val amount: Long,
        val listener: OnCheckOutListener,
        val paymentPreferences: List<PaymentPreference>
) {
    class Builder(
            publicKey: String,
            private val productId: String,
            productName: String,
            private val amount: Long,
            private val listener: OnCheckOutListener
    ) {
        private var paymentPreferences = PaymentPreference.values().toList()

        fun paymentPreferences(paymentPreferences: List<PaymentPreference>) = apply { this.paymentPreferences = paymentPreferences }

        /** Extra data only travels to the merchant's records, which this stand-in has none of. */
        fun additionalData(additionalData: Map<String, Any>) = this

        fun build() = Config(productId, amount, listener, paymentPreferences)
    }
}
