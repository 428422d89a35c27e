package com.ralbelor.yetiairlines

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start (README: mvn -B -ntp test -Dtest=AppStart): the airline server's stand-in, the
 * Application, then the manifest's launcher activity, idled until the splash has moved on. Prints the
 * screen reached and its texts and saves target/start.png. Its name keeps it out of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart : AppTest() {
    @Test
    fun start() {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val splash = Class.forName(launch.component!!.className) as Class<Activity>
        Robolectric.buildActivity(splash, launch).setup()
        waitUntil(30) { shadowOf(app).peekNextStartedActivity() != null }
        @Suppress("UNCHECKED_CAST")
        val screen = next(Class.forName(shadowOf(app).peekNextStartedActivity().component!!.className) as Class<Activity>)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        println("Screen: ${screen.javaClass.simpleName}")
        texts(screen.window.decorView).forEach { println("  $it") }
        val root = screen.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Picture: target/start.png")
    }
}
