package com.ralbelor.yetiairlines.utils.customViews.verticalCalendar

import java.util.Date

// The screen that hosts a DayPickerView hears of the picked days through this.
interface DatePickerController {
    // The last year the calendar lists, through its December.
    fun getMaxYear(): Int

    fun onDayOfMonthSelected(date: Date)

    fun onDateRangeSelected(selectedDays: SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay>?)
}
