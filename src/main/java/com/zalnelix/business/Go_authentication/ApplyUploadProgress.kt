/*
 * Immutable progress record of label, index, total and percent, defaulting empty or zero.
 */
package com.zalnelix.business.Go_authentication

data class ApplyUploadProgress(
	val label: String = "",
	val index: Int = 0,
	val total: Int = 0,
	val percent: Double = 0.0
)
