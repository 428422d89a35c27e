package com.ralbelor.yetiairlines.utils.listeners

// The passenger form's rows call the screen back through this.
interface PassengerDetailsListener {
    fun onContinueClicked()
    fun onPrefillClicked(position: Int, isChecked: Boolean)
    fun onPhoneClicked(position: Int)
    fun onNationalityClicked(position: Int, passengerPosition: Int? = null, type: String? = null)
    fun onDocumentTypeClicked(position: Int, passengerPosition: Int?, type: String?)
    fun onOthersClicked(position: Int)
}
