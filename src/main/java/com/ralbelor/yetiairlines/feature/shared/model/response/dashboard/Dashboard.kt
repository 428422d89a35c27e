/*
 * Holds one dashboard section; every field has a default, so it can be built with no arguments.
 */
package com.ralbelor.yetiairlines.feature.shared.model.response.dashboard

data class Dashboard(
    val id : Int? = null,
    val type : String? = null,
    var displayOrder: Int? = null,
    var title: String? = null,
    var items : List<DashboardItems>? = null,
    var showSeeAllButton : Boolean = false
)
