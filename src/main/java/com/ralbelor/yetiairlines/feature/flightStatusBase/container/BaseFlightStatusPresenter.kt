/*
 * The presenter for the flight container, which fetches the destination list and pushes it to the
 * view. attachView makes a new DashboardInteractor each time, so getDestinations only works once a
 * view has been attached. The call shows progress, takes a token from getToken and flat-maps it
 * into the interactor request. On success it hands the list to setDestinationMatrix, and on
 * failure it shows an error view that can retry. Either way the progress bar is hidden, and the
 * subscription is kept in compositeDisposable.
 */
package com.ralbelor.yetiairlines.feature.flightStatusBase.container

import com.ralbelor.yetiairlines.feature.dashboard.DashboardInteractor
import com.ralbelor.yetiairlines.feature.shared.base.BasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

class BaseFlightStatusPresenter : BasePresenter<BaseFlightStatusView>(){

    private var dashboardInteractor: DashboardInteractor? = null

    override fun attachView(view: BaseFlightStatusView) {
        super.attachView(view)
        dashboardInteractor = DashboardInteractor()
    }

    fun getDestinations(){
        // If no view is attached, nothing is requested and no progress is shown.
        ifViewAttached(object : MvpBasePresenter.ViewAction<BaseFlightStatusView>{
            override fun run(view: BaseFlightStatusView) {
                view.showProgressBar()
                getToken().flatMap {
                    dashboardInteractor?.getDestinations(it)
                }?.subscribe({
                    view.setDestinationMatrix(it)
                    view.hideProgressBar()
                }){
                    view.hideProgressBar()
                    // The retry runs all of getDestinations again, showing the progress bar and
                    // fetching a fresh token.
                    showErrorView(it){
                        getDestinations()
                    }
                }?.let { compositeDisposable?.add(it) }
            }

        })
    }

}
