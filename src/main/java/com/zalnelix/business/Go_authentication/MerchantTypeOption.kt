/*
 * Immutable value holding one option's auth kind code, title, description and image reference.
 */
package com.zalnelix.business.Go_authentication

data class MerchantTypeOption(
    val authKind: Int,
    val title: String,
    val description: String,
    val imageRes: Int
)
