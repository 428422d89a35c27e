/*
 * Every callback takes the row's position first, so the receiver knows which vehicle entry
 * changed. Text fields report edits and clearing through separate methods.
 */
package com.ralbelor.yetiairlines.utils.listeners

// A vehicle row calls its adapter back through this.
interface AddVehicleListener {
    fun onExpandCollapseClick(position: Int)
    fun setChecked(position: Int, checkStatus: Boolean?)
    fun onFromClicked(position: Int)
    fun onVehicleTypeClicked(position: Int, vehicleType: String?)
    fun onNumberOfVehiclesClicked(position: Int, numberOfVehicles: Int)
    fun onPickupAddressTextChange(position: Int, pickUpAddress: String?)
    fun onPickupAddressTextRemoved(position: Int)
    fun onMobileTextChange(position: Int, mobileNumber: String?)
    fun onMobileTextRemoved(position: Int)
}
