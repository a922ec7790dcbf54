/*
 * Keeps a navigation back stack and a parallel list of SavedStateHandle objects, where index i of
 * each list belongs to the same entry. Pushes and pops change both lists together, and lookups
 * return an entry paired with its handle as RouteEntryState. Most public calls first pad or trim
 * the handle list to the stack's size so indexing by stack position stays valid.
 */
package com.zalnelix.router

import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.SavedStateHandle
import androidx.navigation3.runtime.NavKey

class BackStackNavigator(
    private val backStack: SnapshotStateList<NavKey>,
    private val startRoute: NavKey
) : Navigator {
    /**
     * Index i holds the state for backStack[i]; every handle is created empty here.
     */
    private val savedStateHandles: MutableList<SavedStateHandle> = mutableListOf()

    init {
        // Gives each entry already in the stack it was given its own handle.
        syncSavedStateHandles()
    }

    override fun navigate(
        route: NavKey,
        popUpToRoute: NavKey,
        inclusive: Boolean,
        singleTop: Boolean
    ) {
        // Pops first so the new route lands above the kept entries; with singleTop the push is
        // skipped if the remaining top already equals route.
        popUpTo(popUpToRoute, inclusive)
        push(route, singleTop)
    }

    /**
     * With isLogin (callers name it inclusive) an earlier copy of route and everything above it
     * leave the stack first, so route stands once, on top.
     */
    override fun navigate(route: NavKey, isLogin: Boolean) {
        if (isLogin) popUpTo(route, true)
        push(route, false)
    }

    override fun navigateAndPopUpTo(route: NavKey, popUpToRoute: NavKey, inclusive: Boolean, saveState: Boolean) {
        navigate(route, popUpToRoute, inclusive, false)
    }

    override fun popUpTo(route: NavKey) {
        // Replaces the whole stack with route alone, unlike the two-argument popUpTo.
        backStack.clear()
        backStack.add(route)
        savedStateHandles.clear()
        savedStateHandles.add(SavedStateHandle())
    }

    override fun canGoBack(): Boolean {
        // Removes the top entry and its handle only when another entry stays below it; the result
        // says whether one was removed.
        return if (backStack.size <= 1) {
            false
        } else {
            backStack.removeLastOrNull()
            savedStateHandles.removeLastOrNull()
            true
        }
    }

    override fun push(route: NavKey, singleTop: Boolean) {
        syncSavedStateHandles()
        if (singleTop && backStack.lastOrNull() == route) return
        backStack.add(route)
        savedStateHandles.add(SavedStateHandle())
    }

    override fun getBackStackState(): RouteEntryState? {
        syncSavedStateHandles()
        val route = backStack.lastOrNull() ?: return null
        return RouteEntryState(route, savedStateHandles[backStack.lastIndex])
    }

    override fun getBackStack(): RouteEntryState? {
        syncSavedStateHandles()
        if (backStack.size < 2) return null
        val previousIndex = backStack.lastIndex - 1
        return RouteEntryState(backStack[previousIndex], savedStateHandles[previousIndex])
    }

    fun popUpTo(route: NavKey, inclusive: Boolean) {
        // Example: from [A, B, C, D], popping to B keeps [A, B], or [A] when inclusive; a route
        // not on the stack changes nothing.
        val routeIndex = backStack.indexOfLast { it == route }
        if (routeIndex == -1) return
        val firstRemovedIndex = if (inclusive) routeIndex else routeIndex + 1
        while (backStack.size > firstRemovedIndex) {
            backStack.removeAt(backStack.lastIndex)
            savedStateHandles.removeAt(savedStateHandles.lastIndex)
        }
    }

    fun syncSavedStateHandles() {
        while (savedStateHandles.size < backStack.size) {
            savedStateHandles.add(SavedStateHandle())
        }
        while (savedStateHandles.size > backStack.size) {
            savedStateHandles.removeAt(savedStateHandles.lastIndex)
        }
    }
}
