/*
 * Names of the stored preference entries, covering auth tokens, login flags, referrer data and
 * whether the walkthrough was seen, plus the names of two preference files.
 */
package com.ralbelor.yetiairlines.utils.constants

object PreferenceConstants {
    const val accessToken = "accessToken"
    const val tokenType = "tokenType"
    const val refreshToken = "refreshToken"
    const val expiresIn = "expiresIn"
    const val isLoggedIn = "isLoggedIn"
    const val userId = "userId"
    const val isFcmTokenRegistered = "isFcmTokenRegistered"
    const val toSendReferrer = "toSendReferrer"
    const val referrerCode = "referrerCode"
    const val walkThroughSeen = "walkThroughSeen"
    /**
     * These two names are files, not keys; an entry written to one file cannot be read from the
     * other.
     */
    const val mainPreferenceName = "Yeti-Main-Preference"
    const val preferenceName = "Yeti-Preference"


    const val loginTime = "loginTime"
    const val isGuestLogin = "isGuestLogin"
}
