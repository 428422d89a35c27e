/*
 * Pairs a list of dashboard sections with a list of destination matrices in one response object.
 */
package com.ralbelor.yetiairlines.feature.shared.model.response.dashboardResponse

import com.ralbelor.yetiairlines.feature.shared.model.response.dashboard.Dashboard
import com.ralbelor.yetiairlines.feature.shared.model.response.destination.DestinationMatrix

/**
 * Either list may be null, so readers must check both.
 */
data class DashboardResponse(
    val dashboardList: List<Dashboard>?,
    val destinationMatrixList: List<DestinationMatrix>?
)
