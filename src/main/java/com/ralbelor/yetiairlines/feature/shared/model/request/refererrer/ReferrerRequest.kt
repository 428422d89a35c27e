package com.ralbelor.yetiairlines.feature.shared.model.request.refererrer

/**
 * The device details sent once after install, with the referrer code it was installed from.
 */
data class ReferrerRequest(
    val deviceId: String,
    val referrer: String,
    val device: String,
    val osVersion: String
)
