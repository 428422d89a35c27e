/*
 * Sits between the splash presenter and the repositories, with each method returning a repository
 * Single. registerFcmTokenAndGetCountries zips FCM registration with the country fetch. It emits
 * only the country list, once both have succeeded, and it errors if either of them errors. The
 * other methods expose each repository call on its own.
 */
package com.ralbelor.yetiairlines.feature.splash

import com.ralbelor.yetiairlines.feature.shared.base.BaseInteractor
import com.ralbelor.yetiairlines.feature.shared.model.request.appInfo.RequestAppInfo
import com.ralbelor.yetiairlines.feature.shared.model.response.appInfo.AppInfo
import com.ralbelor.yetiairlines.feature.shared.model.response.country.Country
import com.ralbelor.yetiairlines.feature.shared.repository.AppInfoRepository
import com.ralbelor.yetiairlines.feature.shared.repository.CountryRepository
import com.ralbelor.yetiairlines.feature.shared.repository.FcmRepository

import io.reactivex.Single
import io.reactivex.functions.BiFunction

class SplashInteractor : BaseInteractor() {

    /**
     * The token goes only to the country request, and the userId only to the FCM registration; the
     * Unit that registration emits is discarded.
     */
    fun registerFcmTokenAndGetCountries(token: String?, userId: String?): Single<List<Country>> {
        return Single.zip(
            FcmRepository.registerFcmToken(userId),
            CountryRepository.getCountries(token),
            BiFunction { _: Unit, countries: List<Country> ->
                return@BiFunction countries
            })
    }
    /**
     * Fetches countries without registering FCM.
     */
    fun getCountries(token: String?): Single<List<Country>> =
        CountryRepository.getCountries(token)

    fun getAppInfo(requestAppInfo: RequestAppInfo): Single<AppInfo> =
        AppInfoRepository.getInfo(requestAppInfo)

    fun registerFcmToken(userId: String?): Single<Unit> =
        FcmRepository.registerFcmToken(userId)
}
