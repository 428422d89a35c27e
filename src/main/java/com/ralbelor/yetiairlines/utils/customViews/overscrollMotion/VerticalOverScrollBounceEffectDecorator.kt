/*
 * Handles drag moves at the list's ends itself by shifting the whole view, and passes every other
 * event on to the list.
 */
package com.ralbelor.yetiairlines.utils.customViews.overscrollMotion

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/**
 * Dragging the list past its top or bottom end pulls it along at a third of the finger's move; on
 * release it springs back.
 */
@SuppressLint("ClickableViewAccessibility")
class VerticalOverScrollBounceEffectDecorator(private val adapter: RecyclerViewOverScrollDecorAdapter) : View.OnTouchListener {

    /**
     * Screen Y of the last event, null between gestures. Raw coordinates do not shift when the
     * view is translated.
     */
    private var lastY: Float? = null

    init {
        adapter.recyclerView?.setOnTouchListener(this)
    }

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                // Example: the finger moves from 500 to 560 with no translation, giving 0 + 60 / 3
                // = 20.
                val offset = view.translationY + (event.rawY - (lastY ?: event.rawY)) / 3
                lastY = event.rawY
                if ((offset > 0 && adapter.isInAbsoluteStart()) || (offset < 0 && adapter.isInAbsoluteEnd())) {
                    view.translationY = offset
                    return true
                }
                view.translationY = 0f
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                lastY = null
                if (view.translationY != 0f) view.animate().translationY(0f).setDuration(300).start()
            }
            else -> lastY = event.rawY
        }
        // false lets the list handle the event as well and scroll normally.
        return false
    }
}
