/*
 * A width and height pair, as calculateTargetSize returns it.
 */
package com.zalnelix.utils

data class ImageSize(val width: Int, val height: Int)
