package com.ralbelor.yetiairlines.utils.customViews.bottomNavBar

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.ralbelor.yetiairlines.R

/**
 * A bar of icons, one per added model, side by side. The shown one is selected and tinted in the
 * accent colour, the others in grey; a tap shows its icon and tells the listener.
 */
class XaisBottomNavigation @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    class Model(val id: Int, @DrawableRes val icon: Int)

    private val models = mutableListOf<Model>()
    private var onClickMenuListener: ((Model) -> Unit)? = null
    private val selectedColor = ContextCompat.getColor(context, R.color.colorOrange)
    private val unselectedColor = ContextCompat.getColor(context, R.color.colorTextSemiBlack)

    init {
        orientation = HORIZONTAL
    }

    fun add(model: Model) {
        models.add(model)
        addView(ImageView(context).apply {
            setImageResource(model.icon)
            setColorFilter(unselectedColor)
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            setOnClickListener {
                show(model.id, true)
                onClickMenuListener?.invoke(model)
            }
        }, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
    }

    fun setOnClickMenuListener(listener: (Model) -> Unit) {
        onClickMenuListener = listener
    }

    // Selects the icon of id; with animation its tint fades from grey to the accent colour.
    fun show(id: Int, enableAnimation: Boolean) {
        models.forEachIndexed { index, model ->
            val icon = getChildAt(index) as? ImageView ?: return@forEachIndexed
            val wasSelected = icon.isSelected
            icon.isSelected = model.id == id
            if (icon.isSelected && !wasSelected && enableAnimation) {
                ValueAnimator.ofFloat(0f, 1f).apply {
                    duration = 300
                    addUpdateListener {
                        icon.setColorFilter(ColorHelper.mixTwoColors(selectedColor, unselectedColor, it.animatedFraction))
                    }
                }.start()
            } else icon.setColorFilter(if (icon.isSelected) selectedColor else unselectedColor)
        }
    }
}
