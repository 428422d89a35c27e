/*
 * Shows a list of payment options, each as a card with an image, and reports the tapped item
 * through onPaymentClicked. Images load with Picasso, and a small placeholder is used while
 * loading, on error, or when there is no URL. Card click subscriptions go into a
 * CompositeDisposable. That disposable is created when the adapter attaches to a RecyclerView and
 * disposed when it detaches, so binding before attach leaves clicks untracked.
 */
package com.ralbelor.yetiairlines.feature.shared.adapter.payment

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.shared.base.BaseViewHolder
import com.ralbelor.yetiairlines.feature.shared.model.response.payment.PaymentList
import com.ralbelor.yetiairlines.utils.extensions.throttle
import com.jakewharton.rxbinding3.view.clicks
import com.squareup.picasso.Picasso

import io.reactivex.disposables.CompositeDisposable

class PaymentAdapter(private val paymentList: List<PaymentList>?,
                     private val onPaymentClicked: (PaymentList?) -> Unit) : RecyclerView.Adapter<BaseViewHolder>() {

    /**
     * Stays null until the first attach, and is replaced on each later attach.
     */
    private var compositeDisposable: CompositeDisposable? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // A fresh instance is needed because a disposed CompositeDisposable disposes anything
        // added to it right away.
        compositeDisposable = CompositeDisposable()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Ends every click subscription made by any bind.
        compositeDisposable?.dispose()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaymentViewHolder {
        return PaymentViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_payment, parent, false))
    }


    override fun onBindViewHolder(baseViewHolder: BaseViewHolder, position: Int) {
        // A holder of another type yields null, and every later use goes through safe calls.
        val holder = baseViewHolder as? PaymentViewHolder
        val paymentItem = paymentList?.get(position)
        val imageUrl = paymentItem?.imageUrl
        // A null or blank URL skips the network load and shows the placeholder drawable directly.
        if (paymentItem != null && imageUrl != null && !imageUrl.isBlank()) {
            Picasso.get().load(paymentItem.imageUrl).placeholder(R.drawable.ic_placeholder_small)
                    .error(R.drawable.ic_placeholder_small).into(holder?.imvPayment)
        } else {
            Picasso.get().load(R.drawable.ic_placeholder_small).into(holder?.imvPayment)
        }
        // The handler captures paymentItem at bind time and may pass null to onPaymentClicked when
        // the list is null.
        holder?.crvPayment?.clicks()?.throttle()?.subscribe {
            onPaymentClicked(paymentItem)
        }?.apply {
            compositeDisposable?.add(this)
        }
    }

    /**
     * A null list shows zero rows.
     */
    override fun getItemCount(): Int = paymentList?.size ?: 0
}
