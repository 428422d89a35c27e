/*
 * Fronts the repositories for the "more" screen with RxJava Singles for the presenter to subscribe
 * to. getProfileAndLinks sends the profile and links requests with the same token and joins the
 * two results into one MoreResponse. The other methods pass single repository calls straight
 * through.
 */
package com.ralbelor.yetiairlines.feature.more

import com.ralbelor.yetiairlines.feature.shared.base.BaseInteractor
import com.ralbelor.yetiairlines.feature.shared.model.model.MoreResponse
import com.ralbelor.yetiairlines.feature.shared.model.response.links.Links
import com.ralbelor.yetiairlines.feature.shared.model.response.profile.Profile
import com.ralbelor.yetiairlines.feature.shared.repository.FcmRepository
import com.ralbelor.yetiairlines.feature.shared.repository.MoreRepository
import com.ralbelor.yetiairlines.feature.shared.repository.ProfileRepository
import io.reactivex.Single
import io.reactivex.functions.BiFunction

class MoreInteractor : BaseInteractor(){
    fun getMoreLinks(token:String):Single<Links>
            = MoreRepository.getLinks(token)

    /**
     * Single.zip emits only when both requests succeed; if either fails, the combined Single fails
     * and no partial MoreResponse is built.
     */
    fun getProfileAndLinks(token:String):Single<MoreResponse> = Single.zip(
            ProfileRepository.getProfile(token),
            MoreRepository.getLinks(token),
            BiFunction<Profile, Links, MoreResponse> { profile, links -> MoreResponse(profile,links) })

    fun getProfile(token:String):Single<Profile> = ProfileRepository.getProfile(token)
    fun unregisterUser(userId: String):Single<Any> = FcmRepository.unRegisterToken(userId)

}
