package app.dto.request

import kotlinx.serialization.Serializable

/** The body of /service/blog/publish: the post's text and settings, then the keys of its uploaded media. */
@Serializable
class BlogPublishRequest {
    var content: String = ""
    var location: String = ""
    var address: String = ""
    var latitude: Double = 0.0
    var longitude: Double = 0.0
    var poiId: String = ""
    var tags: List<BlogTagDto> = emptyList()
    var atUsers: List<Long> = emptyList()
    var communityIds: List<Long> = emptyList()
    var musicId: Long = 0L
    var visibility: Byte = 3
    var commentable: Byte = 4
    var filter: BlogFilter = BlogFilter(4)
    var followCode: Long = 0L
    var visible: Boolean = true
    var cover: String = ""
    var images: List<String> = emptyList()
    var video: String = ""
    var music: String = ""
    /** The post's kind (PublishViewModel.isContentReady): 1 text, 2/3 pictures, 4/5 video, 10/11 pictures with music. */
    var kind: Byte = 0
}

/** A topic of a post; an id of -1 is a topic that the server has yet to create. */
@Serializable
class BlogTagDto {
    var id: Long = 0L
    var name: String = ""
}

/** Who may download a post (FilterOption's code). */
@Serializable
class BlogFilter(val download: Byte)

/** One page of a list. */
@Serializable
class PageRequest(val pageSize: Int, val pageNo: Long)
