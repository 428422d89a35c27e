/*
 * Renders week dates as square-width cells, dims the dates that cannot be picked and colors the
 * selected date black, reporting each tap as an old and new position pair. Binding records the
 * selected item's position in oldPosition, and the click handler compares against it so tapping
 * the date already selected does nothing. Click subscriptions made during binding go into a
 * CompositeDisposable that lives from attach to detach, and each cell's width is recomputed from
 * the device width on every bind.
 */
package com.ralbelor.yetiairlines.feature.shared.adapter.weeklyCalendar

import android.app.Activity
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.feature.shared.base.BaseViewHolder
import com.ralbelor.yetiairlines.feature.shared.model.model.WeeklyDate
import com.ralbelor.yetiairlines.utils.extensions.toPxFromDp
import com.ralbelor.yetiairlines.utils.util.Utils
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.disposables.CompositeDisposable

class WeeklyCalendarAdapter(
    private val activity: Activity?,
    private val weeklyDateList: List<WeeklyDate>?,
    private val onDateClicked: (oldPosition: Int?, position: Int) -> Unit
) : RecyclerView.Adapter<BaseViewHolder>() {

    private var compositeDisposable: CompositeDisposable? = null
    /**
     * Position of the last bound item whose isSelected is true; stays null until such an item is
     * bound, and is public so callers can read or reset it.
     */
    var oldPosition: Int? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        compositeDisposable = CompositeDisposable()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        compositeDisposable?.dispose()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WeeklyCalendarViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_week_days, parent, false)
        return WeeklyCalendarViewHolder(view)
    }

    override fun onBindViewHolder(baseViewHolder: BaseViewHolder, position: Int) {
        val viewHolder = baseViewHolder as? WeeklyCalendarViewHolder
        val data = weeklyDateList?.get(position)

        viewHolder?.txvDate?.text = "${data?.date}"

        viewHolder?.txvDay?.text = data?.day

        setCalculatedWidth(viewHolder)
        // Only an explicit false dims the cell; a null item or a selectable one stays fully
        // opaque.
        if (data?.selectable == false) {
            viewHolder?.rllDateCell?.alpha = 0.5f
        } else {
            viewHolder?.rllDateCell?.alpha = 1f
        }
        if (data != null && data.isSelected) {
            oldPosition = position
            val color = activity?.getColor(R.color.colorTextBlack)
            if (color != null) {
                viewHolder?.txvDate?.setTextColor(color)
                viewHolder?.txvDay?.setTextColor(color)
            }
        } else {
            viewHolder?.txvDate?.setTextColor(Color.WHITE)
            viewHolder?.txvDay?.setTextColor(Color.WHITE)
        }

        // Uses the item captured at bind time: a null item or one that is not selectable ignores
        // the tap, and a tap on oldPosition is dropped.
        viewHolder?.rllDateCell?.clicks()?.subscribe {
            if (data != null && data.selectable) {
                if (oldPosition == null || oldPosition != position) {
                    onDateClicked(oldPosition, position)
                }
            }
        }
            ?.also {
                compositeDisposable?.add(it)
            }
    }

    override fun getItemCount(): Int {
        return weeklyDateList?.size ?: 0
    }

    // Five cells fit across the screen width minus 16dp
    private fun setCalculatedWidth(holder: WeeklyCalendarViewHolder?) {
        val deviceWidth = Utils.getDeviceMetrics(activity).widthPixels
        // Integer division floors the result: on a 1080px-wide screen where 16dp is 48px, each
        // cell is (1080 - 48) / 5 = 206px wide, with 12px margins on both sides.
        val calculatedWidth = (deviceWidth - 16.toPxFromDp(activity)) / 5

        val params = RelativeLayout.LayoutParams(calculatedWidth, calculatedWidth)
        // Height is replaced right after construction, so only the computed width is kept and the
        // cell fills the row's height.
        params.height = ViewGroup.LayoutParams.MATCH_PARENT
        params.marginStart = 4.toPxFromDp(activity)
        params.marginEnd = 4.toPxFromDp(activity)

        holder?.rllDateCell?.layoutParams = params
    }
}
