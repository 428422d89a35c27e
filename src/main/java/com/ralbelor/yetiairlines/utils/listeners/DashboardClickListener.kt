package com.ralbelor.yetiairlines.utils.listeners

// The dashboard's search widget and cards call the screen back through this.
interface DashboardClickListener {
    fun onDepartureClicked()
    fun onDestinationClicked()
    fun onDepartureUnselected()
    fun onDateClicked()
    fun onPassengerNationalityClicked()
    fun onSearchClicked()
    fun onSeeAllFlightScheduleClicked()
    fun openWebPage(url: String?)
    fun openPage(slug: String?)
}
