/*
 * Adds no members and uses only what BaseView declares.
 */
package com.ralbelor.yetiairlines.feature.auth.changePassword

import com.ralbelor.yetiairlines.feature.shared.base.BaseView

interface ChangePasswordView : BaseView {
}
