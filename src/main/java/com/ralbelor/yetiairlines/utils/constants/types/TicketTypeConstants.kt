/*
 * Pairs section IDs 7777 to 7779 with three capitalised type keys in the same order.
 */
package com.ralbelor.yetiairlines.utils.constants.types

object TicketTypeConstants {
    //sections
    const val sectionTitle = 7777
    const val sectionTickets = 7778
    const val sectionProgress = 7779

    //types
    const val typeTitle = "Title"
    const val typeTickets = "Tickets"
    const val typeProgress = "Progress"
}
