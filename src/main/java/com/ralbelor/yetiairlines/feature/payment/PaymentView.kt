/*
 * Receives the sorted payment list from the presenter; the list itself may be null.
 */
package com.ralbelor.yetiairlines.feature.payment

import com.ralbelor.yetiairlines.feature.shared.base.BaseView
import com.ralbelor.yetiairlines.feature.shared.model.response.payment.PaymentList

interface PaymentView: BaseView {
    fun populatePaymentList(paymentList: List<PaymentList>?)
}
