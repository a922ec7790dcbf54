/*
 * Serializable reply holding its own content plus the quoted message's content, name and id.
 */
package com.zalnelix.repository.po

import kotlinx.serialization.Serializable

@Serializable
class ReplyMsgVo(
    val kind :Int = 0,
    val time :Long = 0,
    val content :String = "",
    val quoteContent :String = "",
    val quoteName :String = "",
    val quoteMsgId :String = "",
){
    /**
     * Returns only content, so the quote fields never appear in the string form.
     */
    override fun toString(): String {
        return content
    }
}
