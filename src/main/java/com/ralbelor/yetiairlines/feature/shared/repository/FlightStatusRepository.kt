/*
 * Wraps two flight lookups on apiService, status by route and schedule by date and route, as
 * RxJava Singles. Each formats the token with formatToken, subscribes through getSubscription, and
 * turns the response into either a list or an error built by getError from the HTTP code and error
 * body, or from the thrown exception.
 */
package com.ralbelor.yetiairlines.feature.shared.repository

import com.ralbelor.yetiairlines.feature.shared.base.BaseRepository
import com.ralbelor.yetiairlines.feature.shared.model.response.flightStatus.FlightStatus
import com.ralbelor.yetiairlines.utils.extensions.formatToken
import com.ralbelor.yetiairlines.utils.extensions.getSubscription
import io.reactivex.Single

object FlightStatusRepository : BaseRepository() {

    fun getFlightStatus(token: String,
                        origin: String?,
                        destination: String?): Single<List<FlightStatus>> = Single.create { e ->

        getSubscription(apiService?.getFlightStatus(
                token = formatToken(token),
                origin = origin,
                destination = destination
        ))?.subscribe({
            // Only a non-null, non-empty data list counts as success, so an empty result goes to
            // the error branch with the response code even when the call itself succeeded.
            if (it.body()?.data?.isNullOrEmpty() == false) e.onSuccess(it.body()?.data
                    ?: emptyList())
            else e.onError(getError(it.code(), it.errorBody()?.string()))
        }, { e.onError(getError(it)) })
    }

    fun getFlightSchedule(token: String,
                          date: String?,
                          origin: String?,
                          destination: String?): Single<List<FlightStatus>> = Single.create { e ->

        getSubscription(apiService?.getFlightSchedule(
                token = formatToken(token),
                date = date,
                from = origin,
                to = destination
        ))?.subscribe({
            if (it.body()?.data?.isNullOrEmpty() == false) e.onSuccess(it.body()?.data
                    ?: emptyList())
            else e.onError(getError(it.code(), it.errorBody()?.string()))
        }, { e.onError(getError(it)) })
    }
}
