package com.ralbelor.yetiairlines.utils.customViews.verticalCalendar

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A vertical list of months, from the current one to the controller's last year.
 */
class DayPickerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {

    var mAdapter: SimpleMonthAdapter? = null

    // isMultiple picks a range of two days; otherwise each tap picks one day.
    fun setController(controller: DatePickerController, isMultiple: Boolean) {
        layoutManager = LinearLayoutManager(context)
        mAdapter = SimpleMonthAdapter(context, controller, isMultiple)
        adapter = mAdapter
    }
}
