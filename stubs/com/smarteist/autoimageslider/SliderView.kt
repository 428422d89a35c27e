// Stand-in for the auto image slider view, which no registry serves: shows one slide at a time with dots under it.
package com.smarteist.autoimageslider

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Shows the adapter's slide at [currentPagePosition] and moves on by slideToNextPosition, forward
 * for [autoCycleDirection] 0 and back for 1, wrapping at the ends; while [isAutoCycle] is on,
 * startAutoCycle moves on every [scrollTimeInSec] seconds. Pages change without animation.
 */
class SliderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        FrameLayout(context, attrs) {

    private var holder: SliderViewAdapter.ViewHolder? = null
    private var pageListener: ((Int) -> Unit)? = null
    private var indicatorVisible = true
    private var indicatorRadius = 6f * resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val cycle = Runnable { cycleOnce() }

    var sliderAdapter: SliderViewAdapter<*>? = null
        @JvmName("assignSliderAdapter") set(value) {
            field = value
            removeAllViews()
            holder = value?.onCreateViewHolder(this)?.also { addView(it.itemView) }
            currentPagePosition = 0
            showPage()
        }
    var currentPagePosition = 0
        private set
    var autoCycleDirection = 0
        @JvmName("assignAutoCycleDirection") set
    var isAutoCycle = false
        @JvmName("assignAutoCycle") set
    var scrollTimeInSec = 2
    var indicatorSelectedColor = Color.WHITE
    var indicatorUnselectedColor = Color.GRAY

    init {
        setWillNotDraw(false)
    }

    fun setSliderAdapter(adapter: SliderViewAdapter<*>) {
        sliderAdapter = adapter
    }

    fun setAutoCycleDirection(direction: Int) {
        autoCycleDirection = direction
    }

    fun setAutoCycle(autoCycle: Boolean) {
        isAutoCycle = autoCycle
    }

    /** The dots are drawn plainly whatever the animation asked. */
    fun setIndicatorAnimation(animation: IndicatorAnimations) {}

    /** Pages change plainly whatever the transformation asked. */
    fun setSliderTransformAnimation(animation: SliderAnimations) {}

    fun setIndicatorVisibility(visible: Boolean) {
        indicatorVisible = visible
        invalidate()
    }

    fun setIndicatorRadius(radiusDp: Int) {
        indicatorRadius = radiusDp * resources.displayMetrics.density
        invalidate()
    }

    fun setCurrentPageListener(listener: (Int) -> Unit) {
        pageListener = listener
    }

    fun slideToNextPosition() {
        val count = sliderAdapter?.getCount() ?: 0
        if (count == 0) return
        // Only direction 1 steps back here, and any other value steps forward, including the
        // library's back-and-forth value 2, for which the library's SliderView bounces between the
        // ends instead. With 4 slides on page 3, direction 0 gives (3+1)%4 = 0 and direction 1
        // gives (3+3)%4 = 2.
        currentPagePosition = (currentPagePosition + if (autoCycleDirection == 1) count - 1 else 1) % count
        showPage()
    }

    fun startAutoCycle() {
        removeCallbacks(cycle)
        postDelayed(cycle, scrollTimeInSec * 1000L)
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(cycle)
        super.onDetachedFromWindow()
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        val count = sliderAdapter?.getCount() ?: 0
        if (!indicatorVisible || count < 2) return
        val gap = indicatorRadius * 3
        val y = height - indicatorRadius * 3
        val startX = (width - gap * (count - 1)) / 2
        for (i in 0 until count) {
            paint.color = if (i == currentPagePosition) indicatorSelectedColor else indicatorUnselectedColor
            canvas.drawCircle(startX + gap * i, y, indicatorRadius, paint)
        }
    }

    private fun cycleOnce() {
        if (!isAutoCycle) return
        slideToNextPosition()
        postDelayed(cycle, scrollTimeInSec * 1000L)
    }

    @Suppress("UNCHECKED_CAST")
    private fun showPage() {
        val adapter = sliderAdapter as? SliderViewAdapter<SliderViewAdapter.ViewHolder> ?: return
        if (adapter.getCount() > 0) adapter.onBindViewHolder(holder, currentPagePosition)
        invalidate()
        pageListener?.invoke(currentPagePosition)
    }
}
