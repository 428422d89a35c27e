/*
 * Loads ticket details for the view. It shows progress, obtains a token, then asks the interactor
 * for the ticket using that token. On success the view is populated and progress hidden. On
 * failure progress is hidden and an error view is shown whose retry repeats the same request.
 * attachView must run first, since it creates the interactor.
 */
package com.ralbelor.yetiairlines.feature.myTicketDetails

import com.ralbelor.yetiairlines.feature.shared.base.BasePresenter

class MyTicketDetailsPresenter : BasePresenter<MyTicketDetailsView>() {

    private var myTicketDetailsInteractor: MyTicketDetailsInteractor? = null

    override fun attachView(view: MyTicketDetailsView) {
        super.attachView(view)
        myTicketDetailsInteractor = MyTicketDetailsInteractor()
    }

    fun getTicketDetails(pnrNo: String?) {
        ifViewAttached {
            view ->
            view.showProgressBar()
            getToken().flatMap { token->
                myTicketDetailsInteractor?.getTicketDetails(token,pnrNo)
            }.subscribe({
                view.populateView(it)
                view.hideProgressBar()
            },{
                view.hideProgressBar()
                showErrorView(it){
                    getTicketDetails(pnrNo)
                }
            }).let { compositeDisposable?.add(it) }
        }
    }
}
