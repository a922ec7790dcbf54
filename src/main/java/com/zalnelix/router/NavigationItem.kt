package com.zalnelix.router

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

// Sealed base of all navigation destinations. It holds the route of each item and is
// serialized polymorphically by the qualified name of its subclasses.
@Serializable
sealed class NavigationItem (
    private val route: String
) : NavKey {
}
