/*
 * Holds one helper that linearly interpolates two packed 32-bit ARGB colors, channel by channel.
 */
package com.ralbelor.yetiairlines.utils.customViews.bottomNavBar

internal object ColorHelper {

    /**
     * Blends two ARGB colors channel by channel; [amount] is the weight given to [color1].
     */
    fun mixTwoColors(color1: Int, color2: Int, amount: Float): Int {
        val inverseAmount = 1.0f - amount

        // Each channel is shifted down, weighted, summed and truncated; amount 0.25 with alphas
        // 255 and 0 gives 63.75, so 63.
        val a = ((color1 shr 24 and 0xff) * amount + (color2 shr 24 and 0xff) * inverseAmount).toInt() and 0xff
        val r = ((color1 shr 16 and 0xff) * amount + (color2 shr 16 and 0xff) * inverseAmount).toInt() and 0xff
        val g = ((color1 shr 8 and 0xff) * amount + (color2 shr 8 and 0xff) * inverseAmount).toInt() and 0xff
        val b = ((color1 and 0xff) * amount + (color2 and 0xff) * inverseAmount).toInt() and 0xff

        // Alpha lands in the top byte, so an opaque result is a negative Int.
        return a shl 24 or (r shl 16) or (g shl 8) or b
    }
}
