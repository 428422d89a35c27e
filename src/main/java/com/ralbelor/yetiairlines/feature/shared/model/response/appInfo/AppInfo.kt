/*
 * Response model for the Android app's latest version, update message and update flags, each
 * defaulting to null.
 */
package com.ralbelor.yetiairlines.feature.shared.model.response.appInfo

data class AppInfo(
        val androidApplatestVersion: String? = null,
        val androidAppUpdateMessage: String? = null,
        val androidAppStrictUpdate: Boolean? = null,
        val androidAppHasUpdate: Boolean? = null
)
