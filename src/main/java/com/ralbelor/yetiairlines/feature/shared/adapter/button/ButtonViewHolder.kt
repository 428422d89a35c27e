/*
 * Wraps a row with a single proceed button and wires its clicks to the given callback once, when
 * the holder is built, instead of on each bind.
 */
package com.ralbelor.yetiairlines.feature.shared.adapter.button

import android.view.View
import android.widget.Button

import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.shared.base.BaseViewHolder
import com.ralbelor.yetiairlines.utils.extensions.throttle
import com.jakewharton.rxbinding3.view.clicks

import io.reactivex.disposables.CompositeDisposable

class ButtonViewHolder(
    itemView: View,
    private val compositeDisposable: CompositeDisposable?,
    private val onProceedClicked: () -> Unit
) : BaseViewHolder(itemView) {
    val btnProceed: Button? = itemView.findViewById(R.id.btnProceed)

    init {
        // The subscription joins the caller's disposable set, so disposing that set stops clicks
        // reaching the callback. If the set is null the subscription still runs but is not
        // tracked. If the button is missing, nothing is subscribed.
        btnProceed?.clicks()?.throttle()?.subscribe { onProceedClicked() }?.let {
            compositeDisposable?.add(it)
        }
    }
}
