/*
 * Drives the "more" screen. attachView must run first, since moreInteractor stays null until then.
 * Each load gets a token, asks the interactor for data, fills the view and shows the progress bar
 * until the Single ends. Load subscriptions are kept in compositeDisposable.
 */
package com.ralbelor.yetiairlines.feature.more

import com.ralbelor.yetiairlines.feature.shared.base.BasePresenter
import com.ralbelor.yetiairlines.utils.extensions.subscription

class MorePresenter : BasePresenter<MoreView>() {
    private var moreInteractor:MoreInteractor? = null

    override fun attachView(view: MoreView) {
        super.attachView(view)
        // A new interactor is created on every attach.
        moreInteractor = MoreInteractor()
    }

    fun getProfileAndLinks() = ifViewAttached { view->
        view.showProgressBar()
        getToken().flatMap { token ->
            moreInteractor?.getProfileAndLinks(token)
        }?.subscribe(
                { response ->
                    view.populateUserView(response.profile)
                    view.populateView(response.links)
                    view.hideProgressBar()
                },
                {
                    // Any failure, including a failure of either zipped request, clears both the
                    // user and links sections instead of showing partial data.
                    view.populateUserView(null)
                    view.populateView(null)
                    view.hideProgressBar()
                }
        )?.let { compositeDisposable?.add(it) }
    }
    fun getMoreLinks() = ifViewAttached {view->
        view.showProgressBar()
        getToken().flatMap { token ->
            moreInteractor?.getMoreLinks(token)
        }?.subscribe(
                { links ->
                    view.populateUserView(null)
                    view.populateView(links)
                    view.hideProgressBar()
                },
                {
                    view.populateUserView(null)
                    view.populateView(null)
                    view.hideProgressBar()
                }
        )?.let { compositeDisposable?.add(it) }
    }
    fun unregisterUser(userId: String) = ifViewAttached { view->
        moreInteractor?.unregisterUser(userId)?.subscription?.subscribe(
                { view.doLogout() },
                { showMessageDialog(getDefaultError(), {}, {}) }
        )
    }
}
