/*
 * Defines the one-off route-planner effects; ShowError carries a possibly null message.
 */
package com.zalnelix.ui.gdmap

import base.UiEffect

sealed class RoutePlanEffect : UiEffect {
    class ShowError(private val msg: String?): RoutePlanEffect()
}
