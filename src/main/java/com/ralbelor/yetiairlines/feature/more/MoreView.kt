/*
 * Rendering contract for the "more" presenter; null is passed when loading failed or, for the
 * profile, when it was not requested.
 */
package com.ralbelor.yetiairlines.feature.more

import com.ralbelor.yetiairlines.feature.shared.base.BaseView
import com.ralbelor.yetiairlines.feature.shared.model.response.links.Links
import com.ralbelor.yetiairlines.feature.shared.model.response.profile.Profile

interface MoreView : BaseView {
    fun doLogout()
    fun populateUserView(profile: Profile?)
    fun populateView(links: Links?)
}
