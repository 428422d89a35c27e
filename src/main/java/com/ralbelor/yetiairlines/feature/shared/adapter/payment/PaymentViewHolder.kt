/*
 * Looks up the card and image views of one payment row once, so PaymentAdapter can load the image
 * and listen for taps.
 */
package com.ralbelor.yetiairlines.feature.shared.adapter.payment

import android.view.View
import android.widget.ImageView

import androidx.cardview.widget.CardView

import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.shared.base.BaseViewHolder

class PaymentViewHolder(itemView: View) : BaseViewHolder(itemView) {
    val crvPayment: CardView? = itemView.findViewById(R.id.crvPayment)
    /**
     * Bound to the view with id imvTicket, where PaymentAdapter loads each payment image.
     */
    val imvPayment: ImageView? = itemView.findViewById(R.id.imvTicket)
}
