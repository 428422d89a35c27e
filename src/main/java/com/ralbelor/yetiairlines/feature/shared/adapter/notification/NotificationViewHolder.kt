/*
 * Holds the views of one notification row for NotificationAdapter to fill. Throttled clicks on the
 * row's root layout become a callback that receives the row's adapter position.
 */
package com.ralbelor.yetiairlines.feature.shared.adapter.notification

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.shared.base.BaseViewHolder
import com.ralbelor.yetiairlines.utils.extensions.throttle
import com.jakewharton.rxbinding3.view.clicks

import io.reactivex.disposables.CompositeDisposable

class NotificationViewHolder(
    itemView: View,
    private val compositeDisposable: CompositeDisposable?,
    private val onNotificationClicked: (Int) -> Unit
) : BaseViewHolder(itemView) {


    private val rllNotification: RelativeLayout? = itemView.findViewById(R.id.rllNotification)
    val txvTitle: TextView? = itemView.findViewById(R.id.txvTitle)
    val txvMessage: TextView? = itemView.findViewById(R.id.txvMessage)
    val txvDate: TextView? = itemView.findViewById(R.id.txvDate)
    val imvLink: ImageView? = itemView.findViewById(R.id.imvLink)
    val crvImage: CardView? = itemView.findViewById(R.id.crvImage)
    val imvNotification: ImageView? = itemView.findViewById(R.id.imvNotification)

    init {
        // The subscription is added to the adapter's shared CompositeDisposable, so it ends when
        // that container is disposed. If no container is passed, the subscription is not tracked.
        rllNotification?.clicks()?.throttle()?.subscribe {
            onNotificationClicked(adapterPosition)
        }?.let { compositeDisposable?.add(it) }
    }

}
