/*
 * Serializable request body holding a community id and a blog id; both default to 0, so either may
 * be omitted.
 */
package app.dto.request

import kotlinx.serialization.Serializable

@Serializable
data class CommunityDeleteBlogDto (
	var communityId: Long = 0,
	var blogId : Long  = 0
)
