/*
 * Wraps three remote API calls in RxJava Singles. Each method opens Single.create, runs the
 * apiService call through the subscription extension, and forwards the outcome to the emitter. The
 * dashboard and destination-matrix loads treat an absent or empty data list as an error built from
 * the HTTP code and error body. The referrer call emits the response's success field as text. All
 * methods share apiService and getError from BaseRepository.
 */
package com.ralbelor.yetiairlines.feature.shared.repository

import com.ralbelor.yetiairlines.feature.shared.base.BaseRepository
import com.ralbelor.yetiairlines.feature.shared.model.request.refererrer.ReferrerRequest
import com.ralbelor.yetiairlines.feature.shared.model.response.dashboard.Dashboard
import com.ralbelor.yetiairlines.feature.shared.model.response.destination.DestinationMatrix
import com.ralbelor.yetiairlines.utils.extensions.formatToken
import com.ralbelor.yetiairlines.utils.extensions.subscription
import com.ralbelor.yetiairlines.utils.extensions.toJson

import io.reactivex.Single

object DashboardRepository : BaseRepository() {

    fun getDashboard(token: String?): Single<List<Dashboard>> {
        return Single.create { emitter ->
            apiService?.getDashboard(token.formatToken())
                    .subscription
                    ?.subscribe({
                        // A response whose data is missing or empty goes to onError with the
                        // status code and error body text, even when the call itself completed.
                        if (it.body()?.data.isNullOrEmpty()
                        ) emitter.onError(getError(it.code(), it.errorBody()?.string()))
                        else emitter.onSuccess(it.body()?.data ?: emptyList())
                    }, {
                        // Errors raised by the call itself go through the throwable overload of
                        // getError.
                        emitter.onError(getError(it))
                    })

        }
    }

    fun getDestinationsMatrix(token: String?): Single<List<DestinationMatrix>> {
        return Single.create { emitter ->
            apiService?.getDestinationMatrix(token.formatToken())
                    .subscription
                    ?.subscribe({
                        // Same empty-data rule as getDashboard: an empty matrix is reported as an
                        // error, not as an empty success.
                        if (it.body()?.data.isNullOrEmpty()
                        ) emitter.onError(getError(it.code(), it.errorBody()?.string()))
                        else emitter.onSuccess(it.body()?.data?: emptyList())
                    }, {
                        emitter.onError(getError(it))
                    })

        }
    }

    fun sendReferrerCode(referrerRequest: ReferrerRequest): Single<String> {
        return Single.create { emitter ->
            apiService?.sendReferrerAndDeviceDetails(referrerRequest.toJson())
                .subscription
                ?.subscribe({
                    // Emits success in its string form without checking its value, unlike the two
                    // list calls above.
                    emitter.onSuccess(it.success.toString())
                }, {
                    emitter.onError(getError(it))
                })
        }
    }
}
