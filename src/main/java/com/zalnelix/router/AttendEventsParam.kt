/*
 * Serializable NavKey holding one isBackUp flag; equal flags make equal keys.
 */
package com.zalnelix.router

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data class AttendEventsParam(val isBackUp:Boolean):NavKey
