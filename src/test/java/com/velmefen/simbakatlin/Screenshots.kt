/*
 * Draws every shown window root into one ARGB bitmap the size of the activity's decor view and
 * writes it out as a PNG. The method first waits for Compose to go idle. It then paints each root
 * view on the UI thread at its on-screen offset, in the order WindowManagerGlobal lists them, so
 * later roots such as dialogs paint over earlier ones.
 */
package com.velmefen.simbakatlin

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.WindowManagerGlobal
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import java.io.File

/**
 * PNG of everything on screen: each window's view tree (activity, dialogs, sheets) drawn into one
 * Bitmap. Needs @GraphicsMode(NATIVE); Compose's captureToImage() times out under Robolectric.
 */
object Screenshots {
    fun save(rule: AndroidComposeTestRule<*, *>, name: String, dir: File = File("target/screenshots")): File {
        rule.waitForIdle()
        val main = rule.activity.window.decorView
        // The canvas has the decor view's size, so any part of a root drawn outside it is not
        // kept.
        val bitmap = Bitmap.createBitmap(main.width, main.height, Bitmap.Config.ARGB_8888)
        rule.runOnUiThread {
            val canvas = Canvas(bitmap)
            val windows = WindowManagerGlobal.getInstance()
            for (rootName in windows.viewRootNames) {
                val root = windows.getRootView(rootName) ?: continue
                // Hidden roots and roots with zero width (not yet laid out) are skipped.
                if (!root.isShown || root.width == 0) continue
                val xy = IntArray(2).also { root.getLocationOnScreen(it) }
                canvas.save()
                canvas.translate(xy[0].toFloat(), xy[1].toFloat())
                root.draw(canvas)
                canvas.restore()
            }
        }
        // mkdirs creates the directory on first use, and a shot saved under an existing name
        // overwrites the old file.
        val file = File(dir, "$name.png").apply { parentFile?.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${file.absolutePath} (${bitmap.width}x${bitmap.height})")
        return file
    }
}
