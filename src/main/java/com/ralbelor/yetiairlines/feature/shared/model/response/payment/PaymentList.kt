/*
 * Payment option data; the fields are nullable but have no defaults, so all six must be passed.
 */
package com.ralbelor.yetiairlines.feature.shared.model.response.payment

data class PaymentList(
        val id: Int?,
        val name: String?,
        val slug: String?,
        val imageUrl: String?,
        val clickLink: String?,
        val displayOrder: Int?
)
