/*
 * Builds a scrollable calendar of months from today's month to the end of the controller's max
 * year, one RecyclerView row per month. Each holder is built once as a title, a weekday header row
 * and 42 day cells, and binding fills those cells for the month at its position. The shared
 * selectedDays holds the picked end points. onDayClick updates it, tells the controller and
 * rebinds every row, and binding paints end days, in-between days and past days from it.
 */
package com.ralbelor.yetiairlines.utils.customViews.verticalCalendar

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ralbelor.yetiairlines.R
import com.ralbelor.yetiairlines.utils.constants.DateConstants
import com.ralbelor.yetiairlines.utils.extensions.formatToString
import com.ralbelor.yetiairlines.utils.extensions.toPxFromDp
import java.text.DateFormatSymbols
import java.util.Calendar
import java.util.Date

/**
 * One row per month: its title, the week-day initials and a six-week grid of days. Days before
 * today can't be picked. A tap picks one day; with isMultiple a second tap closes the range.
 */
class SimpleMonthAdapter(
    private val context: Context,
    private val controller: DatePickerController,
    private val isMultiple: Boolean
) : RecyclerView.Adapter<SimpleMonthAdapter.MonthViewHolder>() {

    /**
     * Holds the picked end points. first alone is a single day or an open range, and both set is a
     * closed range.
     */
    class SelectedDays<K> {
        var first: K? = null
        var last: K? = null
    }

    class CalendarDay(timeInMillis: Long) {
        private val calendar = Calendar.getInstance().apply { this.timeInMillis = timeInMillis }
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        /**
         * The day at local midnight, since its fields are set on a cleared calendar;
         * onDayOfMonthSelected receives this value.
         */
        val date: Date? = Calendar.getInstance().apply { clear(); set(year, month, day) }.time

        // Orders days whatever their time of day.
        internal val key get() = year * 10000 + month * 100 + day
    }

    class MonthViewHolder(val monthView: LinearLayout, val title: TextView, val days: List<TextView>) :
        RecyclerView.ViewHolder(monthView)

    /**
     * onDateRangeSelected is handed this very object, so later taps change what the controller was
     * given.
     */
    val selectedDays: SelectedDays<CalendarDay>? = SelectedDays()
    private val today = CalendarDay(System.currentTimeMillis())

    /**
     * Counts the months left in this year, including the current one, plus twelve for each later
     * year up to getMaxYear. With today in April (month 3) and a max year one above today's, that
     * is 12 + 12 - 3 = 21 rows, April through December of the next year.
     */
    override fun getItemCount(): Int = (controller.getMaxYear() - today.year) * 12 + 12 - today.month

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MonthViewHolder {
        val monthView = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setPadding(0, 16.toPxFromDp(context), 0, 0)
        }
        val title = cell().also { monthView.addView(it) }
        // The array is indexed by Calendar day constants, 1 for Sunday to 7 for Saturday, so
        // column + 1 puts Sunday first and index 0 goes unused.
        val weekDays = DateFormatSymbols.getInstance().shortWeekdays
        val days = mutableListOf<TextView>()
        // Row 0 holds the weekday initials, and rows 1 to 6 give 42 day cells, enough for any
        // month spread over weeks.
        for (row in 0..6) {
            val week = LinearLayout(context)
            for (column in 0..6) {
                val cell = cell()
                if (row == 0) cell.text = weekDays[column + 1].take(1) else days.add(cell)
                // Zero width with weight 1 splits each row into seven equal columns.
                week.addView(cell, LinearLayout.LayoutParams(0, 40.toPxFromDp(context), 1f))
            }
            monthView.addView(week)
        }
        return MonthViewHolder(monthView, title, days)
    }

    override fun onBindViewHolder(holder: MonthViewHolder, position: Int) {
        // Gives the first day of the month at this position, counted from today's month; add rolls
        // over into later years.
        val month = Calendar.getInstance().apply {
            clear()
            set(today.year, today.month, 1)
            add(Calendar.MONTH, position)
        }
        holder.title.text = month.time.formatToString(DateConstants.monthYearPattern)
        // Counts the blank cells before day 1 in the Sunday-first grid. A month starting on a
        // Wednesday (4) gives offset 3, so cell 3 shows 1 and cells 0 to 2 stay blank.
        val offset = month.get(Calendar.DAY_OF_WEEK) - 1
        val daysInMonth = month.getActualMaximum(Calendar.DAY_OF_MONTH)
        val first = selectedDays?.first?.key
        // With only a first day picked, last equals first, so that day alone is both end and
        // range.
        val last = selectedDays?.last?.key ?: first
        holder.days.forEachIndexed { index, cell ->
            val dayOfMonth = index - offset + 1
            // Holders are recycled between months, so the listener and background are cleared
            // before each cell is filled.
            cell.setOnClickListener(null)
            cell.setBackgroundColor(Color.TRANSPARENT)
            if (dayOfMonth !in 1..daysInMonth) {
                cell.text = ""
                return@forEachIndexed
            }
            // Reuses the month calendar, which is safe here because the title and offset were
            // already read from it.
            month.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            val day = CalendarDay(month.timeInMillis)
            cell.text = dayOfMonth.toString()
            // Days before today are dimmed and get no click listener, while today itself can still
            // be picked.
            cell.isEnabled = day.key >= today.key
            cell.alpha = if (cell.isEnabled) 1f else 0.3f
            val isEnd = day.key == first || day.key == last
            // minOf and maxOf make the range the same whichever end was tapped first.
            val inRange = first != null && last != null && day.key in minOf(first, last)..maxOf(first, last)
            cell.isSelected = isEnd
            if (isEnd) cell.setBackgroundColor(ContextCompat.getColor(context, R.color.colorOrange))
            else if (inRange) cell.setBackgroundColor(ContextCompat.getColor(context, R.color.colorBackgroundOdd))
            if (cell.isEnabled) cell.setOnClickListener { onDayClick(day) }
        }
    }

    // Without a range, or with one already closed, a tap starts afresh on its day; with only a
    // first day picked, a tap on a range picker closes the range.
    private fun onDayClick(day: CalendarDay) {
        val days = selectedDays ?: return
        if (isMultiple && days.first != null && days.last == null) {
            days.last = day
            controller.onDateRangeSelected(days)
        } else {
            days.first = day
            days.last = null
            day.date?.let { controller.onDayOfMonthSelected(it) }
        }
        // A selection can span months, so every row is rebound to repaint.
        notifyDataSetChanged()
    }

    private fun cell() = TextView(context).apply {
        gravity = Gravity.CENTER
        setTextColor(ContextCompat.getColor(context, R.color.colorTextBlack))
    }
}
