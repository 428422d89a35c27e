/*
 * Holds one entry of a dashboard section, with every field nullable.
 */
package com.ralbelor.yetiairlines.feature.shared.model.response.dashboard

/**
 * No field has a default, so each argument must be passed explicitly, even when it is null.
 */
data class DashboardItems(
         val id: Int?,
         val imageUrl: String?,
         val displayOrder: Int?,
         val linkClick: String?,
         val linkType: Int?,
         val departureTitle: String?,
         val departureTime: String?,
         val totalTime: String?,
         val destinationTitle: String?,
         val destinationTime: String?,
         val title: String?,
         val origin: String?,
         val destination: String?
)
