/*
 * Fetches one page of the user's tickets by passing the token and page number straight to
 * TicketRepository, and returns its Single unchanged.
 */
package com.ralbelor.yetiairlines.feature.myTickets

import com.ralbelor.yetiairlines.feature.shared.base.BaseInteractor
import com.ralbelor.yetiairlines.feature.shared.model.response.myTickets.MyTickets
import com.ralbelor.yetiairlines.feature.shared.repository.TicketRepository
import io.reactivex.Single

class MyTicketsInteractor : BaseInteractor() {

    fun getMyTickets(token: String, pageNumber: Int): Single<List<MyTickets>> = TicketRepository.getTickets(token, pageNumber)

}
