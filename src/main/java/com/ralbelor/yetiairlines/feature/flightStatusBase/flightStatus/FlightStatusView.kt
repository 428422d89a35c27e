/*
 * Declares the screen callbacks the flight status presenter uses to show results or an empty
 * result.
 */
package com.ralbelor.yetiairlines.feature.flightStatusBase.flightStatus

import com.ralbelor.yetiairlines.feature.shared.base.BaseView
import com.ralbelor.yetiairlines.feature.shared.model.model.FlightStatusModel

interface FlightStatusView : BaseView {
    fun populateView(flightStatusList: List<FlightStatusModel>?)
    fun showNoFlightView()
}
