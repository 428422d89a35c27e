/*
 * Drives the vehicle screen: each public action runs only while a VehicleView is attached, shows a
 * progress indicator, chains getToken() into a VehicleInteractor call, and reports the result or
 * error back to the view. The interactor is created in attachView, so it exists for any action run
 * through ifViewAttached. Subscriptions are added to the compositeDisposable from the base
 * presenter. updateVehicles first validates the request locally and sends nothing if a selected
 * leg is incomplete.
 */
package com.ralbelor.yetiairlines.feature.vehicle

import android.content.Context
import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.shared.base.BasePresenter
import com.ralbelor.yetiairlines.feature.shared.model.request.vehicle.AddVehicleRequest
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

class VehiclePresenter : BasePresenter<VehicleView>() {

    /**
     * Created anew on every attachView, replacing any earlier instance; the flatMap lambdas reach
     * it through safe calls.
     */
    private var vehicleInteractor: VehicleInteractor? = null
    override fun attachView(view: VehicleView) {
        super.attachView(view)

        vehicleInteractor = VehicleInteractor()
    }

    /**
     * Null track ids are sent as empty strings, and the token emitted by getToken() is passed as
     * the last argument to the interactor. The progress bar is hidden on both success and failure.
     */
    fun getVehicleDetails(bookingTrackId: String?, sessionTrackId: String?) {
        ifViewAttached(object : MvpBasePresenter.ViewAction<VehicleView> {
            override fun run(view: VehicleView) {
                view.showProgressBar()
                val singleVehicleDetails = getToken()
                        .flatMap {
                            vehicleInteractor?.getVehicleDetails(bookingTrackId ?: "", sessionTrackId ?: "", it)
                        }
                val disposable = singleVehicleDetails?.subscribe(
                        { vehicleDetails ->
                            view.populateView(vehicleDetails)
                            view.hideProgressBar()
                        },
                        {
                            view.hideProgressBar()
                            showErrorView(it) {}
                        }
                )

                // Only a non-null subscription is registered, keeping it in compositeDisposable
                // alongside the presenter's other subscriptions.
                if (disposable != null) {
                    compositeDisposable?.add(disposable)
                }
            }
        })
    }

    /**
     * Validation runs before any loading indicator or request, so an invalid form only produces a
     * message dialog. On success the update response is handed to navigateToConfirmBooking.
     */
    fun updateVehicles(context: Context?, addVehicleRequest: AddVehicleRequest) {
        ifViewAttached(object : MvpBasePresenter.ViewAction<VehicleView> {
            override fun run(view: VehicleView) {
                if (!isValid(context = context, addVehicleRequest = addVehicleRequest, view = view))
                    return
                view.showLoading(R.string.updating_your_vehicles)
                val singleUpdatedVehicle = getToken()
                        .flatMap {
                            vehicleInteractor?.updateVehicle(addVehicleRequest, it)
                        }

                singleUpdatedVehicle?.subscribe(
                        {
                            view.hideLoading()
                            view.navigateToConfirmBooking(it)
                        },
                        {
                            view.hideLoading()
                            showErrorView(it) {}
                        }
                )?.let { compositeDisposable?.add(it) }
            }
        })
    }

    /**
     * A null bookingId is passed through unchanged. On success the view is finished; on failure
     * the loading indicator is hidden and the error is shown.
     */
    fun deleteVehicles(bookingId: Int?) {
        ifViewAttached(object : MvpBasePresenter.ViewAction<VehicleView> {
            override fun run(view: VehicleView) {
                view.showLoading(R.string.removing_your_vehicles)
                val singleDeleteVehicle = getToken()
                        .flatMap { vehicleInteractor?.deleteVehicles(bookingId, it) }
                singleDeleteVehicle?.subscribe(
                        {
                            view.hideLoading()
                            view.finish()
                        },
                        {
                            view.hideLoading()
                            showErrorView(it) {}
                        }
                )?.let { compositeDisposable?.add(it) }

            }
        })
    }

    /**
     * Checks the four legs in a fixed order (departure pickup, departure drop-off, arrival pickup,
     * arrival drop-off) and stops at the first problem, showing one dialog and returning false. A
     * leg is checked only when its flag is exactly true, so null counts as not selected. For each
     * selected leg the place must be non-blank before the vehicle type id is checked. For example,
     * with fromSelected = true and fromPlace = "  ", the place check fails and fromVehicleTypeId
     * is never examined.
     */
    private fun isValid(context: Context?, addVehicleRequest: AddVehicleRequest, view: VehicleView): Boolean {
        addVehicleRequest.apply {
            if (fromSelected == true) {
                if (fromPlace.isNullOrBlank()) {
                    // Without a context the dialog text falls back to an empty string.
                    view.showMessageDialog(context?.getString(R.string.error_select_your, context.getString(R.string.pickup_location), context.getString(R.string.departure))
                            ?: "")
                    return false
                }
                if (fromVehicleTypeId == null) {
                    view.showMessageDialog(context?.getString(R.string.error_select_your, context.getString(R.string.vehicle_type), context.getString(R.string.departure_pickup_location))
                            ?: "")
                    return false
                }
            }
            if (toSelected == true) {
                if (toPlace.isNullOrBlank()) {
                    view.showMessageDialog(context?.getString(R.string.error_select_your, context.getString(R.string.drop_off_location), context.getString(R.string.departure))
                            ?: "")
                    return false
                }
                if (toVehicleTypeId == null) {
                    view.showMessageDialog(context?.getString(R.string.error_select_your, context.getString(R.string.vehicle_type), context.getString(R.string.departure_drop_off_location))
                            ?: "")
                    return false
                }
            }
            if (returnFromSelected == true) {
                if (returnFromPlace.isNullOrBlank()) {
                    view.showMessageDialog(context?.getString(R.string.error_select_your, context.getString(R.string.pickup_location), context.getString(R.string.arrival))
                            ?: "")
                    return false
                }
                if (returnFromVehicleTypeId == null) {
                    view.showMessageDialog(context?.getString(R.string.error_select_your, context.getString(R.string.vehicle_type), context.getString(R.string.arrival_pickup_location))
                            ?: "")
                    return false
                }
            }
            if (returnToSelected == true) {
                if (returnToPlace.isNullOrBlank()) {
                    view.showMessageDialog(context?.getString(R.string.error_select_your, context.getString(R.string.drop_off_location), context.getString(R.string.arrival))
                            ?: "")
                    return false
                }
                if (returnToVehicleTypeId == null) {
                    view.showMessageDialog(context?.getString(R.string.error_select_your, context.getString(R.string.vehicle_type), context.getString(R.string.arrival_drop_off_location))
                            ?: "")
                    return false
                }

            }
        }
        // Reached when no selected leg is missing a place or vehicle type, including when no leg
        // is selected at all.
        return true
    }
}
