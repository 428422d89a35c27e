package com.ralbelor.yetiairlines.utils.util

import android.view.animation.Animation
import android.view.animation.TranslateAnimation

object AnimationUtils{

    fun fromAtoB(fromX:Float, fromY:Float, toX:Float, toY:Float, listener: Animation.AnimationListener?, durationMillis:Int): Animation {

        // TranslateAnimation takes both X deltas before the Y deltas; durationMillis is milliseconds.
        val animation = TranslateAnimation(fromX, toX, fromY, toY).apply {
            duration = durationMillis.toLong()
        }

        listener?.let {
            animation.setAnimationListener(it)
        }

        return animation

    }

}
