/*
 * Immutable pair of an integer type code and a name.
 */
package com.zalnelix.ui.creator

data class IdentityType(
    val type: Int,
    val name: String,
)
