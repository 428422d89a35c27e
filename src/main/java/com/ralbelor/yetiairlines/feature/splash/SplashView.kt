/*
 * Callbacks the splash presenter uses to give the screen app info and the country list, and to
 * report that FCM registration succeeded.
 */
package com.ralbelor.yetiairlines.feature.splash

import com.ralbelor.yetiairlines.feature.shared.base.BaseView
import com.ralbelor.yetiairlines.feature.shared.model.response.appInfo.AppInfo
import com.ralbelor.yetiairlines.feature.shared.model.response.country.Country

interface SplashView : BaseView {
    fun setInfoData(appInfo: AppInfo?)
    fun setCountries(countryList: List<Country>?)
    fun setFcmRegistered()
}
