/*
 * Loads the flight schedule for a date and route and passes it to a FlightScheduleView. attachView
 * must run before getFlightSchedule, because it creates the interactor that the request goes
 * through. A token from getToken is chained into the schedule request, and the results are mapped
 * to FlightStatusModel rows for the view. On failure the view shows either a retry error or the
 * no-flight state.
 */
package com.ralbelor.yetiairlines.feature.flightStatusBase.flightSchedule

import com.ralbelor.yetiairlines.feature.flightStatusBase.container.BaseFlightStatusInteractor
import com.ralbelor.yetiairlines.feature.shared.base.BasePresenter
import com.ralbelor.yetiairlines.feature.shared.model.model.FlightStatusModel
import com.ralbelor.yetiairlines.feature.shared.model.response.flightStatus.FlightStatus
import com.ralbelor.yetiairlines.utils.enums.ErrorEnum

import java.io.IOException

class FlightSchedulePresenter : BasePresenter<FlightScheduleView>() {
    /**
     * Null until attachView creates it.
     */
    private var baseFlightStatusInteractor: BaseFlightStatusInteractor? = null

    override fun attachView(view: FlightScheduleView) {
        super.attachView(view)
        baseFlightStatusInteractor = BaseFlightStatusInteractor()
    }


    /**
     * Null arguments are passed unchanged to the interactor.
     */
    fun getFlightSchedule(date: String?, origin: String?, destination: String?) {
        ifViewAttached { view ->
            view.showProgressBar()

            // The token request runs first, and flatMap feeds its value into the schedule request.
            compositeDisposable?.add(getToken().flatMap {
                baseFlightStatusInteractor?.getFlightSchedule(it, date, origin, destination)
            }

                    .subscribe({ flightScheduleList ->
                        view.hideErrorView()
                        view.populateView(updateDataForView(flightScheduleList))
                        view.hideProgressBar()

                    }, {
                        view.hideProgressBar()
                        // Network failures offer a retry; anything else is treated as no flights
                        if (it is IOException) {
                            // The retry lambda calls getFlightSchedule again with the same
                            // arguments, so the progress bar reappears.
                            view.showErrorView(ErrorEnum.NoWifi) { getFlightSchedule(date, origin, destination) }
                        } else view.showNoFlightView()
                    }))
        }
    }

    /**
     * Builds one row per flight with fixed time labels. For example, origin KTM and destination
     * PKR give the title "KTM to PKR".
     */
    private fun updateDataForView(flightStatusList: List<FlightStatus>): MutableList<FlightStatusModel> {
        var list = mutableListOf<FlightStatusModel>()
        flightStatusList.forEach {
            list.add(FlightStatusModel(it.sector, "${it.origin} to ${it.destination}", null,
                    "Departure Time", it.departureTime,
                    "Arrival Time", it.arrivalTime, it.flightNo, it.statusReasons))
        }
        return list
    }

}
