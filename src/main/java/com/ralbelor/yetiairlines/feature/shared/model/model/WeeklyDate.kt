/*
 * One dated day whose mutable selectable and isSelected flags let callers toggle it without
 * copying.
 */
package com.ralbelor.yetiairlines.feature.shared.model.model

data class WeeklyDate(val fullDate: String,
                      val date: Int,
                      val day: String?,
                      var selectable: Boolean,
                      var isSelected: Boolean)
