package com.velmefen.simbakatlin

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.printToString
import coil3.ImageLoader
import coil3.SingletonImageLoader
import kotlinx.coroutines.Dispatchers
import android.os.Looper
import java.time.Duration
import org.junit.Rule
import org.robolectric.Shadows.shadowOf
import org.junit.rules.TestRule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start command: the stand-in server, then MainActivity under Robolectric pointed at it by the
 * app's setting; screenshots and the UI tree. Not a test (no surefire pattern matches it):
 *   mvn -q test -Dtest=StartApp -Dstart.actions="click:<text>;shot:<name>"
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class StartApp {
    private val standIn = StandInRule()
    private val compose = createAndroidComposeRule<MainActivity>()

    // Robolectric's native graphics can't be entered from the image loader's own threads: decode here.
    private val nativeGraphics = TestRule { base, _ ->
        SingletonImageLoader.setUnsafe { ImageLoader.Builder(it).decoderCoroutineContext(Dispatchers.Main.immediate).build() }
        base
    }

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(standIn).around(nativeGraphics).around(compose)

    @Test
    fun start() {
        settle { compose.onAllNodes(hasText("مشاهده همه")).fetchSemanticsNodes().isNotEmpty() }
        Screenshots.save(compose, "start")
        for (action in System.getProperty("start.actions", "").split(';').filter { it.isNotBlank() }) {
            val (verb, arg) = action.split(':', limit = 2).let { it[0].trim() to it.getOrElse(1) { "" }.trim() }
            when (verb) {
                "click" -> {
                    settle { compose.onAllNodes(hasText(arg)).fetchSemanticsNodes().isNotEmpty() }
                    compose.onAllNodes(hasText(arg)).onFirst().performClick()
                    settle { true }
                }
                "shot" -> Screenshots.save(compose, arg)
                else -> error("unknown action '$verb' (use click:<text> or shot:<name>)")
            }
        }
        println(compose.onAllNodes(isRoot(), useUnmergedTree = true).printToString())
    }

    // The controllers finish their calls on the main looper, which Compose's waits don't run.
    private fun settle(ok: () -> Boolean) = compose.waitUntil(60_000) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        ok()
    }
}
