/*
 * Reset screen contract; it adds nothing to BaseView.
 */
package com.ralbelor.yetiairlines.feature.auth.resetPassword

import com.ralbelor.yetiairlines.feature.shared.base.BaseView

interface ResetPasswordView : BaseView{

}
