package com.zalnelix.ext.flowbus

import android.app.Application
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import kotlinx.coroutines.flow.MutableSharedFlow
import java.util.concurrent.ConcurrentHashMap

/**
 * Events by name for the whole process, bound to the application at start.
 */
object PayloadE {
    lateinit var application: Application
        private set
    private val flows = ConcurrentHashMap<String, MutableSharedFlow<Any>>()

    fun init(application: Application) {
        this.application = application
    }

    fun flowOf(eventName: String): MutableSharedFlow<Any> =
        flows.getOrPut(eventName) { MutableSharedFlow(extraBufferCapacity = 16) }
}

/**
 * Calls onReceived for each event posted under eventName while the caller is composed.
 */
@Composable
fun observeEvent(eventName: String, onReceived: (Any) -> Unit) {
    LaunchedEffect(eventName, onReceived) {
        PayloadE.flowOf(eventName).collect { onReceived(it) }
    }
}
