package com.zalnelix

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import app.ui.event.CacheCleaner
import app.ui.event.UiEvent
import com.zalnelix.backend.Backend
import com.zalnelix.router.NavigationItem
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** J54 developer pages: the Test route opens over the home, and back returns to the home. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class P01Test {
    @get:Rule(order = 0)
    val startup = AppStartup()

    @get:Rule(order = 1)
    val rule = createEmptyComposeRule()

    @Test
    fun j54_testPageOpensAndBackReturnsHome() {
        val backend = Backend.start()
        try {
            launchApp().use { scenario ->
                CacheCleaner.post(UiEvent.PageRouterOps(NavigationItem.Test))
                rule.onNodeWithText("测试页").assertExists()
                rule.onNodeWithText("打开 Navigation 3 试点").assertExists()
                scenario.onActivity { (it as ComponentActivity).onBackPressedDispatcher.onBackPressed() }
                rule.onNodeWithText("Discover").assertExists()
                rule.onNodeWithText("测试页").assertDoesNotExist()
            }
        } finally {
            backend.stop()
        }
    }
}
