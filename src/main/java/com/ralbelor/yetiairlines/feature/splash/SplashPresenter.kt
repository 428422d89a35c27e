/*
 * Drives the splash screen. While a view is attached, each method subscribes to an interactor
 * request and passes the result to the view, and the subscription is kept in compositeDisposable.
 */
package com.ralbelor.yetiairlines.feature.splash

import com.ralbelor.yetiairlines.feature.shared.base.BasePresenter
import com.ralbelor.yetiairlines.feature.shared.model.request.appInfo.RequestAppInfo

class SplashPresenter : BasePresenter<SplashView>() {

    private var splashInteractor: SplashInteractor? = null

    override fun attachView(view: SplashView) {
        super.attachView(view)
        // Created here, so the methods below have an interactor only after attachView has run.
        splashInteractor = SplashInteractor()
    }

    fun registerFcmTokenAndGetCountries() {
        ifViewAttached { view ->
            getToken().flatMap {
                // The token emitted by getToken is sent along with the view's app user id.
                return@flatMap splashInteractor?.registerFcmTokenAndGetCountries(it, view.getAppUserId())
            }
                    ?.subscribe({
                        view.setFcmRegistered()
                        view.setCountries(it)
                    }) {
                        // On failure, the error view's retry action re-runs this whole method,
                        // calling getToken again.
                        showErrorView(it) { registerFcmTokenAndGetCountries() }
                    }
                    ?.let { compositeDisposable?.add(it) }
        }
    }

    fun getCountries() {
        ifViewAttached { view ->
            getToken().flatMap {
                return@flatMap splashInteractor?.getCountries(it)
            }
                    ?.subscribe({ view.setCountries(it) }) {
                        showErrorView(it) { getCountries() }
                    }
                    ?.let { compositeDisposable?.add(it) }
        }
    }

    fun getAppInfo(requestAppInfo: RequestAppInfo) {
        // This request needs no token, and its error action closes the view instead of retrying.
        ifViewAttached { view ->
            splashInteractor?.getAppInfo(requestAppInfo)
                    ?.subscribe({ view.setInfoData(it) }) { showErrorView(it) { view.finish() } }
                    ?.let { compositeDisposable?.add(it) }
        }
    }
}
