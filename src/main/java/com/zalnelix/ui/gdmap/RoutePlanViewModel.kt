/*
 * Holds the route-planning screen state and turns events into state updates. A QueryRoutePlan
 * event marks the state as loading and searches on the IO dispatcher with the current start and
 * end points. It then switches to the main dispatcher to store a formatted distance and time for
 * the first path plus the raw result, or clears loading and emits an error effect on failure. The
 * points change through selectStartPoint and selectEndPoint and are read only when a query runs.
 */
package com.zalnelix.ui.gdmap

import route.DriveResult
import route.RideResult
import route.RouteResult
import route.WalkResult
import com.amap.api.maps.model.LatLng
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RoutePlanViewModel : com.zalnelix.viewModel.gdmap.MapViewModel<RoutePlanState, RoutePlanEvent, RoutePlanEffect>() {
    override fun createInitialState(): RoutePlanState {
        // Starts idle with no route result and fixed start and end points, which stay in use until
        // selectStartPoint or selectEndPoint replaces them.
        return RoutePlanState(
            isLoading = false,
            queryStartPoint = LatLng(39.942295, 116.335891),
            queryEndPoint = LatLng(39.995576, 116.481288),
            uiSettings = RoutePlanRepository.defaultUiSettings(),
            mapProperties = RoutePlanRepository.defaultMapProperties(),
            dataState = null,
            0
        )
    }

    override fun handleEvent(event: RoutePlanEvent) {
        when (event) {
            is RoutePlanEvent.InitMap -> {
                // Each InitMap flips the traffic layer rather than setting it, so a second InitMap
                // turns traffic back to its earlier value.
                setState { toggleTrafficLayer() }
            }
            is RoutePlanEvent.QueryRoutePlan -> {
                // Set before the job starts, so loading shows and the previous result is dropped
                // at once.
                setState { withLoading() }
                launchJob(Dispatchers.IO) {
                    // The repository is reset before every search, and the points are read from
                    // the state when the job runs, not when the event was sent.
                    RoutePlanRepository.reset()
                    val result = runCatching {
                        RoutePlanRepository.searchRoute(
                            queryType = event.queryType,
                            startPoint = getCurrentState().queryStartPoint,
                            endPoint = getCurrentState().queryEndPoint,
                            strategy = "10"
                        )
                    }
                    withContext(Dispatchers.Main) {
                        when {
                            result.isSuccess -> {
                                // Only the first path is summarised; with no paths the distance
                                // shows 0m and the time 0分钟, and toInt drops fractional metres.
                                val route = result.getOrNull()
                                when (route) {
                                    is DriveResult -> {
                                        val drivePath = route.paths.firstOrNull()
                                        val distance = formatDistance(drivePath?.distance?.toInt() ?: 0)
                                        // Drive paths keep their duration under cost, while walk
                                        // and ride paths expose it directly.
                                        val duration = drivePath?.cost?.duration?.toLong() ?: 0L
                                        setState { withDriveSummary(distance, formatDuration(duration)) }
                                    }
                                    is WalkResult -> {
                                        val walkPath = route.paths.firstOrNull()
                                        val distance = formatDistance(walkPath?.distance?.toInt() ?: 0)
                                        val duration = walkPath?.duration ?: 0L
                                        setState { withWalkSummary(distance, formatDuration(duration)) }
                                    }
                                    is RideResult -> {
                                        val ridePath = route.paths.firstOrNull()
                                        val distance = formatDistance(ridePath?.distance?.toInt() ?: 0)
                                        val duration = ridePath?.duration ?: 0L
                                        setState { withRideSummary(distance, formatDuration(duration)) }
                                    }
                                }
                                // The raw result is stored even when it matches none of the three
                                // types, in which case no summary field changes.
                                setState { withRouteResult(route) }
                            }
                            else -> {
                                // dataState is already null from withLoading, and summaries from
                                // an earlier query are left as they were.
                                setState { resetRoute() }
                                sendEffect { errorEffect(result) }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Below 1000 metres it prints whole metres, otherwise kilometres to one decimal: 850 gives
     * 850m and 12345 gives 12.3km, with the separator taken from the default locale.
     */
    private fun formatDistance(distance: Int): String {
        return if (distance < 1000) {
            "${distance}m"
        } else {
            "%.1fkm".format(distance / 1000f)
        }
    }


    /**
     * Treats the duration as seconds and drops leftover seconds: 45 gives 0分钟, 3725 is 62 minutes
     * and gives 1小时2分钟, and 7200 gives 2小时 with no minute part.
     */
    private fun formatDuration(duration: Long): String {
        val minutes = duration / 60
        return when {
            minutes < 60 -> "${minutes}分钟"
            else -> {
                val hours = minutes / 60
                val remainingMinutes = minutes % 60
                if (remainingMinutes == 0L) {
                    "${hours}小时"
                } else {
                    "${hours}小时${remainingMinutes}分钟"
                }
            }
        }
    }

    private fun RoutePlanState.toggleTrafficLayer(): RoutePlanState {
        return copy(
            mapProperties = mapProperties.copy(
                isTrafficEnabled = !this.mapProperties.isTrafficEnabled
            )
        )
    }

    private fun RoutePlanState.withDriveSummary(
        distance: String,
        duration: String
    ): RoutePlanState {
        return copy(
            distance = distance,
            driveTime = duration
        )
    }

    private fun RoutePlanState.withWalkSummary(
        distance: String,
        duration: String
    ): RoutePlanState {
        return copy(
            distance = distance,
            walkTime = duration
        )
    }

    private fun RoutePlanState.withRideSummary(
        distance: String,
        duration: String
    ): RoutePlanState {
        return copy(
            distance = distance,
            rideTime = duration
        )
    }

    private fun RoutePlanState.withLoading(): RoutePlanState {
        return copy(
            isLoading = true,
            dataState = null
        )
    }

    /**
     * Ends a successful query by clearing loading and publishing the result, which may be null.
     */
    private fun RoutePlanState.withRouteResult(
        route: RouteResult?
    ): RoutePlanState {
        return copy(isLoading = false, dataState = route)
    }

    private fun RoutePlanState.resetRoute(): RoutePlanState {
        return copy(
            isLoading = false
        )
    }

    private fun errorEffect(result: Result<Any?>): RoutePlanEffect {
        return RoutePlanEffect.ShowError(result.exceptionOrNull()?.message)
    }

    // 外部通过这个方法触发查询
    fun queryRoute(queryType: Int) {
        sendEvent(RoutePlanEvent.QueryRoutePlan(queryType))
    }

    fun selectStartPoint(point: LatLng) {
        setState { withStartPoint(point) }
    }

    fun selectEndPoint(point: LatLng) {
        setState { withEndPoint(point) }
    }

    private fun RoutePlanState.withStartPoint(point: LatLng): RoutePlanState {
        return copy(queryStartPoint = point)
    }

    private fun RoutePlanState.withEndPoint(point: LatLng): RoutePlanState {
        return copy(queryEndPoint = point)
    }
}
