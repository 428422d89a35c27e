/*
 * Shows DestinationMatrix entries as alternately coloured rows, labelled with either the
 * destination or the origin fields depending on isDestination, and passes the tapped entry to
 * onLocationClick. Click subscriptions are collected in a CompositeDisposable that is created when
 * the adapter attaches to a RecyclerView and disposed, with every subscription it holds, when it
 * detaches.
 */
package com.ralbelor.yetiairlines.feature.shared.adapter.location

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.shared.base.BaseViewHolder
import com.ralbelor.yetiairlines.feature.shared.model.response.destination.DestinationMatrix
import com.ralbelor.yetiairlines.utils.extensions.throttle
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.disposables.CompositeDisposable

class LocationAdapter(
    private val context: Context?,
    private val locationList: List<DestinationMatrix>?,
    private val isDestination: Boolean,
    private val onLocationClick: (DestinationMatrix?) -> Unit
) : RecyclerView.Adapter<BaseViewHolder>() {

    /**
     * Null until the adapter is attached; a subscription made while it is null is not collected.
     */
    private var compositeDisposable: CompositeDisposable? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // A new container on each attach, because a disposed CompositeDisposable would dispose
        // anything added to it later.
        compositeDisposable = CompositeDisposable()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        compositeDisposable?.dispose()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LocationViewHolder {
        val v =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_location, parent, false)
        return LocationViewHolder(v)
    }

    override fun onBindViewHolder(baseViewHolder: BaseViewHolder, position: Int) {
        val holder = baseViewHolder as? LocationViewHolder
        // When locationList is null the count is 0, so this lookup is never reached.
        val data = locationList?.get(position)

        // Even positions are white and odd ones use colorBackgroundOdd, or light grey without a
        // context. For example, position 3 is odd and gets the second colour. Both branches set a
        // colour, so a recycled row never keeps its old one.
        if (position % 2 == 0) {
            holder?.rllLocation?.setBackgroundColor(Color.WHITE)
        } else {
            if (context != null)
                holder?.rllLocation?.setBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.colorBackgroundOdd
                    )
                )
            else
                holder?.rllLocation?.setBackgroundColor(Color.LTGRAY)
        }

       // txvTitle gets the Rcd field and txvLocation the name field of the chosen side.
       if(isDestination){
           holder?.txvLocation?.text = data?.destination
           holder?.txvTitle?.text = data?.destinationRcd
       }else{
           holder?.txvLocation?.text = data?.origin
           holder?.txvTitle?.text = data?.originRcd
       }

        holder?.rllLocation?.clicks()?.throttle()?.subscribe {
            onLocationClick.invoke(data)
        }?.let {
            compositeDisposable?.add(
                it
            )
        }
    }

    override fun getItemCount(): Int {
        return locationList?.size ?: 0
    }
}
