package app.ui.event

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.onSubscription

/**
 * The app-wide UI event bus. Events sent while no host collects are held and handed to the next
 * host first, in the order they were sent.
 */
object CacheCleaner {
    private val held = mutableListOf<UiEvent>()
    private val live = MutableSharedFlow<UiEvent>(extraBufferCapacity = 64)

    fun send(event: UiEvent) {
        synchronized(held) {
            if (live.subscriptionCount.value == 0 || !live.tryEmit(event)) held.add(event)
        }
    }

    fun post(event: UiEvent) = send(event)

    /** Takes the held events; they are not handed out again. */
    fun events(): List<UiEvent> = synchronized(held) { held.toList().also { held.clear() } }

    fun flow(): Flow<UiEvent> = live.onSubscription { events().forEach { emit(it) } }

    fun clear() {
        synchronized(held) { held.clear() }
    }
}
