/*
 * Hands flight status and flight schedule queries straight to FlightStatusRepository and returns
 * its Single unchanged. The token must be non-null, while date, origin and destination may be null
 * and are passed through as given.
 */
package com.ralbelor.yetiairlines.feature.flightStatusBase.container

import com.ralbelor.yetiairlines.feature.shared.base.BaseInteractor
import com.ralbelor.yetiairlines.feature.shared.model.response.flightStatus.FlightStatus
import com.ralbelor.yetiairlines.feature.shared.repository.FlightStatusRepository
import io.reactivex.Single

class BaseFlightStatusInteractor : BaseInteractor() {


    fun getFlightStatus(token:String, origin:String?, destination:String?): Single<List<FlightStatus>>{
        return FlightStatusRepository.getFlightStatus(token,origin,destination)
    }

    fun getFlightSchedule(token:String,date:String?, origin:String?, destination:String?): Single<List<FlightStatus>>{
        return FlightStatusRepository.getFlightSchedule(token,date,origin,destination)
    }


}
