package com.zalnelix.ui.profile

/** The length of this text in UTF-8 bytes. */
fun String.utf8Length(): Int = toByteArray(Charsets.UTF_8).size
