package com.ralbelor.yetiairlines.feature.shared.model.response.base

import com.ralbelor.yetiairlines.feature.shared.model.response.meta.Meta

/**
 * The envelope of list answers; meta carries the paging of paged lists.
 */
data class BaseArrayResponse<T>(
    val success: Int? = null,
    val data: List<T>? = null,
    val meta: Meta? = null
)
