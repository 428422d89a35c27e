/*
 * Hosts one dashboard row that contains its own horizontally scrolling list of dashboard items.
 * The constructor builds the inner list, layout manager and adapter once. populateView then
 * refills that list in place and refreshes the adapter, so it can be called each time the holder
 * is rebound.
 */
package com.ralbelor.yetiairlines.feature.shared.adapter.dashboard.dashboardContainer

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.shared.base.BaseViewHolder
import com.ralbelor.yetiairlines.feature.shared.model.response.dashboard.DashboardItems
import com.ralbelor.yetiairlines.utils.listeners.DashboardClickListener

class DashboardContainerViewHolder(
    private val context: Context?,
    private val layout: Int,
    itemView: View, private val dashboardListener: DashboardClickListener?
) : BaseViewHolder(itemView) {
    /**
     * Nullable lookup: if the inflated layout lacks this id, every safe call in initRecyclerView
     * is skipped and populateView only changes the backing list.
     */
    private val rcvDashboardContainer: RecyclerView? = itemView.findViewById(R.id.rcvDashboardContainer)

    private var dashboardItemList: MutableList<DashboardItems>?=null
    private var dashboardContainerAdapter: DashboardContainerAdapter?=null

    init {
        initRecyclerView()
    }

    private fun initRecyclerView(){
        // The horizontal orientation with reverseLayout set to false makes the items scroll
        // sideways from start to end.
        rcvDashboardContainer?.layoutManager= LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL,false)
        rcvDashboardContainer?.isNestedScrollingEnabled=true
        rcvDashboardContainer?.setHasFixedSize(true)
        dashboardItemList= mutableListOf()
        // The adapter is handed this list object, and populateView refills that same object and
        // then notifies the adapter instead of passing it new data.
        dashboardContainerAdapter= DashboardContainerAdapter(layout,dashboardItemList!!, dashboardListener)
        rcvDashboardContainer?.adapter=dashboardContainerAdapter
    }

    fun populateView(dashboardItemList: List<DashboardItems>?){
        // Clearing first means a null argument leaves the inner row empty, and a rebind never
        // appends to the items of the previous row.
        this.dashboardItemList?.clear()
        if (dashboardItemList!=null){
            this.dashboardItemList?.addAll(dashboardItemList)
        }
        // A full refresh follows every call, because the whole list may have changed.
        dashboardContainerAdapter?.notifyDataSetChanged()
    }
}
