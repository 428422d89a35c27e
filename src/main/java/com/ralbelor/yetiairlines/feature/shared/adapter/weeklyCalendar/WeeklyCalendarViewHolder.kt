/*
 * Looks up the date cell container and its date and day labels once per holder, so the calendar
 * adapter can fill and style them on each bind.
 */
package com.ralbelor.yetiairlines.feature.shared.adapter.weeklyCalendar

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.shared.base.BaseViewHolder

class WeeklyCalendarViewHolder(itemView: View) : BaseViewHolder(itemView) {
    val rllDateCell = itemView.findViewById<RelativeLayout>(R.id.rllDateCell)
    val txvDate = itemView.findViewById<TextView>(R.id.txvDate)
    val txvDay = itemView.findViewById<TextView>(R.id.txvDay)
}
