/*
 * Defines the view model's inputs: map initialisation and a typed route query.
 */
package com.zalnelix.ui.gdmap

import base.UiEvent

sealed class RoutePlanEvent : UiEvent {
    object InitMap: RoutePlanEvent()
    data class QueryRoutePlan(val queryType: Int) : RoutePlanEvent()
}
