/*
 * Fetches the country list with a formatted token and wraps the call in an RxJava Single that
 * emits the list or an error.
 */
package com.ralbelor.yetiairlines.feature.shared.repository

import com.ralbelor.yetiairlines.feature.shared.base.BaseRepository
import com.ralbelor.yetiairlines.feature.shared.model.response.country.Country
import com.ralbelor.yetiairlines.utils.extensions.formatToken
import com.ralbelor.yetiairlines.utils.extensions.getSubscription
import io.reactivex.Single

object CountryRepository : BaseRepository() {
    /**
     * Success requires a non-empty data list; an empty or missing list fails through getError with
     * the HTTP code and error body.
     */
    fun getCountries(token: String?): Single<List<Country>> {
        return Single.create<List<Country>> { emitter ->
            apiService?.getCountries(token.formatToken())
                    ?.getSubscription()
                    ?.subscribe(
                            { response ->
                                if (response?.body()?.data.isNullOrEmpty().not())
                                    // The empty-list fallback only satisfies the nullable type,
                                    // since data was already found non-empty.
                                    emitter.onSuccess(response.body()?.data ?: listOf())
                                else
                                    emitter.onError(getError(response.code(), response.errorBody()?.string()))
                            }
                    ) { throwable -> emitter.onError(getError(throwable)) }
        }
    }
}
