// Stand-in for the eSewa payment SDK's configuration, which no registry serves: holds the merchant settings.
package com.esewa.android.sdk.payment

import java.io.Serializable

class ESewaConfiguration : Serializable {
    private var clientId: String? = null
    private var secretKey: String? = null
    private var environment: String? = null

    fun clientId(clientId: String) = apply { this.clientId = clientId }

    fun secretKey(secretKey: String) = apply { this.secretKey = secretKey }

    fun environment(environment: String) = apply { this.environment = environment }
}
