package com.ralbelor.yetiairlines.utils.extensions

import com.google.gson.Gson
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody
import java.util.concurrent.TimeUnit

// Lets the first event of each window (in milliseconds) through, so a double tap acts once.
fun <T> Observable<T>.throttle(window: Long = 500): Observable<T> = throttleFirst(window, TimeUnit.MILLISECONDS)

// Runs the request on the io threads and hands its result to the main thread.
fun <T> Single<T>.getSubscription(): Single<T> =
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

@JvmName("getSubscriptionOf")
fun <T> getSubscription(single: Single<T>?): Single<T>? = single?.getSubscription()

val <T> Single<T>?.subscription: Single<T>?
    @JvmName("subscriptionOf") get() = this?.getSubscription()

// The stored token already carries its type; a missing one is sent as an empty header.
fun String?.formatToken(): String = this ?: ""

@JvmName("formatTokenOf")
fun formatToken(token: String?): String = token.formatToken()

// The object as a JSON request body.
fun Any?.toJson(): RequestBody =
    RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(this))
