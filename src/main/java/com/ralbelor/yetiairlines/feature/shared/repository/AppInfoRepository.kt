/*
 * Wraps the app-info API call in an RxJava Single: the request object is serialized to JSON, sent
 * through apiService, and the reply is turned into either its AppInfo payload or an error.
 */
package com.ralbelor.yetiairlines.feature.shared.repository

import com.ralbelor.yetiairlines.feature.shared.base.BaseRepository
import com.ralbelor.yetiairlines.feature.shared.model.request.appInfo.RequestAppInfo
import com.ralbelor.yetiairlines.feature.shared.model.response.appInfo.AppInfo
import com.ralbelor.yetiairlines.utils.extensions.getSubscription
import com.ralbelor.yetiairlines.utils.extensions.toJson
import io.reactivex.Single

object AppInfoRepository : BaseRepository() {

    /**
     * The Single succeeds only when the body reports success 1 and carries data; any other reply,
     * including success 1 with null data, fails with an error built by AuthRepository.getError
     * from the HTTP code and error body.
     */
    fun getInfo(requestAppInfo: RequestAppInfo): Single<AppInfo> {
        return Single.create<AppInfo> { emitter ->
            apiService?.getInfo(requestAppInfo.toJson())
                    ?.getSubscription()
                    ?.subscribe({ response ->
                        if (response?.body()?.success == 1 && response.body()?.data != null) {
                            // The check above has confirmed data is non-null, so the payload
                            // itself is emitted.
                            emitter.onSuccess(response.body()?.data!!)
                        } else
                            emitter.onError(AuthRepository.getError(response.code(), response.errorBody()?.string()))
                    }
                        , { throwable ->
                            emitter.onError(AuthRepository.getError(throwable))
                        })
        }
    }

}
