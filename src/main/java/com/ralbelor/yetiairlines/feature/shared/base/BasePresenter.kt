/*
 * Base MVP presenter for feature presenters, holding an interactor and a CompositeDisposable that
 * are created on attachView and disposed on detachView. getToken checks the view's login state,
 * token validity and refresh token. It then emits the stored token, refreshes it through the
 * interactor, emits an empty token, or shows a session-expired error that logs the user out. The
 * two error helpers pick between the view's error screen and its message dialog according to the
 * exception type. Each view interaction goes through ifViewAttached, so with no view attached
 * those calls do nothing.
 */
package com.ralbelor.yetiairlines.feature.shared.base

import com.ralbelor.yetiairlines.feature.shared.model.request.auth.refreshToken.RefreshTokenRequest
import com.ralbelor.yetiairlines.feature.shared.model.request.booking.cancel.CancelBookingRequest
import com.ralbelor.yetiairlines.utils.enums.ErrorEnum
import com.ralbelor.yetiairlines.utils.exception.GatewayTimeoutErrorException
import com.ralbelor.yetiairlines.utils.exception.InternalServerErrorException
import com.ralbelor.yetiairlines.utils.exception.ServiceUnavailableException
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.disposables.CompositeDisposable
import java.io.IOException

abstract class BasePresenter<V : BaseView> : MvpBasePresenter<V>() {
    /**
     * Null until attachView runs, so interactor calls made before that are skipped by the safe
     * calls.
     */
    private var baseInteractor: BaseInteractor? = null
    /**
     * A fresh instance is made on every attach because a disposed CompositeDisposable also
     * disposes anything added to it later; subclasses add their subscriptions here.
     */
    var compositeDisposable: CompositeDisposable? = null
        protected set

    override fun attachView(view: V) {
        super.attachView(view)
        baseInteractor = BaseInteractor()
        compositeDisposable = CompositeDisposable()
    }

    override fun detachView() {
        // Disposing before super.detachView stops pending callbacks before the view is released.
        compositeDisposable?.dispose()
        super.detachView()
    }

    fun getDefaultError(): Throwable = Throwable("Unexpected error occurred!")

    // Emits the stored token if valid, otherwise refreshes it or ends the session
    fun getToken(): Single<String> {
        return Single
            .create<String> { e ->
                ifViewAttached { view ->
                    if (view.getLoginState()
                        && view.isTokenValid() &&
                        view.getToken()
                            ?.isNullOrBlank() == false
                    ) {
                        // The check above has just found the token non-blank, so the empty
                        // fallback only satisfies the nullable type.
                        e.onSuccess(view.getToken() ?: "")
                    } else if (view.getRefreshToken()
                            ?.isNullOrBlank() == false
                    ) {
                        // Example: logged in with an expired token and refresh token "abc" leads
                        // here, and the emitter is finished by the refresh result.
                        doRefreshToken(e)

                    } else {
                        // Reached with no usable token and no refresh token: guests and logged-out
                        // users get an empty token, while a registered user gets the
                        // session-expired screen.
                        if (view.getLoginState()) {
                            if (view.isGuestLogin()) {
                                e.onSuccess("")
                            } else {
                                // No value or error is emitted on this path; the flow ends with
                                // the logout offered by the error view.
                                view.hideLoading()
                                view.showErrorView(ErrorEnum.SessionExpired) {
                                    view.logout()
                                }
                            }
                        } else {
                            e.onSuccess("")
                        }
                    }
                }
            }
    }

    /**
     * This subscription is tied to the emitter, so disposing the token Single, as detaching the
     * view does, cancels it.
     */
    private fun doRefreshToken(emitter: SingleEmitter<String>) {
        ifViewAttached { view ->
            emitter.setDisposable(baseInteractor?.doRefreshToken(RefreshTokenRequest(view.getRefreshToken()))
                ?.subscribe({ login ->
                    view.saveToken(login)
                    // The token is read back from the view after saveToken, so the emitted value
                    // is whatever the view stored from the login response.
                    emitter.onSuccess(view.getToken() ?: "")
                }, {
                    // Any refresh failure, network errors included, is treated as an expired
                    // session.
                    view.hideLoading()
                    view.showErrorView(ErrorEnum.SessionExpired) {
                        view.logout()
                    }
                }))

        }
    }

    /**
     * Fire-and-forget: the subscription is not added to compositeDisposable, and any error goes to
     * the global RxJava handler set in the Application.
     */
    fun cancelBooking(bookingTrackId: String?, soapSession: String?) {
        baseInteractor?.cancelBooking(CancelBookingRequest(bookingTrackId, soapSession))
            ?.subscribe()
    }

    /**
     * Dispatches on the exception types produced by BaseRepository.getError: IOException shows the
     * no-wifi screen, and 500, 503 and 504 show their server message on the default error screen.
     * For 503 the button runs okAction without hiding the screen first. Any other throwable goes
     * to a message dialog.
     */
    fun showErrorView(throwable: Throwable, okAction: () -> Unit) {
        ifViewAttached { view ->
            when (throwable) {
                is IOException -> {
                    view.showErrorView(ErrorEnum.NoWifi) {
                        view.hideErrorView()
                        okAction()
                    }
                }
                is InternalServerErrorException -> {
                    view.showErrorView(
                        ErrorEnum.DefaultError,
                        throwable.localizedMessage
                    ) {
                        view.hideErrorView()
                        okAction()
                    }
                }
                is ServiceUnavailableException -> {
                    view.showErrorView(
                        ErrorEnum.DefaultError,
                        throwable.localizedMessage
                    ) {
                        okAction()
                    }
                }
                is GatewayTimeoutErrorException -> {
                    view.showErrorView(
                        ErrorEnum.DefaultError,
                        throwable.localizedMessage
                    ) {
                        view.hideErrorView()
                        okAction()
                    }
                }
                else -> {
                    // Example: a plain Throwable with a null message shows "Unexpected error
                    // occurred!" here.
                    view.showMessageDialog(throwable.localizedMessage ?: "Unexpected error occurred!") {
                        okAction()
                    }
                }
            }

        }
    }

    /**
     * Only an IOException gets the no-wifi screen, whose button runs btnAction. Every other error
     * opens a dialog that honours isCancelable and runs dialogAction.
     */
    fun showMessageDialog(
        throwable: Throwable,
        dialogAction: () -> Unit,
        btnAction: () -> Unit,
        isCancelable: Boolean = true
    ) {
        ifViewAttached { view ->
            when (throwable) {
                is IOException -> {
                    view.showErrorView(ErrorEnum.NoWifi) {
                        view.hideErrorView()
                        btnAction()
                    }
                }
                else -> {
                    // Unlike showErrorView, a null message falls back to an empty string here.
                    view.showMessageDialog(throwable.localizedMessage ?: "", isCancelable) {
                        dialogAction()
                    }
                }
            }

        }
    }

    // The error's own form of showMessageDialog: action runs from the dialog, onDismiss from the retry.
    fun Throwable.showMessageDialog(action: () -> Unit, onDismiss: () -> Unit) =
        this@BasePresenter.showMessageDialog(this, action, onDismiss)

}
