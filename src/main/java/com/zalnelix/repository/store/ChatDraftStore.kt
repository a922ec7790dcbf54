/*
 * Keeps one chat draft per user and conversation in AtPreferenceStore, under keys built by
 * buildDraftKey; saving and reading ignore blank conversation ids.
 */
package com.zalnelix.repository.store

object ChatDraftStore {

    private const val KEY_PREFIX = "chat_draft"

    /**
     * 通过当前用户的id和会话id，保存草稿
     */
    fun saveDraft(conversationId: String, content: String) {
        if (conversationId.isBlank()) {
            return
        }
        val key = buildDraftKey(conversationId)
        // A blank draft deletes the key instead of storing whitespace.
        if (content.isBlank()) {
            AtPreferenceStore.remove(key)
            return
        }
        AtPreferenceStore.putString(key, content)
    }

    /**
     * 通过当前用户的id和会话id，获取草稿
     */
    fun getDraft(conversationId: String): String {
        if (conversationId.isBlank()) {
            return ""
        }
        return AtPreferenceStore.getString(buildDraftKey(conversationId))
    }

    /**
     * 通过当前用户的id和会话id，拼接草稿的key
     */
    fun buildDraftKey(conversationId: String): String {
        // The user id is read on each call, so after a user switch the same conversation maps to
        // another key.
        return "${KEY_PREFIX}_${UserStore.getUserId()}_${conversationId}"
    }
}
