/*
 * Pairs an image resource id with its caption; both properties are private.
 */
package com.zalnelix.ui.creator

data class ProgramItem(private val png: Int, private val content: String)
