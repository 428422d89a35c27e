/*
 * Holds three optional link strings for the SkyClub group, each null unless given.
 */
package com.ralbelor.yetiairlines.feature.shared.model.response.links

data class SkyClub(
    val introduction: String? = null,
    val registration: String? = null,
    val login: String? = null
)
