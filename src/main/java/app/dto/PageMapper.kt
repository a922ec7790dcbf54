/*
 * Turns a TagsDto into a new TagResp by copying its id and name.
 */
package app.dto

import app.dto.resp.TagResp

fun TagsDto.convert(): TagResp {
    return TagResp().also {
        it.id = this.tagId
        it.name = this.tagName
    }
}
