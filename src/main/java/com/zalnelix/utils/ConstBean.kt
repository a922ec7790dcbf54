package com.zalnelix.utils

/**
 * Only isSelect is mutable; name and type are fixed after construction.
 */
data class ConstBean(val name: String, val type: Int, var isSelect: Boolean)
