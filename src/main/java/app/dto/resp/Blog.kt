package app.dto.resp

import app.dto.AtUserDto
import app.dto.ResourceDto
import app.dto.UserEntity
import com.zalnelix.utils.ImageParams
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * A blog as the backend returns it. [type]: 1 text, 2/3 images, 4/5 video, 10/11 live photos.
 * The counters and the viewer's flags (liked, collected, followState) are changed in place when
 * the viewer acts. The transient fields hold the list layout (size and heights) worked out on the
 * device. The second names (likes for likeCount, hasPraise for liked, ...) are the same values
 * under the names other screens read.
 */
@Serializable
data class Blog(
    var id: Long = 0,
    var userId: Long = 0,
    var type: Int = 0,
    var status: Int = 0,
    var visibility: Int = 0,
    var title: String = "",
    var subtitle: String = "",
    var content: String = "",
    var cover: String = "",
    var url: String = "",
    var nickname: String = "",
    var profile: String = "",
    var userNo: String = "",
    var label: String = "",
    var location: String = "",
    var locationId: String = "",
    var latitude: Double = 0.0,
    var longitude: Double = 0.0,
    var territory: String = "",
    var ip: String = "",
    var albumId: Long = 0,
    var followShootId: Long = 0,
    var resource: ResourceDto = ResourceDto(),
    var media: UserEntity = UserEntity(),
    var tags: List<BlogTag> = emptyList(),
    var atUsers: List<AtUserDto> = emptyList(),
    var likeCount: Int = 0,
    var collectCount: Int = 0,
    var commentCount: Int = 0,
    var shareCount: Int = 0,
    var viewCount: Int = 0,
    var atCount: Int = 0,
    var downloadCount: Int = 0,
    var reportCount: Int = 0,
    var followCount: Int = 0,
    var liked: Boolean = false,
    var hasCollect: Boolean = false,
    var commented: Boolean = false,
    var shared: Boolean = false,
    var watched: Boolean = false,
    var followState: Int = 0,
    var fansState: Int = 0,
    var isTop: Boolean = false,
    var official: Boolean = false,
    var commentLevel: Int = 0,
    var downloadLevel: Int = 0,
    var shareLevel: Int = 0,
    var shareType: Byte = 0,
    var sortWeight: Long = 0,
    var createTime: Long = 0,
    var updateTime: Long = 0,
    var communities: List<BlogCommunityDto> = emptyList(),
    var template: TopicDto? = null,
) {
    /** Layout size of the media, read from the address by TagUtils. */
    @Transient
    var size: ImageParams = ImageParams(0, 0)

    /** The player's item of a video blog, set when a timeline page loads. */
    @Transient
    var mediaItem: androidx.media3.common.MediaItem? = null

    @Transient
    var height: Int = 0

    @Transient
    var thumbHeight: Int = 0

    /** Which of the two discovery columns styles (1 or 2) shows this blog. */
    @Transient
    var slot: Int = 0

    /** Scroll offset of this blog's row in the discovery list. */
    @Transient
    var offset: Int = 0

    /** @ ranking: the page number that follows the page this blog came in. */
    var nextPageNo: Int = 0

    /** From the detail route: 1 opens the page with its comment sheet showing. */
    @Transient
    var openComment: Byte = 0

    /** How often the home feed has shown this blog on the device. */
    @Transient
    var count: Int = 0

    /** The label a topic page gives the blogs of its official list. */
    @Transient
    var source: String = ""

    @Transient
    var watermark: String = ""

    /** The id of the blog's media, by which a list finds the playing item again. */
    val mediaId: String get() = media.id

    var blogId: Long
        get() = id
        set(value) { id = value }

    var authorId: Long
        get() = userId
        set(value) { userId = value }

    var blogUserId: Long
        get() = userId
        set(value) { userId = value }

    var kind: Int
        get() = type
        set(value) { type = value }

    var blogType: Int
        get() = type
        set(value) { type = value }

    var blogKind: Byte
        get() = type.toByte()
        set(value) { type = value.toInt() }

    var authorName: String
        get() = nickname
        set(value) { nickname = value }

    var blogNickname: String
        get() = nickname
        set(value) { nickname = value }

    var avatar: String
        get() = profile
        set(value) { profile = value }

    var authorProfile: String
        get() = profile
        set(value) { profile = value }

    var blogProfile: String
        get() = profile
        set(value) { profile = value }

    var blogContent: String
        get() = content
        set(value) { content = value }

    val coverUrl: String get() = cover

    val imageUrl: String get() = cover

    val videoUrl: String get() = media.url.ifEmpty { resource.video }

    /** The video of a video blog: its address, size and length. */
    val video: UserEntity get() = if (media.url.isEmpty() && resource.video.isNotEmpty()) media.copy(url = resource.video) else media

    val mediaSize: ImageParams get() = if (size.width > 0 && size.height > 0) size else ImageParams(media.width, media.height)

    val coverSize: ImageParams get() = mediaSize

    val dimension: ImageParams get() = mediaSize

    val imageParams: ImageParams get() = mediaSize

    var imageSize: ImageParams
        get() = size
        set(value) { size = value }

    val itemHeight: Int get() = height

    val displayHeight: Int get() = height

    var likes: Int
        get() = likeCount
        set(value) { likeCount = value }

    var blogAgrees: Int
        get() = likeCount
        set(value) { likeCount = value }

    var praiseCount: Int
        get() = likeCount
        set(value) { likeCount = value }

    var agreeCount: Int
        get() = likeCount
        set(value) { likeCount = value }

    var favoriteCount: Int
        get() = likeCount
        set(value) { likeCount = value }

    @set:JvmName("setIsLiked")
    var isLiked: Boolean
        get() = liked
        set(value) { liked = value }

    var hasPraise: Boolean
        get() = liked
        set(value) { liked = value }

    var blogHasPraise: Boolean
        get() = liked
        set(value) { liked = value }

    @set:JvmName("setIsBlogHasPraise")
    var isBlogHasPraise: Boolean
        get() = liked
        set(value) { liked = value }

    var collected: Boolean
        get() = hasCollect
        set(value) { hasCollect = value }

    @set:JvmName("setIsCollected")
    var isCollected: Boolean
        get() = hasCollect
        set(value) { hasCollect = value }

    var isBlogHasCollect: Boolean
        get() = hasCollect
        set(value) { hasCollect = value }

    var collects: Int
        get() = collectCount
        set(value) { collectCount = value }

    var comments: Int
        get() = commentCount
        set(value) { commentCount = value }

    var blogComments: Int
        get() = commentCount
        set(value) { commentCount = value }

    var readCount: Int
        get() = viewCount
        set(value) { viewCount = value }

    var views: Int
        get() = viewCount
        set(value) { viewCount = value }

    var ats: Int
        get() = atCount
        set(value) { atCount = value }

    /** Whether the viewer follows the author: followState 1. */
    var followed: Boolean
        get() = followState == 1
        set(value) { followState = if (value) 1 else 0 }

    var blogRel: Int
        get() = followState
        set(value) { followState = value }

    var rel: Int
        get() = followState
        set(value) { followState = value }

    var followStatus: Int
        get() = followState
        set(value) { followState = value }

    var followBackStatus: Int
        get() = fansState
        set(value) { fansState = value }

    var followedState: Int
        get() = fansState
        set(value) { fansState = value }

    var agreeNum: Int
        get() = likeCount
        set(value) { likeCount = value }

    var agreed: Boolean
        get() = liked
        set(value) { liked = value }

    var collectNum: Int
        get() = collectCount
        set(value) { collectCount = value }

    var commentNum: Int
        get() = commentCount
        set(value) { commentCount = value }

    var shareNum: Int
        get() = shareCount
        set(value) { shareCount = value }

    var downloadNum: Int
        get() = downloadCount
        set(value) { downloadCount = value }

    var reportNum: Int
        get() = reportCount
        set(value) { reportCount = value }

    var playCount: Int
        get() = viewCount
        set(value) { viewCount = value }

    var followerCount: Int
        get() = followCount
        set(value) { followCount = value }

    var name: String
        get() = nickname
        set(value) { nickname = value }

    @set:JvmName("setIsFollowed")
    var isFollowed: Boolean
        get() = followed
        set(value) { followed = value }

    var relation: Int
        get() = followState
        set(value) { followState = value }

    var visible: Int
        get() = visibility
        set(value) { visibility = value }

    val authority: Int get() = visibility

    val commentable: Int get() = commentLevel

    val downloadable: Int get() = downloadLevel

    /** Paging cursor of a feed: the blog's id. */
    val cursorId: Long get() = id

    val cursor: Long get() = id

    /** Key of this blog in lazy lists and view-model stores: kind and id. */
    val uuid: String get() = "$type-$id"

    val uniqueKey: String get() = uuid

    val key: String get() = uuid

    val blogUuid: String get() = uuid

    val uid: Long get() = id
}
