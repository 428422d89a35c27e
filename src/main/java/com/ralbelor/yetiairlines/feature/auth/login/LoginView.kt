/*
 * Login screen callbacks: fetch profile, record FCM registration, open home.
 */
package com.ralbelor.yetiairlines.feature.auth.login

import com.ralbelor.yetiairlines.feature.shared.base.BaseView

interface LoginView : BaseView {
    fun navigateToHome()
    fun getProfile()
    fun setFcmRegistered()
}
