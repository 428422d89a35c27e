// Stand-in for the eSewa payment SDK's payment request, which no registry serves.
package com.esewa.android.sdk.payment

import java.io.Serializable

class ESewaPayment(
        val amount: String,
        val productName: String,
        val productId: String,
        val callbackUrl: String
) : Serializable
