package com.ralbelor.yetiairlines.feature.shared.model.response.base

/**
 * The envelope of every single-object answer. success is an integer (1 ok, 0 failed, 2 booking
 * failed after payment); every field defaults to null, so BaseResponse() is an empty answer.
 */
data class BaseResponse<T>(
    val success: Int? = null,
    val message: String? = null,
    val data: T? = null
)
