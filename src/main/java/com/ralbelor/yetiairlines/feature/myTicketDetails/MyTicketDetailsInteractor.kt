/*
 * Fetches one ticket's details by forwarding the token and PNR number to TicketRepository,
 * returning a Single that emits the details or an error.
 */
package com.ralbelor.yetiairlines.feature.myTicketDetails

import com.ralbelor.yetiairlines.feature.shared.base.BaseInteractor
import com.ralbelor.yetiairlines.feature.shared.model.response.ticketDetails.TicketDetails
import com.ralbelor.yetiairlines.feature.shared.repository.TicketRepository
import io.reactivex.Single

class MyTicketDetailsInteractor : BaseInteractor() {
    fun getTicketDetails(token: String, pnrNo: String?): Single<TicketDetails> {
        return TicketRepository.getTicketDetails(token, pnrNo)
    }
}
