/*
 * Adds no members to BaseView; the activity implements it.
 */
package com.ralbelor.yetiairlines.feature.auth.forgotPassword

import com.ralbelor.yetiairlines.feature.shared.base.BaseView

interface ForgotPasswordView : BaseView
