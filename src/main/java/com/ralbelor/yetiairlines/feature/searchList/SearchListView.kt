/*
 * Callbacks the search list presenter drives: open passenger details with a passenger and a
 * profile (null for guest logins), show flight results, and remove the bottom sheet peek after a
 * failed search.
 */
package com.ralbelor.yetiairlines.feature.searchList

import com.ralbelor.yetiairlines.feature.shared.base.BaseView
import com.ralbelor.yetiairlines.feature.shared.model.response.passenger.Passenger
import com.ralbelor.yetiairlines.feature.shared.model.response.profile.Profile
import com.ralbelor.yetiairlines.feature.shared.model.response.searchFlights.SearchFlights

interface SearchListView : BaseView {
    fun goToPassengerDetails(passenger: Passenger?, profile: Profile?)
    fun setFlightList(flights: SearchFlights?)
    fun removeBottomSheetPeek()
}
