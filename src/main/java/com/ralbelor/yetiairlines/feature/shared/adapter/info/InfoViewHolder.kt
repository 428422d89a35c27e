/*
 * Caches the views of the info item layout, found once when the holder is built, so binding code
 * can reach them without further lookups. Most rows pair a RelativeLayout container with one or
 * two text views, next to a swap image, a promo code text and a Lottie animation view. Nothing
 * here sets text, images or listeners.
 */
package com.ralbelor.yetiairlines.feature.shared.adapter.info

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.shared.base.BaseViewHolder

class InfoViewHolder(itemView: View) : BaseViewHolder(itemView) {
    /**
     * btnOneWay and btnTwoWay are found as Button but typed as TextView, which Button extends, so
     * callers see only TextView members.
     */
    val btnOneWay: TextView = itemView.findViewById<Button>(R.id.btnOneWay)
    val btnTwoWay: TextView = itemView.findViewById<Button>(R.id.btnTwoWay)
    val txvFlightMountain: TextView = itemView.findViewById(R.id.txvFlightMountain)
    val rllFlight: RelativeLayout = itemView.findViewById(R.id.rllFlight)
    val imvSwap: ImageView = itemView.findViewById(R.id.imvSwap)

    val rllDeparture: RelativeLayout = itemView.findViewById(R.id.rllDeparture)
    val txvDeparture: TextView = itemView.findViewById(R.id.txvDeparture)
    val txvFrom: TextView = itemView.findViewById(R.id.txvFrom)

    val rllDestination: RelativeLayout = itemView.findViewById(R.id.rllDestination)
    val txvDestination: TextView = itemView.findViewById(R.id.txvDestination)
    val txvTo: TextView = itemView.findViewById(R.id.txvTo)

    val rllDate: RelativeLayout = itemView.findViewById(R.id.rllDate)
    val txvDate: TextView = itemView.findViewById(R.id.txvDate)
    val txvDateDay: TextView = itemView.findViewById(R.id.txvDateDay)

    val rllTraveller: RelativeLayout = itemView.findViewById(R.id.rllTraveller)
    val txvTraveller: TextView = itemView.findViewById(R.id.txvTraveller)

    val txvPromoCode: TextView = itemView.findViewById(R.id.txvPromoCode)

    val lavSearch: LottieAnimationView = itemView.findViewById(R.id.lavSearch)
}
