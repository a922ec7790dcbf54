/*
 * Builds share links by appending a hash route and one query parameter to the admin host returned
 * by MediaHttp.
 */
package app.message

import com.zalnelix.repository.http.MediaHttp

object ShareUrls {
    /**
     * For id 42 this yields the admin host followed by #/app_at_community?id=42. The host is read
     * again on every call.
     */
    fun buildCommunityUrl(id: Long): String {
        return "${MediaHttp.getAdminHost()}#/app_at_community?id=$id"
    }

    fun buildAtRankUrl(token: String): String {
        return "${MediaHttp.getAdminHost()}#/app_at_blog?token=$token&isAtRank=true"
    }

    fun buildBlogUrl(token: String): String {
        return "${MediaHttp.getAdminHost()}#/app_at_blog?token=$token"
    }

    fun buildPartyUrl(id: Long): String {
        return "${MediaHttp.getAdminHost()}#/app_at_party?id=$id"
    }

    fun buildTopicUrl(id: Long): String {
        return "${MediaHttp.getAdminHost()}#/topicShare?topicId=$id"
    }
}
