/*
 * Serves as a base for screen view models built on three streams: state in a StateFlow changed
 * through reduceState, one-off effects sent to the UI through a Channel, and events sent through a
 * SharedFlow that the base collects itself and passes to the subclass's handleEvent. Subclasses
 * supply the starting state and the event handling. Each coroutine started through launchJob is
 * recorded, so onCleared can cancel it after closing the effect channel.
 */
package com.zalnelix.viewModel.gdmap

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import base.UiEffect as MapEffect
import base.UiEvent as MapEvent
import contract.LetterContentDefaults as MapUiState
import kotlin.coroutines.CoroutineContext

abstract class MapViewModel : ViewModel()  {
    private val asyncJobs = mutableListOf<Job>()

    /**
     * Lazy, but _uiState reads it first while it is built, so createInitialState runs during this
     * base class's construction.
     */
    private val initialState: MapUiState by lazy { createInitialState() }

    private val _uiState = MutableStateFlow<MapUiState>(initialState)

    /**
     * 对外暴露的 [MapUiState]
     */
    val uiState: StateFlow<MapUiState> = _uiState.asStateFlow()

    val currentState: MapUiState
            get() = uiState.value


    /**
     * 处理一些副作用的管道，不需要实时更新状态的
     */
    private val _effect = Channel<MapEffect>()

    /**
     * 对外暴露的管道，我们通过它与UI层进行通信
     * UI 层只需要监听这个管道就知道当前发生了什么事
     */
    val effect: Flow<MapEffect> = _effect.receiveAsFlow()


    /**
     * Event，我们自己发射的一些事件
     * 事件的定义我们要与UI的操作要区分开把
     */
    private val _event = MutableSharedFlow<MapEvent>()

    /**
     * The flow has no replay or buffer. An event emitted while nothing collects it is dropped, and
     * emit waits until the collector started in init has taken it.
     */
    val event: SharedFlow<MapEvent> = _event.asSharedFlow()



    protected abstract fun handleEvent(event: MapEvent)

    protected abstract fun createInitialState(): MapUiState


    /**
     * Properties initialize in textual order, so this block must stay after asyncJobs and _event,
     * which collectEvents uses.
     */
    init {
        collectEvents()
    }

    override fun onCleared() {
        _effect.close()
        /**
         * 这里取消异步协程
         */
        synchronized(asyncJobs) {
            val iterator = asyncJobs.iterator()
            while (iterator.hasNext()) {
                val job = iterator.next()
                if (!job.isCancelled) {
                    job.cancel()
                }
                iterator.remove()
            }
        }
        super.onCleared()
    }


    protected fun launchJob(
        context: CoroutineContext = Dispatchers.Default,
        block: suspend CoroutineScope.() -> Unit
    ): Job {
        val job = viewModelScope.launch(context) {
            block()
        }
        synchronized(asyncJobs) { asyncJobs.add(job) }
        return job
    }


    /**
     * 向副作用管道里面发送事情，主要是给UI Layer发送的
     * 这里加了一个协程进行发射
     */
    protected fun sendEffect(builder: () -> MapEffect) {
        // The builder runs on the caller's thread right away and only the send is deferred. With
        // this rendezvous channel, the launched job waits until the UI receives the effect.
        val effectValue = builder.let { it() }
        launchJob(context = Dispatchers.Default) {
            _effect.send(effectValue)
        }
    }

    /**
     * 如上，适合MapEvent的方法
     */
    protected fun sendEvent(event: MapEvent) {
        launchJob(context = Dispatchers.Default) {
            _event.emit(event)
        }
    }

    protected fun reduceState(reduce: MapUiState.() -> MapUiState) {
        // update runs the lambda again if another thread changes the state in the meantime, so
        // reduce may run more than once and should only compute a new value.
        _uiState.update { reduce(it) }
    }


    protected fun collectEvents() = launchJob(context = Dispatchers.Default) {
        _event.collect(EventForwarder())
    }

    /**
     * 用于做内部的事件持续分发
     */
    private inner class EventForwarder : FlowCollector<MapEvent> {
        override suspend fun emit(value: MapEvent) {
            // Events reach handleEvent one at a time on Dispatchers.Default, in the order they are
            // collected.
            handleEvent(value)
        }
    }
}
