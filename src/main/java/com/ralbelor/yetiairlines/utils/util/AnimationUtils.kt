package com.ralbelor.yetiairlines.utils.util

import android.view.animation.Animation
import android.view.animation.TranslateAnimation

object AnimationUtils{

    fun fromAtoB(fromX:Float, fromY:Float, toX:Float, toY:Float, l: Animation.AnimationListener?, speed:Int): Animation {

        // TranslateAnimation takes both X deltas before the Y deltas; speed is milliseconds.
        val animation = TranslateAnimation(fromX, toX, fromY, toY).apply {
            duration = speed.toLong()
        }

        l?.let {
            animation.setAnimationListener(it)
        }

        return animation

    }

}
