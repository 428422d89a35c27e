/*
 * Registers and unregisters this device's Firebase messaging token with a backend, with each
 * operation wrapped as an RxJava Single. Each public method first fetches the instance ID token
 * through a private helper. That helper calls back only with a non-blank token and otherwise fails
 * the emitter. The callback then posts a JSON FcmTokenRequest of token and user ID and maps the
 * HTTP response onto the Single. Non-successful responses become errors built by getError from
 * status code and error body, while transport failures pass through unchanged.
 */
package com.ralbelor.yetiairlines.feature.shared.repository

import com.ralbelor.yetiairlines.feature.shared.base.BaseRepository
import com.ralbelor.yetiairlines.feature.shared.model.request.fcmToken.FcmTokenRequest
import com.ralbelor.yetiairlines.utils.extensions.getSubscription
import com.ralbelor.yetiairlines.utils.extensions.toJson
import com.ralbelor.yetiairlines.utils.util.Logger
import com.google.firebase.iid.FirebaseInstanceId
import io.reactivex.Single
import io.reactivex.SingleEmitter

object FcmRepository : BaseRepository() {

    /**
     * The Single resolves only after both the asynchronous token lookup and the HTTP call finish,
     * emitting Unit when the server accepts the token.
     */
    fun registerFcmToken(userId: String?): Single<Unit> {
        return Single.create { e: SingleEmitter<Unit> ->
            getFcmToken(e) {
                // The endpoint is the "yetiairlines.server" system property with "registerToken"
                // appended, or the fixed fallback URL when the property is unset.
                getSubscription(apiService
                        ?.registerFcmToken(System.getProperty("yetiairlines.server")?.plus("registerToken") ?: "https://functions.example/registerToken",
                                getFcmTokenRequest(it, userId).toJson()))
                        ?.subscribe({
                            if (it.isSuccessful) {
                                e.onSuccess(Unit)
                            } else {
                                e.onError(getError(it.code(), it.errorBody()?.string()))
                            }
                        }, {
                            e.onError(it)
                        })
            }
        }
    }

    /**
     * Same flow as registerFcmToken, but it targets the unregister endpoint and emits 0 as Any on
     * success.
     */
    fun unRegisterToken(userId: String?): Single<Any> {
        return Single.create { e: SingleEmitter<Any> ->
            getFcmTokenUnreg(e) {
                getSubscription(apiService
                        ?.unregisterFcmToken(System.getProperty("yetiairlines.server")?.plus("unreigsterUser") ?: "https://functions.example/unreigsterUser",
                                getFcmTokenRequest(it, userId).toJson()))
                        ?.subscribe({
                            if (it.isSuccessful) {
                                e.onSuccess(0)
                            } else {
                                e.onError(getError(it.code(), it.errorBody()?.string()))
                            }
                        }, {
                            e.onError(it)
                        })
            }
        }
    }

    private fun getFcmToken(emitter: SingleEmitter<Unit>, onFcmTokenReceived: (fcmToken: String) -> Unit) {
        val instanceId = FirebaseInstanceId.getInstance()
        instanceId.instanceId
                .addOnCompleteListener {
                    // The error below is reached when the task failed or succeeded with a null or
                    // blank token; in the latter case exception is null, so the Throwable carries
                    // a null message.
                    if (it.isSuccessful) {
                        val token = it.result?.token
                        if (!token.isNullOrBlank()) {
                            Logger.d("FcmToken", token)
                            onFcmTokenReceived(token)
                            // Returning here skips the error signal, so the emitter receives
                            // exactly one outcome from this listener.
                            return@addOnCompleteListener
                        }
                    }
                    emitter.onError(Throwable(it.exception?.localizedMessage))
                }
    }

    /**
     * Mirrors getFcmToken but takes a SingleEmitter<Any>, so unRegisterToken can reuse the same
     * lookup.
     */
    private fun getFcmTokenUnreg(emitter: SingleEmitter<Any>, onFcmTokenReceived: (fcmToken: String) -> Unit) {
        val instanceId = FirebaseInstanceId.getInstance()
        instanceId.instanceId
                .addOnCompleteListener {
                    if (it.isSuccessful) {
                        val token = it.result?.token
                        if (!token.isNullOrBlank()) {
                            Logger.d("FcmToken", token)
                            onFcmTokenReceived(token)
                            return@addOnCompleteListener
                        }
                    }
                    emitter.onError(Throwable(it.exception?.localizedMessage))
                }
    }

    private fun getFcmTokenRequest(fcmToken: String, userId: String?) = FcmTokenRequest(
            fcmToken,
            userId
    )

}
