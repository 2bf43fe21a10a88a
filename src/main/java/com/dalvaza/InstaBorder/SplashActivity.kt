/*
 * Shows a splash screen, slides its three images off screen, and then opens MainActivity. The
 * animations wait 3000 ms and run for 1000 ms, so they end at 4000 ms, and the posted launch fires
 * at 4500 ms and finishes the splash. While this runs, the Images folder under filesDir is
 * deleted.
 */
package com.dalvaza.InstaBorder

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.util.Log
import android.view.Window
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import java.io.File

@Suppress("DEPRECATION")
class SplashActivity : AppCompatActivity() {

    /**
     * The no-argument Handler uses the looper of the creating thread, here the main thread, so the
     * launch runs on the UI thread.
     */
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_splash)

        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)

        // A screen 1920 px tall moves bg up by 1920 px and the other two views down by 1920 px,
        // fully off screen.
        val height = displayMetrics.heightPixels.toFloat()

        // A ViewPropertyAnimator starts on its own without start().
        findViewById<ImageView>(R.id.bg).animate()
            .translationY(-height)
            .setDuration(1000)
            .setStartDelay(3000)

        findViewById<ImageView>(R.id.appText).animate()
            .translationY(height)
            .setDuration(1000)
            .setStartDelay(3000)

        findViewById<ImageView>(R.id.splashIcon).animate()
            .translationY(height)
            .setDuration(1000)
            .setStartDelay(3000)

        startHandler()
        clearStorage()
        Glide.with(this).load(R.drawable.insta_border_gif_text3).into(findViewById<ImageView>(R.id.appText))

    }


    private fun startHandler() {
        // The 4500 ms delay leaves 500 ms after the animations end at 4000 ms.
        handler.postDelayed({
            Log.i("startHandler","startHandler")
            startActivity(Intent(this,MainActivity::class.java))
            finish()
        }, 4500)
    }

    // Leaving the splash before then, as with back, cancels the launch.
    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }


    private fun clearStorage() {
        try {

            // The folder is filesDir/<packageName>/Images.
            val folder = File(filesDir, packageName + File.separator + "Images")
            if (folder.exists()) Utility.deleteFolder(folder)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
