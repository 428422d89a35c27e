package com.ralbelor.yetiairlines.feature.myTickets

import com.ralbelor.yetiairlines.feature.shared.base.BaseView

/**
 * [MyTicketsView] populate data
 *
 */
interface MyTicketsView : BaseView {
    /**
     * method for populating data
     */
    fun populateData()
}
