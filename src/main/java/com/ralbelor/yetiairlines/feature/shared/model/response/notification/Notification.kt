/*
 * A notification entry from a response; every field but hasNext is nullable with a null default.
 */
package com.ralbelor.yetiairlines.feature.shared.model.response.notification

data class Notification(
    val id: Int? = null,
    val title: String? = null,
    val content: String? = null,
    val type: String? = null,
    val typeId: Int? = null,
    var link: String? = null,
    val imageUrl: String? = null,
    val createdDate: String? = null,
    val createdTime: String? = null,
    var cellType: String? = null,
    var hasNext : Boolean = false

)
