/*
 * A thin layer that passes dashboard and flight-search calls through to DashboardRepository and
 * SearchFlightRepository. Each method returns the repository's Single without changing it, except
 * getDataForDashboard, which merges two requests into one response object.
 */
package com.ralbelor.yetiairlines.feature.dashboard

import com.ralbelor.yetiairlines.feature.shared.base.BaseInteractor
import com.ralbelor.yetiairlines.feature.shared.model.request.refererrer.ReferrerRequest
import com.ralbelor.yetiairlines.feature.shared.model.request.searchFlights.SearchRequest
import com.ralbelor.yetiairlines.feature.shared.model.response.dashboard.Dashboard
import com.ralbelor.yetiairlines.feature.shared.model.response.dashboardResponse.DashboardResponse
import com.ralbelor.yetiairlines.feature.shared.model.response.destination.DestinationMatrix
import com.ralbelor.yetiairlines.feature.shared.model.response.searchFlights.SearchFlights
import com.ralbelor.yetiairlines.feature.shared.repository.DashboardRepository
import com.ralbelor.yetiairlines.feature.shared.repository.SearchFlightRepository
import io.reactivex.Single
import io.reactivex.functions.BiFunction

class DashboardInteractor : BaseInteractor() {
    fun getDataForDashboard(token: String): Single<DashboardResponse> {
        // zip subscribes to both requests and emits one DashboardResponse only after both succeed;
        // if either fails, the combined Single fails and the other result is dropped.
        return Single.zip(DashboardRepository.getDashboard(token),DashboardRepository.getDestinationsMatrix(token),BiFunction<List<Dashboard>,List<DestinationMatrix>,DashboardResponse>{
            dashboardList,destinationMatrixList -> DashboardResponse(dashboardList,destinationMatrixList)
        })
    }

    /**
     * Fetches only the destination matrix, without the dashboard list that getDataForDashboard
     * pairs it with.
     */
    fun getDestinations(token: String): Single<List<DestinationMatrix>> {
        return DashboardRepository.getDestinationsMatrix(token)
    }

    fun getDestinationImage(token:String, destination: String?) : Single<String>{
        return SearchFlightRepository.getDestinationImage(token = token, destination = destination)
    }

    fun searchFlights(token: String, searchRequest: SearchRequest?): Single<SearchFlights>{
        return SearchFlightRepository.searchFlights(token,searchRequest)
    }

    /**
     * Unlike the other calls here, this one takes no token and sends only the request object.
     */
    fun sendReferrerCode(referrerRequest: ReferrerRequest): Single<String>{
        return DashboardRepository.sendReferrerCode(referrerRequest)
    }
}
