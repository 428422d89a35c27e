/*
 * Wraps the passenger and profile repository calls as RxJava Singles for the search list screen.
 * postPassenger returns only the created passenger. postPassengerAndGetProfile also fetches the
 * user's profile with the same token and pairs the two results into one PassengerProfile.
 */
package com.ralbelor.yetiairlines.feature.searchList

import com.ralbelor.yetiairlines.feature.shared.base.BaseInteractor
import com.ralbelor.yetiairlines.feature.shared.model.model.PassengerProfile
import com.ralbelor.yetiairlines.feature.shared.model.request.passenger.PassengerRequest
import com.ralbelor.yetiairlines.feature.shared.model.response.passenger.Passenger
import com.ralbelor.yetiairlines.feature.shared.model.response.profile.Profile
import com.ralbelor.yetiairlines.feature.shared.repository.PassengerRepository
import com.ralbelor.yetiairlines.feature.shared.repository.ProfileRepository
import io.reactivex.Single
import io.reactivex.functions.BiFunction

class SearchListInteractor : BaseInteractor() {
    fun postPassenger(token: String?, passengerRequest: PassengerRequest): Single<Passenger> {
        return PassengerRepository.postPassenger(token, passengerRequest)
    }

    fun postPassengerAndGetProfile(
        token: String?,
        passengerRequest: PassengerRequest
    ): Single<PassengerProfile> {
        // zip emits only after both Singles succeed; if either one errors, the combined Single
        // errors and any result already received is dropped.
        return Single.zip(
            PassengerRepository.postPassenger(token, passengerRequest),
            ProfileRepository.getProfile(token),
            BiFunction<Passenger, Profile, PassengerProfile> { passenger, profile -> PassengerProfile(passenger, profile) }
        )
    }
}
