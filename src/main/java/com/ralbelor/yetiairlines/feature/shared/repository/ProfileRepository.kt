/*
 * Wraps the profile fetch and edit API calls in RxJava Singles for callers. Each method formats
 * the token and subscribes to the call through the subscription extension. It then settles the
 * Single once. A body whose success field equals 1 emits its data. Any other response becomes an
 * error that getError builds from the status code and error body, and a thrown exception goes
 * through getError as well.
 */
package com.ralbelor.yetiairlines.feature.shared.repository

import com.ralbelor.yetiairlines.feature.shared.base.BaseRepository
import com.ralbelor.yetiairlines.feature.shared.model.request.auth.profile.EditProfileRequest
import com.ralbelor.yetiairlines.feature.shared.model.response.profile.Profile
import com.ralbelor.yetiairlines.utils.extensions.formatToken
import com.ralbelor.yetiairlines.utils.extensions.subscription
import com.ralbelor.yetiairlines.utils.extensions.toJson

import io.reactivex.Single

object ProfileRepository : BaseRepository() {

    fun getProfile(token: String?): Single<Profile> {
        return Single.create {
            apiService?.getUserProfile(token.formatToken()).subscription?.subscribe({ response ->
                if (response.body()?.success == 1) {
                    // A success body with null data still succeeds, emitting an empty Profile()
                    // instead of an error.
                    it.onSuccess(response.body()?.data ?: Profile())
                } else {
                    // A missing body also lands here, because a null success field never equals 1.
                    it.onError(getError(response.code(), response.errorBody()?.string()))
                }
            }, { throwable ->
                it.onError(getError(throwable))
            })
        }

    }

    fun updateProfile(token: String?, editProfileRequest: EditProfileRequest): Single<Profile> {
        return Single.create {
            apiService?.editProfile(token.formatToken(), editProfileRequest.toJson())
                    .subscription
                    ?.subscribe({ response ->
                        if (response.body()?.success == 1) {
                            // This uses the same rule as getProfile: it emits the profile returned
                            // in data, or an empty Profile() when data is null.
                            it.onSuccess(response.body()?.data ?: Profile())
                        } else {
                            it.onError(getError(response.code(), response.errorBody()?.string()))
                        }
                    }, { throwable ->
                        it.onError(getError(throwable))
                    })
        }

    }
}
