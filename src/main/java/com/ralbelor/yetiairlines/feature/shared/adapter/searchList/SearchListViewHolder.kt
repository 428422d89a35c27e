/*
 * Looks up every child view of a search-list row once, at construction, and exposes each one as a
 * public property for binding code to fill. The views form a first leg, a second leg inside its
 * own container, three fare panels with divider views between them, and a price-detail block. The
 * holder keeps no other state and has no methods.
 */
package com.ralbelor.yetiairlines.feature.shared.adapter.searchList

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.shared.base.BaseViewHolder

class SearchListViewHolder (itemView: View) : BaseViewHolder(itemView) {
    /**
     * Departure, duration and arrival views for the first leg. Each lookup runs once here, so
     * binding a recycled row never calls findViewById again.
     */
    val txvDepartureTime = itemView.findViewById<TextView>(R.id.txvDepartureTime)
    val txvDepartureValue = itemView.findViewById<TextView>(R.id.txvDepartureValue)
    val txvTime = itemView.findViewById<TextView>(R.id.txvTime)
    val txvArrivalTime = itemView.findViewById<TextView>(R.id.txvArrivalTime)
    val txvArrivalValue = itemView.findViewById<TextView>(R.id.txvArrivalValue)
    /**
     * Container and views for the second leg. findViewById returns null when the inflated layout
     * has no such id, and these properties have platform types, so a missing view fails only when
     * binding code uses it.
     */
    val lnlTransitInfo = itemView.findViewById<LinearLayout>(R.id.lnlTransitInfo)
    val txvTransitDepartureTime = itemView.findViewById<TextView>(R.id.txvTransitDepartureTime)
    val txvTransitDepartureValue = itemView.findViewById<TextView>(R.id.txvTransitDepartureValue)
    val txvTransitTime = itemView.findViewById<TextView>(R.id.txvTransitTime)
    val txvTransitArrivalTime = itemView.findViewById<TextView>(R.id.txvTransitArrivalTime)
    val txvTransitArrivalValue = itemView.findViewById<TextView>(R.id.txvTransitArrivalValue)
    val rllMileage = itemView.findViewById<RelativeLayout>(R.id.rllMileage)
    /**
     * Each fare panel has a title, a value and an original-value view. viewSplitOne and
     * viewSplitTwo are declared between the panels' views, in that order.
     */
    val rllSaver = itemView.findViewById<RelativeLayout>(R.id.rllSaver)
    val txvSaverTitle = itemView.findViewById<TextView>(R.id.txvSaverTitle)
    val txvSaver = itemView.findViewById<TextView>(R.id.txvSaver)
    val txvSaverOriginalValue = itemView.findViewById<TextView>(R.id.txvSaverOriginalValue)
    val viewSplitOne = itemView.findViewById<View>(R.id.viewSplitOne)
    val rllFlexi = itemView.findViewById<RelativeLayout>(R.id.rllFlexi)
    val txvFlexiTitle = itemView.findViewById<TextView>(R.id.txvFlexiTitle)
    val txvFlexi = itemView.findViewById<TextView>(R.id.txvFlexi)
    val txvFlexiOriginalValue = itemView.findViewById<TextView>(R.id.txvFlexiOriginalValue)
    val viewSplitTwo = itemView.findViewById<View>(R.id.viewSplitTwo)
    val rllSuperFlexi = itemView.findViewById<RelativeLayout>(R.id.rllSuperFlexi)
    val txvSuperFlexiTitle = itemView.findViewById<TextView>(R.id.txvSuperFlexiTitle)
    val txvSuperFlexi = itemView.findViewById<TextView>(R.id.txvSuperFlexi)
    val txvSuperFlexiOriginalValue = itemView.findViewById<TextView>(R.id.txvSuperFlexiOriginalValue)
    /**
     * Price-detail block: its container, then the text views for the two points values, fare code,
     * refundable state and weight.
     */
    val rllPriceDetails = itemView.findViewById<RelativeLayout>(R.id.rllPriceDetails)
    val txvGoldPoints = itemView.findViewById<TextView>(R.id.txvGoldPoints)
    val txvDiamondPoints = itemView.findViewById<TextView>(R.id.txvDiamondPoints)
    val txvFareCode = itemView.findViewById<TextView>(R.id.txvFareCode)
    val txvRefundable = itemView.findViewById<TextView>(R.id.txvRefundable)
    val txvWeight = itemView.findViewById<TextView>(R.id.txvWeight)
}
