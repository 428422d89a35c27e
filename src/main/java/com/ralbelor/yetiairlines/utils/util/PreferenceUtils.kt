/*
 * Keeps login tokens, session flags and app-wide flags in two private SharedPreferences files:
 * "Yeti-Preference" holds session values that clearAll wipes, and "Yeti-Main-Preference" holds
 * values that survive it. Each accessor takes a nullable Context, and safe calls turn a null
 * context into a skipped write or a fallback read value. saveToken writes the token parts together
 * with the current time, and getToken and isTokenValid read them back. Writes go through apply(),
 * so they reach disk in the background, although later reads in the same process already see them.
 */
package com.ralbelor.yetiairlines.utils.util

import android.content.Context
import android.content.SharedPreferences
import com.ralbelor.yetiairlines.feature.shared.model.response.auth.login.Login

/**
 * Preference file is where runtime shared variables are kept; it is emptied by [clearAll].
 *
 * Preference main is where persistent shared variables are kept.
 */

object PreferenceUtils {

    /**
     * Returns null for a null context, and that null passes through the safe calls in every
     * caller.
     */
    private fun getPreference(context: Context?): SharedPreferences? {
        return context?.getSharedPreferences("Yeti-Preference", Context.MODE_PRIVATE)
    }

    private fun getMainPreference(context: Context?): SharedPreferences? {
        return context?.getSharedPreferences("Yeti-Main-Preference", Context.MODE_PRIVATE)
    }

    fun clearAll(context: Context?) {
        // Touches only the session file, so userId, the referrer values and the FCM and
        // walkthrough flags in the main file remain.
        getPreference(context)?.edit()?.clear()?.apply()
    }

    fun saveToken(context: Context?, login: Login) {
        getPreference(context)?.edit()?.apply {
            putString("tokenType", login.tokenType)
            // isTokenValid adds this value to loginTime and compares the sum with
            // System.currentTimeMillis(), so it is read there as milliseconds.
            putLong("expiresIn", login.expiresIn?.toLong() ?: System.currentTimeMillis())
            putString("accessToken", login.accessToken)
            putString("refreshToken", login.refreshToken)
            // Start of the validity window that isTokenValid measures from.
            putLong("loginTime", System.currentTimeMillis())
        }?.apply()
    }

    fun getToken(context: Context?): String? {
        val type = getPreference(context)?.getString("tokenType", null)
        val token = getPreference(context)?.getString("accessToken", null)
        // Null when either part is blank; otherwise both parts are joined with one space.
        return if (type.isNullOrBlank() || token.isNullOrBlank()) {
            null
        } else {
            // For example, tokenType "Bearer" and accessToken "abc" give "Bearer abc".
            type + " " + token
        }
    }

    fun getRefreshToken(context: Context?): String {
        // Gives "" both when nothing was saved and when the context is null.
        return getPreference(context)?.getString("refreshToken", "") ?: ""
    }

    fun isTokenValid(context: Context?): Boolean {
        // A null context returns false; a missing key reads as 0.
        val loginTime: Long = getPreference(context)?.getLong("loginTime", 0) ?: return false
        val expiresIn: Long = getPreference(context)?.getLong("expiresIn", 0) ?: 0

        // For example, loginTime 1,000,000 and expiresIn 3,600,000 give 4,600,000, and the token
        // counts as valid while the clock is below that.
        val expiryDate = loginTime + expiresIn

        // Strictly greater, so the token is expired at the exact expiry instant; with nothing
        // saved the sum is 0 and the result is false.
        return expiryDate > System.currentTimeMillis()
    }

    /**
     * Kept in the session file, so clearAll resets it and getLoginState then reads false.
     */
    fun setLoginState(context: Context?, state: Boolean) {
        getPreference(context)?.edit()?.apply() {
            putBoolean("isLoggedIn", state)
        }?.apply()
    }

    fun getLoginState(context: Context?): Boolean {
        return getPreference(context)?.getBoolean("isLoggedIn", false) ?: false
    }


    fun isGuestLogin(context: Context?): Boolean {
        return getPreference(context)?.getBoolean("isGuestLogin", false) ?: false
    }

    /**
     * Also a session flag, which clearAll resets to false.
     */
    fun setGuestLogin(context: Context?, state: Boolean) {
        getPreference(context)?.edit()?.apply() {
            putBoolean("isGuestLogin", state)
        }?.apply()
    }

    fun isFcmTokenRegistered(context: Context?): Boolean {
        return getMainPreference(context)?.getBoolean("isFcmTokenRegistered", false) ?: false
    }

    /**
     * Kept in the main file, so it survives clearAll.
     */
    fun setFcmTokenRegistered(context: Context?, state: Boolean) {
        getMainPreference(context)?.edit()?.apply() {
            putBoolean("isFcmTokenRegistered", state)
        }?.apply()
    }

    fun getWalkThroughSeen(context: Context?): Boolean {
        return getMainPreference(context)?.getBoolean("walkThroughSeen", false) ?: false
    }

    fun setWalkThroughSeen(context: Context?, state: Boolean) {
        getMainPreference(context)?.edit()?.apply() {
            putBoolean("walkThroughSeen", state)
        }?.apply()
    }

    /**
     * Stored in the main file and read back by checkToSendReferrerDetails, which gives false until
     * this has been called.
     */
    fun toSendReferrerDetails(context: Context?, send: Boolean) {
        getMainPreference(context)?.edit()?.apply() {
            putBoolean("toSendReferrer", send)
        }?.apply()
    }

    fun checkToSendReferrerDetails(context: Context?): Boolean {
        return getMainPreference(context)?.getBoolean("toSendReferrer", false) ?: false
    }

    fun saveReferrerCode(context: Context?, referrer: String?) {
        getMainPreference(context)?.edit()?.apply() {
            putString("referrerCode", referrer)
        }?.apply()
    }

    fun getReferrerCode(context: Context?): String {
        return getMainPreference(context)?.getString("referrerCode", "")
            ?: "false"
    }

    fun saveUserId(context: Context?, userId: String?) {
        getMainPreference(context)?.edit()?.apply() {
            // A null id is stored as "", so getUserId returns "" both for a null save and for no
            // save at all.
            putString("userId", userId ?: "")
        }?.apply()
    }

    fun getUserId(context: Context?): String {
        return getMainPreference(context)?.getString("userId", "") ?: ""
    }

}
