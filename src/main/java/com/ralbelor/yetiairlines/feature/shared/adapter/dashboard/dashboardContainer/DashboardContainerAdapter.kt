/*
 * Shows dashboard cards of a single kind (flight status, destination or blog) for every item in
 * the list, with the kind set by the layout resource passed in. The same layout value chooses the
 * holder in onCreateViewHolder and the fill routine in onBindViewHolder, so both must handle the
 * same set of layouts. Destination and blog cards load their image with Picasso and send taps to
 * the listener's openWebPage with the item's link. Click subscriptions are kept in a disposable
 * set that is created on attach and disposed on detach.
 */
package com.ralbelor.yetiairlines.feature.shared.adapter.dashboard.dashboardContainer

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.shared.adapter.blog.BlogViewHolder
import com.ralbelor.yetiairlines.feature.shared.adapter.destination.DestinationViewHolder
import com.ralbelor.yetiairlines.feature.shared.adapter.empty.EmptyViewHolder
import com.ralbelor.yetiairlines.feature.shared.adapter.flightStatus.FlightStatusViewHolder
import com.ralbelor.yetiairlines.feature.shared.base.BaseViewHolder
import com.ralbelor.yetiairlines.feature.shared.model.response.dashboard.DashboardItems
import com.ralbelor.yetiairlines.utils.extensions.throttle
import com.ralbelor.yetiairlines.utils.listeners.DashboardClickListener
import com.ralbelor.yetiairlines.utils.util.Utils
import com.jakewharton.rxbinding3.view.clicks
import com.squareup.picasso.Picasso

import io.reactivex.disposables.CompositeDisposable

/**
 * layout is a layout resource id applied to every row, not a per-item view type.
 */
class DashboardContainerAdapter(
    private val layout: Int,
    private val dashboardItemList: List<DashboardItems>?,
    private val dashboardListener: DashboardClickListener?
) : RecyclerView.Adapter<BaseViewHolder>() {

    private var compositeDisposable: CompositeDisposable? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Recreated on each attach, since a set disposed on detach would at once dispose any
        // subscription added later.
        compositeDisposable = CompositeDisposable()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        compositeDisposable?.dispose()
    }

    /**
     * viewType is ignored. For example, a layout of R.layout.adapter_blog inflates that layout
     * into a BlogViewHolder for every row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)

        // Any unrecognised layout inflates R.layout.adapter_empty in place of the given id, so
        // each item still gets an EmptyViewHolder row.
        return when (layout) {
            R.layout.adapter_flight_status -> FlightStatusViewHolder(
                    layoutInflater.inflate(
                            layout,
                            parent,
                            false
                    )
            )
            R.layout.adapter_destination -> DestinationViewHolder(
                    layoutInflater.inflate(
                            layout,
                            parent,
                            false
                    )
            )
            R.layout.adapter_blog -> BlogViewHolder(layoutInflater.inflate(layout, parent, false))
            else -> EmptyViewHolder(
                    layoutInflater.inflate(
                            R.layout.adapter_empty,
                            parent,
                            false
                    )
            )
        }
    }

    override fun onBindViewHolder(baseViewHolder: BaseViewHolder, position: Int) {
        // There is no branch for other layouts, so EmptyViewHolder rows stay as inflated.
        when (layout) {
            R.layout.adapter_flight_status -> populateFlightStatus(baseViewHolder, position)
            R.layout.adapter_destination -> populateDestination(baseViewHolder, position)
            R.layout.adapter_blog -> populateBlog(baseViewHolder, position)
        }
    }

    /**
     * A null list gives zero rows.
     */
    override fun getItemCount(): Int = dashboardItemList?.size ?: 0

    private fun populateFlightStatus(holder: BaseViewHolder, position: Int) {
        val dashboardItem = dashboardItemList?.get(position)
        // A holder of another class casts to null, and every text update is then skipped.
        val viewHolder = holder as? FlightStatusViewHolder
        // Each missing field, or a null item, shows Utils.defaultText.
        viewHolder?.txvDeparture?.text = dashboardItem?.departureTitle ?: Utils.defaultText
        viewHolder?.txvDepartureTime?.text = dashboardItem?.departureTime ?: Utils.defaultText
        viewHolder?.txvDestination?.text = dashboardItem?.destinationTitle ?: Utils.defaultText
        viewHolder?.txvDestinationTime?.text = dashboardItem?.destinationTime ?: Utils.defaultText
        viewHolder?.txvTime?.text = dashboardItem?.totalTime ?: Utils.defaultText
    }

    private fun populateDestination(holder: BaseViewHolder, position: Int) {
        val destination = dashboardItemList?.get(position)
        val viewHolder = holder as? DestinationViewHolder
        // A null, empty or whitespace-only URL loads the placeholder directly. Otherwise the
        // placeholder shows while the image downloads and again if the download fails.
        if (destination?.imageUrl.isNullOrBlank()) Picasso.get().load(R.drawable.ic_placeholder_small)
            .into(viewHolder?.imvDestination)
        else Picasso.get().load(destination?.imageUrl).placeholder(R.drawable.ic_placeholder_small)
            .error(R.drawable.ic_placeholder_small).into(viewHolder?.imvDestination)
        // Unlike the flight-status fields, a null title is set as is, with no default text.
        viewHolder?.txvDestination?.text = destination?.title
        // Tapping the card opens the link of the item bound at this position. If the listener is
        // null, the tap does nothing.
        viewHolder?.crvDestination?.clicks()?.throttle()
            ?.subscribe { dashboardListener?.openWebPage(destination?.linkClick) }?.let {
                compositeDisposable?.add(it)
            }
    }

    private fun populateBlog(holder: BaseViewHolder, position: Int) {
        val blog = dashboardItemList?.get(position)
        val viewHolder = holder as? BlogViewHolder
        // Same image rule as populateDestination, applied to the blog image view.
        if (blog?.imageUrl.isNullOrBlank()) Picasso.get().load(R.drawable.ic_placeholder_small)
                .into(viewHolder?.imvBlog)
        else Picasso.get().load(blog?.imageUrl).placeholder(R.drawable.ic_placeholder_small)
                .error(R.drawable.ic_placeholder_small).into(viewHolder?.imvBlog)
        viewHolder?.txvBlogText?.text = blog?.title
        // The whole blog container is the tap target, and the blog item's link is passed to the
        // listener.
        viewHolder?.rllBlog?.clicks()?.throttle()
                ?.subscribe { dashboardListener?.openWebPage(blog?.linkClick) }?.let {
                    compositeDisposable?.add(it)
                }
    }
}
