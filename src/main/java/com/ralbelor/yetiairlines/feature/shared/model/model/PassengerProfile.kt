/*
 * Pairs a Passenger with a Profile as one read-only value, with generated equality over both.
 */
package com.ralbelor.yetiairlines.feature.shared.model.model

import com.ralbelor.yetiairlines.feature.shared.model.response.passenger.Passenger
import com.ralbelor.yetiairlines.feature.shared.model.response.profile.Profile

data class PassengerProfile(
        val passenger: Passenger,
        val profile: Profile
) {
}
