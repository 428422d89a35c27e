/*
 * Fetches one page of notifications as a Single, sending the token as given without formatToken
 * and passing transport failures on unwrapped, not through getError.
 */
package com.ralbelor.yetiairlines.feature.shared.repository

import com.ralbelor.yetiairlines.feature.shared.base.BaseRepository
import com.ralbelor.yetiairlines.feature.shared.model.response.notification.Notification
import com.ralbelor.yetiairlines.utils.extensions.getSubscription
import io.reactivex.Single

object NotificationRepository : BaseRepository() {

    fun getNotifications(token: String?,
                         pageNumber: Int): Single<List<Notification>> = Single.create { e ->
        getSubscription(apiService?.getNotifications(
                token = token,
                page = pageNumber
        ))?.subscribe({
            if (it.body()?.success == 1) {
                val data = it.body()?.data
                val meta = it.body()?.meta
                data?.let {
                    for (i in it) {
                        // The test ignores the item, so all items on a page are marked when more
                        // pages follow: page 2 of 5 marks all, page 5 of 5 marks none, and missing
                        // meta compares 0 < 0 and marks none.
                        if ((meta?.currentPage ?: 0) < (meta?.lastPage ?: 0)) i.hasNext = true
                    }
                }
               // A successful body with null data still succeeds, with an empty list.
               e.onSuccess(data ?: emptyList())
            }
            else e.onError(getError(it.code(), it.errorBody()?.string()))
        }, { e.onError(it) })
    }
}
