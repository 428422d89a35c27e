/*
 * Declares how a flight status screen receives the destination matrix, which may be null.
 */
package com.ralbelor.yetiairlines.feature.flightStatusBase.container

import com.ralbelor.yetiairlines.feature.shared.base.BaseView
import com.ralbelor.yetiairlines.feature.shared.model.response.destination.DestinationMatrix

interface BaseFlightStatusView: BaseView {
    fun setDestinationMatrix(destinationMatrixList: List<DestinationMatrix>?)
}
