/*
 * Holds optional link strings for a secondary group of pages; every property defaults to null, so
 * a missing entry simply stays null.
 */
package com.ralbelor.yetiairlines.feature.shared.model.response.links

data class ImportantLinks(
    val hazardIdentification: String? = null,
    val fareStructure: String? = null,
    val cargo: String? = null,
    val cargoTracking: String? = null,
    val carriageCondition: String? = null,
    val extraBaggageCharges: String? = null,
    val cancelationAndRefund: String? = null,
    val travellersDetail: String? = null
)
