/*
 * Bundles shared link and contact strings into one data class, with SkyClub and ImportantLinks
 * nested as optional sub-groups.
 */
package com.ralbelor.yetiairlines.feature.shared.model.response.links

/**
 * All fields default to null; skyClub is a plain string while skyclub is the nested object, and
 * the two names differ only in letter case.
 */
data class Links(
    val privacyPolicy: String? = null,
    val aboutUs: String? = null,
    val liveChatLink: String? = null,
    val ticketStatus: String? = null,
    val webCheckIn: String? = null,
    val submitFeedback: String? = null,
    val faq: String? = null,
    val termsAndConditions: String? = null,
    val hazardIdentification: String? = null,
    val skyClub: String? = null,
    val ralbelor: String? = null,
    val facebook: String? = null,
    val facebookId: String? = null,
    val twitter: String? = null,
    val twitterId: String? = null,
    val youtube: String? = null,
    val linkedIn: String? = null,
    val website: String? = null,
    val contactNo: String? = null,
    val contactUs: String? = null,
    val skyclub: SkyClub? = null,
    val importantLinks: ImportantLinks? = null
)
