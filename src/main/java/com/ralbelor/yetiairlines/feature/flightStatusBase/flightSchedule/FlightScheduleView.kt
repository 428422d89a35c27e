/*
 * Contract the schedule presenter drives: populateView gets the mapped rows, and showNoFlightView
 * handles failures that are not network errors.
 */
package com.ralbelor.yetiairlines.feature.flightStatusBase.flightSchedule

import com.ralbelor.yetiairlines.feature.shared.base.BaseView
import com.ralbelor.yetiairlines.feature.shared.model.model.FlightStatusModel

interface FlightScheduleView : BaseView {
    fun populateView(flightScheduleList: List<FlightStatusModel>?)
    fun showNoFlightView()
}
