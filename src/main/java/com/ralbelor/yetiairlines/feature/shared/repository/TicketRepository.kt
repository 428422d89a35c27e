/*
 * Turns the two ticket API calls into RxJava Singles that emit once. Each method passes the token
 * through formatToken, sends the request through getSubscription and subscribes to the result. It
 * then checks the response body's success field: only the value 1 counts as success. Any other
 * value, including a missing body, becomes an error built by getError from the HTTP code and error
 * body text. Network failures go through getError as well.
 */
package com.ralbelor.yetiairlines.feature.shared.repository

import com.ralbelor.yetiairlines.feature.shared.base.BaseRepository
import com.ralbelor.yetiairlines.feature.shared.model.response.myTickets.MyTickets
import com.ralbelor.yetiairlines.feature.shared.model.response.ticketDetails.TicketDetails
import com.ralbelor.yetiairlines.utils.extensions.formatToken
import com.ralbelor.yetiairlines.utils.extensions.getSubscription
import io.reactivex.Single

/**
 * Ticket requests
 */
object TicketRepository : BaseRepository() {

    /**
     * Get tickets by token
     */
    fun getTickets(token: String?, pageNumber: Int?): Single<List<MyTickets>> {
        return Single.create<List<MyTickets>> { emitter ->
            val subscription = getSubscription(
                apiService?.getTickets(
                    formatToken(token),
                    pageNumber
                )
            )
                ?.subscribe({ responseData ->
                    val response = responseData.body()
                    // A null body makes this check true, so an empty response is reported as an
                    // error, not as success.
                    if (response?.success != 1) {
                        emitter.onError(getError(responseData.code(), responseData.errorBody()?.string()))
                    } else {
                        val ticketList = response?.data
                        val pagination = response?.meta
                        ticketList?.forEach {
                            // Missing page values count as 0. For example, page 2 of 3 sets
                            // hasNext on every ticket in the page. Page 3 of 3, or missing meta,
                            // leaves the flag as the response set it.
                            if (pagination?.currentPage?:0 < (pagination?.lastPage?:0)){
                                it?.hasNext = true
                            }

                        }
                        // A successful response with no data gives an empty list rather than an
                        // error.
                        emitter.onSuccess(ticketList ?: emptyList())
                    }
                }, { throwable -> emitter.onError(getError(throwable)) })
            // Disposing the returned Single also disposes the inner request subscription.
            emitter.setDisposable(subscription)
        }

    }

    /**
     * Get ticket details
     */
    fun getTicketDetails(token: String?, pnrNo: String?): Single<TicketDetails> {
        return Single.create<TicketDetails> { emitter ->
            val subscription = getSubscription(
                apiService?.getTicketDetails(
                    formatToken(token),
                    pnrNo
                )
            )
                ?.subscribe({ responseData ->
                    val response = responseData.body()
                    if (response?.success != 1) {
                        emitter.onError(getError(responseData.code(), responseData.errorBody()?.string()))
                    } else {
                        // A successful response with no data gives a default TicketDetails instead
                        // of an error.
                        val ticketDetails = response?.data ?: TicketDetails()
                        emitter.onSuccess(ticketDetails)
                    }
                }, { throwable -> emitter.onError(getError(throwable)) })
            emitter.setDisposable(subscription)
        }

    }
}
