package app.ui.event

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

/**
 * The app-wide UI event bus. Events wait in the channel until the host (UiEventHost) takes them,
 * so an event posted before the host is composed is shown once it starts.
 */
object CacheCleaner {
    private val channel = Channel<UiEvent>(Channel.UNLIMITED)

    fun post(event: UiEvent) {
        channel.trySend(event)
    }

    fun send(event: UiEvent) = post(event)

    /** The events already waiting, taken off the bus. */
    fun events(): List<UiEvent> {
        val held = ArrayList<UiEvent>()
        while (true) {
            held.add(channel.tryReceive().getOrNull() ?: break)
        }
        return held
    }

    /** Every event posted from now on, each to one collector. */
    fun flow(): Flow<UiEvent> = channel.receiveAsFlow()
}
