/*
 * Runs MainActivity as on a first start, with the intro not yet shown, and saves a PNG of its
 * window. The before step waits for the start. start can walk through the intro before drawing.
 */
package org.seldetec.patkek.ascomplete

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import java.io.File
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start (not a test: the README's start command runs it): MainActivity under Robolectric
 * with the stand-in server of stubs/, writing a screenshot of what it shows to
 * target/screenshot.png (or -Dstart.screenshot). With -Dstart.screen=main the intro is finished
 * first.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
class AppStart {
    /**
     * With introShown false the app opens on the intro, which is what the screenshot shows unless
     * start.screen is main.
     */
    private val app = StandInAppRule(introShown = false)
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(app).around(compose)

    @Before
    fun awaitStart() = compose.awaitStart(app)

    @Test
    fun start() {
        // Two Next taps, then Finish. Finish is taken as index 0 of a node list because its text
        // can match more than one node. The wait on the stored introShown makes sure finishing was
        // saved before drawing.
        if (System.getProperty("start.screen") == "main") {
            compose.onNodeWithText(app.text(R.string.next)).performClick()
            compose.onNodeWithText(app.text(R.string.next)).performClick()
            compose.onAllNodesWithText(app.text(R.string.finish))[0].performClick()
            compose.eventually { app.stored().introShown }
        }
        compose.waitForIdle()
        val file = File(System.getProperty("start.screenshot", "target/screenshot.png")).absoluteFile
        // The window's views drawn into a bitmap (with Robolectric's native graphics).
        val view = compose.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // PNG is lossless, so the quality of 100 has no effect; use closes the stream even if
        // compress throws.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot of the app: $file")
    }
}
