/*
 * Bundles home tab selection, tab click times, permission, loading and refresh timestamps into one
 * immutable value replaced by copy.
 */
package app.state

import app.profile.HomeTab

/**
 * The default tabList holds five HomeTab entries in fixed order.
 */
data class HomeState(
    val tabList: List<HomeTab> = listOf(
        HomeTab.First,
        HomeTab.Second,
        HomeTab.Third,
        HomeTab.Fourth,
        HomeTab.Fifth
    ),
    val selectedIndex: Int = 0,
    val blogClickTime: Long = 0L,
    val discoveryClickTime: Long = 0L,
    val isSecondClick: Boolean = false,
    val isHomePermissionsAgree: Boolean = false,
    val isLoading: Boolean = false,
    val lastRefresh: Long = 0L,
    val lastLoad: Long = 0L
)
