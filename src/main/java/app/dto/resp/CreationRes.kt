/*
 * Serializable page size plus lastTime, which defaults to zero when absent.
 */
package app.dto.resp

import kotlinx.serialization.Serializable

@Serializable
data class CreationRes(val pageSize: Int, val lastTime: Long = 0)
