/*
 * The callbacks a dashboard screen implements so that presentation code can push onto it dashboard
 * items, the destination matrix, flight results, referrer and search state, and the search
 * animation.
 */
package com.ralbelor.yetiairlines.feature.dashboard

import com.ralbelor.yetiairlines.feature.shared.base.BaseView
import com.ralbelor.yetiairlines.feature.shared.model.response.dashboard.Dashboard
import com.ralbelor.yetiairlines.feature.shared.model.response.destination.DestinationMatrix
import com.ralbelor.yetiairlines.feature.shared.model.response.searchFlights.SearchFlights

interface DashboardView: BaseView {
    fun populateView(dashboardList: List<Dashboard>?)
    fun setDestinationMatrix(destinationMatrixList: List<DestinationMatrix>?, originAndDestination: String)
    fun setFlightList(flights: SearchFlights?)
    fun toSendReferrerDetails(send: Boolean)
    fun setIsSearchingFlights(isSearching:Boolean)
    fun loadDestinationImage(imageUrl: String?)
    fun loadSearchAnimation()
    /**
     * Callers that omit time pass 1000.
     */
    fun hideSearchAnimation(time: Long = 1000)
}
