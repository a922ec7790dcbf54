package com.zalnelix.router

import androidx.navigation3.runtime.NavKey

// Kotlin callers name and default the arguments of the Java Navigator.
fun Navigator.navigate(route: NavKey, inclusive: Boolean = false) = navigate(route, inclusive)

fun Navigator.navigateAndPopUpTo(
    route: NavKey,
    popUpToRoute: NavKey,
    inclusive: Boolean = false,
    saveState: Boolean = false
) = navigateAndPopUpTo(route, popUpToRoute, inclusive, saveState)
