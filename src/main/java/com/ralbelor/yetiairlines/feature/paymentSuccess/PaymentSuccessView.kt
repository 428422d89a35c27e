/*
 * Defines the screen the payment-success presenter drives, which, beyond BaseView, receives the
 * passenger update response to display.
 */
package com.ralbelor.yetiairlines.feature.paymentSuccess

import com.ralbelor.yetiairlines.feature.shared.base.BaseView
import com.ralbelor.yetiairlines.feature.shared.model.response.base.BaseResponse
import com.ralbelor.yetiairlines.feature.shared.model.response.passenger.PassengerUpdateResponse

interface PaymentSuccessView : BaseView {
    fun populateView(response: BaseResponse<PassengerUpdateResponse>)
}
