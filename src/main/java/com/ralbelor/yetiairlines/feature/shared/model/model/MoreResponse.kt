/*
 * Pairs an optional Profile with optional Links; both default to null, so either can be left out.
 */
package com.ralbelor.yetiairlines.feature.shared.model.model

import com.ralbelor.yetiairlines.feature.shared.model.response.links.Links
import com.ralbelor.yetiairlines.feature.shared.model.response.profile.Profile

data class MoreResponse(
    val profile: Profile? = null,
    val links: Links? = null
)
