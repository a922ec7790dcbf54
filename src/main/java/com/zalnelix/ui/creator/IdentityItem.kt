/*
 * Immutable identity entry: by default kind is 1, content is empty and it is not selected.
 */
package com.zalnelix.ui.creator

data class IdentityItem(
    val png: Int,
    val kind: Int = 1,
    val content: String = "",
    val isSelected: Boolean = false,
)
