/*
 * Shortcuts for a view's visibility, enabled state, compound drawables, text colour and text
 * watching, plus dp conversion and bottom-sheet state. The functions with a nullable receiver do
 * nothing, or report false, when given null.
 */
package com.ralbelor.yetiairlines.utils.extensions

import android.content.Context
import android.content.res.Resources
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior

fun View?.viewVisible() {
    this?.visibility = View.VISIBLE
}

fun View?.viewGone() {
    this?.visibility = View.GONE
}

// Hidden but keeping its space in the layout.
fun View?.viewInVisible() {
    this?.visibility = View.INVISIBLE
}

fun View.enableView() {
    isEnabled = true
    isClickable = true
}

fun View.disableView() {
    isEnabled = false
    isClickable = false
}

/**
 * The JvmName keeps this getter from clashing on the JVM with the isVisible() function below,
 * which gives the same answer.
 */
val View.isVisible: Boolean
    @JvmName("isVisibleProperty") get() = visibility == View.VISIBLE

fun View.isVisible(): Boolean = visibility == View.VISIBLE

/**
 * Each of these sets all four sides at once, with 0 meaning none, so a new drawable removes any on
 * the other sides.
 */
fun TextView.leftDrawable(@DrawableRes id: Int) = setCompoundDrawablesWithIntrinsicBounds(id, 0, 0, 0)

fun TextView.topDrawable(@DrawableRes id: Int) = setCompoundDrawablesWithIntrinsicBounds(0, id, 0, 0)

fun TextView.rightDrawable(@DrawableRes id: Int) = setCompoundDrawablesWithIntrinsicBounds(0, 0, id, 0)

fun TextView.bottomDrawable(@DrawableRes id: Int) = setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, id)

fun TextView.removeDrawable() = setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)

// Sets the colour from its resource; without a context the text keeps its colour.
fun TextView.setTextColor(context: Context?, @ColorRes color: Int) {
    context?.let { setTextColor(ContextCompat.getColor(it, color)) }
}

// Runs action with the new text after every edit.
fun EditText.afterTextChanged(action: (String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        // A null Editable reaches action as an empty string.
        override fun afterTextChanged(s: Editable?) = action(s?.toString() ?: "")
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    })
}

// Density-independent pixels to pixels, with the system density when there is no context.
fun Int.toPxFromDp(context: Context?): Int =
    (this * (context?.resources ?: Resources.getSystem()).displayMetrics.density).toInt()

/**
 * On a null behavior, both this and isCollapsed report false, because null never equals a state.
 */
fun BottomSheetBehavior<*>?.isExpanded(): Boolean = this?.state == BottomSheetBehavior.STATE_EXPANDED

fun BottomSheetBehavior<*>?.isCollapsed(): Boolean = this?.state == BottomSheetBehavior.STATE_COLLAPSED

fun BottomSheetBehavior<*>.expand() {
    state = BottomSheetBehavior.STATE_EXPANDED
}

fun BottomSheetBehavior<*>.collapse() {
    state = BottomSheetBehavior.STATE_COLLAPSED
}
