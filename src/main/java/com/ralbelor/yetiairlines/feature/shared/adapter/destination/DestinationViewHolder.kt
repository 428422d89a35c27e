/*
 * Holds the views of one destination row: a card, an image, a name label and a next icon. They are
 * looked up once at construction so an adapter can bind them directly.
 */
package com.ralbelor.yetiairlines.feature.shared.adapter.destination

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.shared.base.BaseViewHolder

class DestinationViewHolder(itemView: View):BaseViewHolder(itemView){
    val crvDestination: CardView = itemView.findViewById(R.id.crvDestination)
    val imvDestination: ImageView = itemView.findViewById(R.id.imvDestination)
    val txvDestination: TextView = itemView.findViewById(R.id.txvDestination)
    val imvNext: ImageView = itemView.findViewById(R.id.imvNext)
}
