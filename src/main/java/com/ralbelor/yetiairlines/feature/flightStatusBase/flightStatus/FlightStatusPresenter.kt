/*
 * Loads flight status for an origin and destination pair, converts the results into display models
 * and drives the view through its progress, error and empty states. attachView creates the
 * interactor, so getFlightStatus depends on attachView having run first. A request first gets a
 * token from the base presenter and then passes it to the interactor in a single reactive chain.
 * The resulting subscription is added to the base presenter's compositeDisposable.
 */
package com.ralbelor.yetiairlines.feature.flightStatusBase.flightStatus

import com.ralbelor.yetiairlines.feature.flightStatusBase.container.BaseFlightStatusInteractor
import com.ralbelor.yetiairlines.feature.shared.base.BasePresenter
import com.ralbelor.yetiairlines.feature.shared.model.model.FlightStatusModel
import com.ralbelor.yetiairlines.feature.shared.model.response.flightStatus.FlightStatus
import com.ralbelor.yetiairlines.utils.enums.ErrorEnum

import java.io.IOException

class FlightStatusPresenter : BasePresenter<FlightStatusView>() {

    /**
     * Replaced with a new instance on every attachView call.
     */
    private var baseFlightStatusInteractor: BaseFlightStatusInteractor? = null

    override fun attachView(view: FlightStatusView) {
        super.attachView(view)
        baseFlightStatusInteractor = BaseFlightStatusInteractor()
    }

    fun getFlightStatus(origin: String?, destination: String?) {
        // Nothing is requested unless a view is attached, because every callback below updates the
        // view.
        ifViewAttached { view ->
            view.showProgressBar()
            // The token call must finish before the flight query starts, because flatMap feeds its
            // result into the interactor call.
            getToken()
                    .flatMap { token ->
                        baseFlightStatusInteractor?.getFlightStatus(token, origin, destination)
                    }
                    .subscribe({ flightStatusList ->
                        view.hideErrorView()
                        view.populateView(updateDataForView(flightStatusList))
                        view.hideProgressBar()
                    }) { e ->
                        view.hideProgressBar()
                        // Network failures offer a retry; anything else means no flights were found
                        if (e is IOException) view.showErrorView(ErrorEnum.NoWifi) { getFlightStatus(origin, destination) } else
                            view.showNoFlightView()
                    }
                    .let { compositeDisposable?.add(it) }
        }
    }

    /**
     * Produces one model per input item, in the same order, and returns an empty list for empty
     * input; for example, origin "A" and destination "B" give flightFull "A to B".
     */
    fun updateDataForView(flightStatusList: List<FlightStatus>): List<FlightStatusModel> {
        val list = arrayListOf<FlightStatusModel>()
        flightStatusList.forEach {
            list.add(
                    FlightStatusModel(
                            flightSymbol = it.sector,
                            flightFull = it.origin + " to " + it.destination,
                            flightStatus = it.status,
                            flightEstimatedTimeTitle = "Estimated Time",
                            flightEstimatedTime = it.time,
                            flightRevisedTimeTitle = "Revised Time",
                            flightRevisedTime = it.revisedTime,
                            flightNumber = it.flightNo,
                            statusReasons = it.statusReasons
                    )
            )
        }
        return list
    }
}
