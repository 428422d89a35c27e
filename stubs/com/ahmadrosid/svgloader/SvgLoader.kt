// Stand-in for the SVG loader library, which no registry serves: fetches an SVG and shows it through AndroidSVG.
package com.ahmadrosid.svgloader

import android.app.Activity
import android.graphics.Picture
import android.graphics.drawable.PictureDrawable
import android.os.Handler
import android.os.Looper
import android.util.LruCache
import android.view.View
import android.widget.ImageView
import com.caverock.androidsvg.SVG
import java.net.URL
import java.util.WeakHashMap
import java.util.concurrent.Executors

/**
 * Shows the placeholder at once, fetches and parses the SVG off the main thread, then shows it,
 * or the error image when it can't be had. A view asked for another URL meanwhile, or an
 * activity finished meanwhile, is left alone.
 */
class SvgLoader private constructor() {

    private var activity: Activity? = null
    private var placeholder = 0
    private var error = 0

    fun with(activity: Activity?) = apply { this.activity = activity }

    fun setPlaceHolder(placeholder: Int, error: Int) = apply {
        this.placeholder = placeholder
        this.error = error
    }

    fun load(url: String?, imageView: ImageView?) {
        imageView ?: return
        val activity = activity
        if (placeholder != 0) imageView.setImageResource(placeholder)
        requested[imageView] = url
        executor.execute {
            val picture = try {
                url?.let { cache[it] ?: fetch(it).also { picture -> cache.put(it, picture) } }
            } catch (e: Exception) {
                null
            }
            mainThread.post {
                if (requested[imageView] != url || activity?.isFinishing == true) return@post
                requested.remove(imageView)
                if (picture != null) {
                    imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                    imageView.setImageDrawable(PictureDrawable(picture))
                } else if (error != 0) {
                    imageView.setImageResource(error)
                }
            }
        }
    }

    private fun fetch(url: String): Picture = URL(url).openStream().use { SVG.getFromInputStream(it) }.renderToPicture()

    companion object {
        private val executor = Executors.newFixedThreadPool(2) { Thread(it).apply { isDaemon = true } }
        private val mainThread = Handler(Looper.getMainLooper())
        private val requested = WeakHashMap<ImageView, String?>()
        private val cache = LruCache<String, Picture>(64)

        @JvmStatic
        fun pluck() = SvgLoader()
    }
}
