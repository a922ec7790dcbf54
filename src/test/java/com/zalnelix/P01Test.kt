package com.zalnelix

import android.app.Activity
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.startup.InitializationProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.ui.event.CacheCleaner
import app.ui.event.UiEvent
import com.zalnelix.backend.Backend
import com.zalnelix.router.NavigationItem
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** J54 developer pages: the Test route opens over the home, and back returns to the home. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class P01Test {
    @get:Rule(order = 0)
    val startup = object : ExternalResource() {
        override fun before() {
            Robolectric.setupContentProvider(InitializationProvider::class.java, "com.zalnelix.androidx-startup")
        }
    }

    @get:Rule(order = 1)
    val rule = createEmptyComposeRule()

    @Test
    fun j54_testPageOpensAndBackReturnsHome() {
        val backend = Backend.start()
        try {
            ActivityScenario.launch<Activity>(Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java)).use { scenario ->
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
