/*
 * Base view plus a back action, called after a successful update.
 */
package com.ralbelor.yetiairlines.feature.auth.profile

import com.ralbelor.yetiairlines.feature.shared.base.BaseView

interface ProfileView : BaseView {


    fun onBackPressed()

}
