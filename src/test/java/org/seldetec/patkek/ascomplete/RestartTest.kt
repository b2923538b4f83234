package org.seldetec.patkek.ascomplete

import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RestartTest {
    private val rules = mainActivityRule(introShown = true)

    @get:Rule
    val chain = rules.first
    private val compose = rules.second

    @Test
    fun aStartAfterTheIntroOpensTheMap() {
        compose.onNodeWithContentDescription(compose.activity.getString(R.string.menu)).assertExists()
        compose.onNodeWithText(compose.activity.getString(R.string.welcome)).assertDoesNotExist()
    }
}
