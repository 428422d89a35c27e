package com.ralbelor.yetiairlines

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.squareup.picasso.PicassoProvider
import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.AirlineServer
import java.time.Duration

/**
 * Base of the app's tests: the airline server's stand-in runs before the Application is created,
 * so the app's setting (yetiairlines.server) points every request at it.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            AirlineServer.start()
        }
    }

    /** Android creates the manifest's providers as the app starts; Robolectric only when first asked. */
    @Before
    fun startProviders() {
        Robolectric.setupContentProvider(PicassoProvider::class.java, "${app.packageName}.com.squareup.picasso")
    }

    val app: android.app.Application get() = RuntimeEnvironment.getApplication()

    /** Runs the main looper, letting the network threads answer, until [done] holds. */
    fun waitUntil(seconds: Long = 15, done: () -> Boolean) {
        var left = seconds * 20
        while (!done()) {
            check(left-- > 0) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            Thread.sleep(50)
        }
    }

    /** Starts the activity the app last asked for, as Android would. */
    fun <T : Activity> next(type: Class<T>): T {
        val intent = shadowOf(app).nextStartedActivity
        check(intent?.component?.className == type.name) { "started ${intent?.component?.className}, not ${type.name}" }
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** The texts a screen shows, in layout order. */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
