/*
 * Paging details from a response; every field is nullable and may be absent.
 */
package com.ralbelor.yetiairlines.feature.shared.model.response.meta

data class Meta(
    val currentPage: Int?,
    val lastPage: Int?,
    val path: String?,
    val perPage : Int?,
    val total : Int?)
