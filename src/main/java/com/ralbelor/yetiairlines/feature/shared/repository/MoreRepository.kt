/*
 * Fetches the link set from apiService as a Single, with the token passed through formatToken.
 */
package com.ralbelor.yetiairlines.feature.shared.repository

import com.ralbelor.yetiairlines.feature.shared.base.BaseRepository
import com.ralbelor.yetiairlines.feature.shared.model.response.links.Links
import com.ralbelor.yetiairlines.utils.extensions.formatToken
import com.ralbelor.yetiairlines.utils.extensions.getSubscription
import io.reactivex.Single

object MoreRepository : BaseRepository() {

    fun getLinks(token: String?): Single<Links> = Single.create { e ->
        getSubscription(apiService?.getLinks(formatToken(token)))?.subscribe({
            // Success depends on the body's success flag being 1, not on the HTTP code, and a
            // successful body without data yields a default Links().
            if (it.body()?.success == 1) e.onSuccess(it.body()?.data ?: Links())
            else e.onError(getError(it.code(), it.errorBody()?.string()))
        }, { e.onError(getError(it)) })
    }

}
