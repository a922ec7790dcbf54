/*
 * Serializable Navigation 3 key carrying an integer index; data-class equality compares only that
 * index.
 */
package com.zalnelix.router

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data class IncomeParam(val index: Int): NavKey
