/*
 * Exposes flight search and destination image lookups as RxJava Singles. Both methods subscribe to
 * the API call through the subscription extension. They emit the body's data when its success
 * field equals 1. Otherwise they emit an error that getError builds from either the HTTP status
 * code and error body or the thrown exception.
 */
package com.ralbelor.yetiairlines.feature.shared.repository

import com.ralbelor.yetiairlines.feature.shared.base.BaseRepository
import com.ralbelor.yetiairlines.feature.shared.model.request.searchFlights.SearchRequest
import com.ralbelor.yetiairlines.feature.shared.model.response.searchFlights.SearchFlights
import com.ralbelor.yetiairlines.utils.extensions.formatToken
import com.ralbelor.yetiairlines.utils.extensions.subscription

import io.reactivex.Single

object SearchFlightRepository : BaseRepository() {

    fun searchFlights(token: String?, searchRequest: SearchRequest?): Single<SearchFlights> {
        return Single.create {

            // Each SearchRequest field goes in as a separate argument, and a null request sends
            // null for all of them. Unlike the image lookup, the token is passed as given, without
            // formatToken.
            apiService?.searchFlight(token, searchRequest?.tripType, searchRequest?.departure
                    , searchRequest?.destination, searchRequest?.departureDate, searchRequest?.returnDate, searchRequest?.nationalityCode, searchRequest?.adult, searchRequest?.child, searchRequest?.promoCode)
                    .subscription
                    ?.subscribe({ response ->
                        if (response.body()?.success == 1) {
                            // A success body with null data emits an empty SearchFlights() rather
                            // than failing.
                            it.onSuccess(response.body()?.data ?: SearchFlights())
                        } else {
                            it.onError(getError(response.code(), response.errorBody()?.string()))
                        }
                    }, { throwable ->
                        it.onError(getError(throwable))
                    })
        }
    }

    fun getDestinationImage(token: String?, destination: String?): Single<String> {
        return Single.create {

            apiService?.getDestinationImage(token.formatToken(), destination)
                    .subscription?.subscribe({ response ->
                        if (response.body()?.success == 1) {
                            // A success with no data or no imageUrl emits an empty string, not an
                            // error.
                            it.onSuccess(response.body()?.data?.imageUrl ?: "")
                        } else {
                            it.onError(getError(response.code(), response.errorBody()?.string()))
                        }
                    }, { throwable ->
                        it.onError(getError(throwable))
                    })
        }
    }
}
