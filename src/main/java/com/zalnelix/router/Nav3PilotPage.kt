package com.zalnelix.router

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.navigation3.runtime.NavKey
import androidx.navigation3.runtime.entryProvider
import androidx.navigation3.ui.NavDisplay

/**
 * The Navigation 3 pilot (the test page's button): a stack of its own from Nav3PilotHome, where a
 * Nav3PilotDetail opens over the home; back from the home leaves the page through goBack.
 */
@Composable
fun atNav3PilotPage(goBack: () -> Unit) {
    val backStack = remember { mutableStateListOf<NavKey>(Nav3PilotHome.INSTANCE) }
    NavDisplay(
        backStack = backStack,
        onBack = { if (backStack.size > 1) backStack.removeAt(backStack.lastIndex) else goBack() },
        entryProvider = entryProvider<NavKey> {
            entry<Nav3PilotHome> {
                Column {
                    Text("Nav3PilotHome")
                    Button(onClick = { backStack.add(Nav3PilotDetail(backStack.size)) }) { Text("Nav3PilotDetail") }
                    Button(onClick = goBack) { Text("返回") }
                }
            }
            entry<Nav3PilotDetail> { key ->
                Column {
                    Text("Nav3PilotDetail ${key.id}")
                    Button(onClick = { backStack.removeAt(backStack.lastIndex) }) { Text("返回") }
                }
            }
        }
    )
}
