/*
 * Drives the real launch path. The launcher intent is resolved to its activity class, and the
 * splash is created and drawn. The splash is then taken through start while the main looper's
 * clock moves on in 100 ms steps until it finishes, and the activity it started is built, settled
 * and drawn. NATIVE graphics mode makes drawing put real pixels in the bitmap.
 */
package com.dalvaza.InstaBorder

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View.MeasureSpec
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The start command, not a test (surefire leaves it out): `mvn test -Dtest=StartApp` launches the
 * app from its launcher intent under Robolectric, runs past the splash, prints which activity is
 * then on screen and saves a PNG of each screen under target/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        // Only create has run here, so the first picture shows the splash layout before start and
        // resume.
        val controller = Robolectric.buildActivity(activityOf(launch), launch).create()
        val splash = controller.get()
        screenshot(splash, "splash")
        controller.start().postCreate(null).resume().visible()
        // idleFor advances the paused looper's clock and runs whatever falls due, so delayed posts
        // fire without real waiting.
        while (!splash.isFinishing) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

        // Robolectric records the intent the splash started without launching it, so that activity
        // is built by hand.
        val next = shadowOf(splash).nextStartedActivity
        val main = Robolectric.buildActivity(activityOf(next), next).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        println("On screen: ${main.javaClass.simpleName}")
        screenshot(main, "main")
    }

    private fun activityOf(intent: Intent) = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)

    private fun screenshot(activity: Activity, name: String) {
        val view = activity.window.decorView
        // A zero width means no layout pass has happened yet, as for the splash after create
        // alone, and createBitmap rejects a zero size.
        if (view.width == 0) {
            val metrics = activity.resources.displayMetrics
            view.measure(MeasureSpec.makeMeasureSpec(metrics.widthPixels, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(metrics.heightPixels, MeasureSpec.EXACTLY))
            view.layout(0, 0, metrics.widthPixels, metrics.heightPixels)
        }
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target", "screen-$name.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("${activity.javaClass.simpleName}: saved ${file.path}")
    }
}
