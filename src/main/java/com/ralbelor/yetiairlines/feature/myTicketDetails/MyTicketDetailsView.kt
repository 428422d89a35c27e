/*
 * Screen contract for ticket details, adding populateView to BaseView for delivering the loaded
 * ticket.
 */
package com.ralbelor.yetiairlines.feature.myTicketDetails

import com.ralbelor.yetiairlines.feature.shared.base.BaseView
import com.ralbelor.yetiairlines.feature.shared.model.response.ticketDetails.TicketDetails

interface MyTicketDetailsView : BaseView {
    fun populateView(ticketDetails: TicketDetails)
}
