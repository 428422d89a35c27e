/*
 * Holds the views of a title row and forwards clicks on the "see all" text, passed through
 * throttle(), to onBtnClicked. The subscription goes into the optional CompositeDisposable so its
 * owner can dispose it with the rest.
 */
package com.ralbelor.yetiairlines.feature.shared.adapter.title

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.shared.base.BaseViewHolder
import com.ralbelor.yetiairlines.utils.extensions.throttle
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.disposables.CompositeDisposable

class TitleViewHolder(itemView: View, compositeDisposable: CompositeDisposable? = null, onBtnClicked: () -> Unit) : BaseViewHolder(itemView) {

    val rllTitle = itemView.findViewById<RelativeLayout>(R.id.rllTitle)
    val txvTitle = itemView.findViewById<TextView>(R.id.txvTitle)
    val txvSeeAll = itemView.findViewById<TextView>(R.id.txvSeeAll)

    init {
        // If the layout has no txvSeeAll, nothing subscribes. If compositeDisposable is null, the
        // subscription is made but not tracked anywhere.
        txvSeeAll?.clicks()?.throttle()?.subscribe { onBtnClicked() }?.let { compositeDisposable?.add(it) }
    }

}
