/*
 * Pairs an FCM token with an id, supplying defaults for token, domain and client credentials.
 */
package com.ralbelor.yetiairlines.feature.shared.model.request.fcmToken

data class FcmTokenRequest(
    val fcmToken: String?,
    val id: String?,
    val token: String? = "YOUR_API_TOKEN",
    val domain: String? = "live",
    val clientId: Int = 2,
    val clientSecret: String = "YOUR_CLIENT_SECRET"
)
