/*
 * Screen actions for auth: attaching login, going home and re-checking login state.
 */
package com.ralbelor.yetiairlines.feature.auth.container

import com.ralbelor.yetiairlines.feature.shared.base.BaseView

interface AuthView : BaseView {

    fun attachLogin(isFromSignUp: Boolean = false)

    fun navigateToHome()

    fun checkLoginState()
}
