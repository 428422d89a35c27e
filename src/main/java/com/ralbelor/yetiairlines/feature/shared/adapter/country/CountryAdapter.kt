/*
 * Shows a list of countries, each with an SVG flag, its name and its calling codes, and passes the
 * tapped country to a callback. Every row comes from one layout and is filled on bind. Click
 * subscriptions made during binding go into a disposable set that lives from attachment to a
 * RecyclerView until detachment, when they are all disposed together.
 */
package com.ralbelor.yetiairlines.feature.shared.adapter.country

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ahmadrosid.svgloader.SvgLoader
import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.shared.base.BaseViewHolder
import com.ralbelor.yetiairlines.feature.shared.model.response.country.Country
import com.ralbelor.yetiairlines.utils.extensions.throttle
import com.ralbelor.yetiairlines.utils.util.Utils
import com.jakewharton.rxbinding3.view.clicks

import io.reactivex.disposables.CompositeDisposable

class CountryAdapter(
    private val activity: Activity?,
    private val countryList: List<Country>?,
    private val onCountryClicked: (Country?) -> Unit
) : RecyclerView.Adapter<BaseViewHolder>() {

    private var compositeDisposable: CompositeDisposable? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // A new set is made on each attach because RxJava's disposed set would immediately dispose
        // anything added to it later.
        compositeDisposable = CompositeDisposable()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        compositeDisposable?.dispose()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return CountryViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_country, parent, false))
    }

    override fun onBindViewHolder(baseViewHolder: BaseViewHolder, position: Int) {
        // If the holder is some other class, the cast gives null and all view updates below are
        // skipped.
        val viewHolder = baseViewHolder as? CountryViewHolder
        val country = countryList?.get(position)
        SvgLoader.pluck().with(activity).setPlaceHolder(
            R.drawable.ic_placeholder_small,
            R.drawable.ic_placeholder_small
        ).load(country?.flagUrl, viewHolder?.imvCountry)
        // A missing country, name or calling code shows Utils.defaultText instead.
        viewHolder?.txvCountry?.text = country?.name ?: Utils.defaultText
        viewHolder?.txvCode?.text = country?.callingCodes ?: Utils.defaultText
        // The tap reports the country captured for this position, which may be null if the list
        // entry is null.
        viewHolder?.rllCountry?.clicks()?.throttle()?.subscribe { onCountryClicked(country) }?.let {
            compositeDisposable?.add(it)
        }
    }

    /**
     * A null list counts as empty, so nothing is shown.
     */
    override fun getItemCount(): Int = countryList?.size ?: 0
}
