/*
 * Callbacks the sign-up presenter uses to switch pages and open login.
 */
package com.ralbelor.yetiairlines.feature.auth.signUp

import com.ralbelor.yetiairlines.feature.shared.base.BaseView

interface SignUpView : BaseView {
    fun moveToNextPage(fromView:String, showView: String)
    fun navigateToLogin()
}
