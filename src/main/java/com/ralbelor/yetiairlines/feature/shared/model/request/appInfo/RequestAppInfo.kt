/*
 * Carries an optional app version string, null unless set.
 */
package com.ralbelor.yetiairlines.feature.shared.model.request.appInfo

data class RequestAppInfo(
    var andriodAppVersion: String? = null
)
