package com.velmefen.simbakatlin

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.printToString
import org.junit.Rule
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

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(standIn).around(compose)

    @Test
    fun start() {
        compose.waitUntil(15_000) { compose.onAllNodes(hasText("فیلم کوتاه", substring = true)).fetchSemanticsNodes().isNotEmpty() }
        Screenshots.save(compose, "start")
        for (action in System.getProperty("start.actions", "").split(';').filter { it.isNotBlank() }) {
            val (verb, arg) = action.split(':', limit = 2).let { it[0].trim() to it.getOrElse(1) { "" }.trim() }
            when (verb) {
                "click" -> compose.onAllNodes(hasText(arg)).onFirst().performScrollTo().performClick()
                "shot" -> Screenshots.save(compose, arg)
                else -> error("unknown action '$verb' (use click:<text> or shot:<name>)")
            }
            compose.waitForIdle()
        }
        println(compose.onAllNodes(isRoot(), useUnmergedTree = true).printToString())
    }
}
