/*
 * Builds share requests for parties, communities, topics and blogs as Bundles and hands them to
 * one shared Tencent instance, which init must create first because mTencent is lateinit. Each
 * share method fills fixed keys from a DTO, falls back to default text for empty or blank fields,
 * casts the Context to Activity and calls either mTencent.l, with a single imageUrl string plus
 * appName and cflag, or mTencent.m, with an imageUrl string list. Party, community and topic
 * shares report to a listener the caller supplies. Blog shares build their own listener, which
 * shows a toast for each outcome and, when countShare is true, posts the share to the server and
 * emits a ShareStore update on success.
 */
package com.zalnelix.repository.tencent

import android.app.Activity
import android.content.Context
import android.os.Bundle

import app.dto.request.ShareBlogDto
import app.dto.resp.Blog
import app.dto.resp.CommunityDto
import app.dto.resp.TopicDto
import app.json.adapters.JsonResponseDecoder
import app.json.adapters.ShareBlogDtoEncoder
import app.message.ShareUrls

import com.zalnelix.repository.common.ApiError
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.repository.po.ToastOps
import com.zalnelix.repository.po.sendGroupMessage
import com.zalnelix.ui.video.ShareStore
import com.zalnelix.utils.JsonUtils

import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

import party.RecommendPartyBaseDto

object TencentShareHelper {

    /**
     * Passed to Tencent.createInstance in init; every share goes through the instance built from
     * it.
     */
    private const val APP_ID = "YOUR_QQ_APP_ID"

    private const val CUSTOM_STRING = "已加入挑战榜\n请求互动支持 (≧∇≦)/ ～"

    private const val COMMUNITY_CUSTOM_STRING = "来示例应用\n发现兴趣社区"

    private const val PARTY_CUSTOM_STRING = "来示例应用\n探索户外活动"

    /**
     * Any share call made before init throws UninitializedPropertyAccessException; calling init
     * again replaces the instance.
     */
    lateinit var mTencent: Tencent

    fun init(context: Context) {
        mTencent = Tencent.createInstance(APP_ID, context)
        Tencent.j(true)
    }

    fun shareParty(context: Context, party: RecommendPartyBaseDto, listener: TencentUiListener) {
        val params = Bundle()
        params.putInt("req_type", 1)
        params.putString("title", party.title)
        params.putString("summary", PARTY_CUSTOM_STRING)
        params.putString(
            "targetUrl",
            ShareUrls.buildPartyUrl(party.id)
        )

        params.putString("imageUrl", party.cover)

        params.putString("appName", "示例应用")
        params.putInt("cflag", 0)
        // The context must really be an Activity; any other Context fails this cast with
        // ClassCastException before the request is sent.
        mTencent.l(context as Activity, params, listener)
    }

    fun sharePartyImages(context: Context, party: RecommendPartyBaseDto, listener: TencentUiListener) {
        val params = Bundle()
        // On the mTencent.m path req_type goes in as a String, while the mTencent.l calls put it
        // as an Int.
        params.putString(
            "req_type",
            "1"
        )
        params.putString("title", party.title)
        params.putString("summary", PARTY_CUSTOM_STRING)
        params.putString(
            "targetUrl",
            ShareUrls.buildPartyUrl(party.id)
        )

        // The cover is not filtered here, so a blank cover still becomes the only list element,
        // unlike in shareCommunityImages.
        val imageUrls = listOf(
            party.cover
        )
        params.putStringArrayList(
            "imageUrl",
            ArrayList(imageUrls)
        )

        mTencent.m(context as Activity, params, listener)
    }

    fun shareTopicText(context: Context, topic: TopicDto, url: String, listener: TencentUiListener) {
        val params = Bundle()
        params.putString("req_type", "1")
        // take(30) caps the title: a 45-character title becomes "#" plus its first 30 characters,
        // 31 in all, and shorter titles pass whole.
        params.putString("title", "#" + topic.title.take(30))
        params.putString("summary", CUSTOM_STRING)
        params.putString("targetUrl", url)
        mTencent.m(context as Activity, params, listener)
    }

    fun shareCommunity(
        context: Context,
        community: CommunityDto,
        listener: TencentUiListener
    ) {
        val params = Bundle()
        params.putInt(
            "req_type",
            1
        )
        // ifBlank also catches names made only of spaces, so those fall back to the default
        // community name.
        params.putString(
            "title",
            community.name.ifBlank { "示例社区" }
        )
        params.putString(
            "summary",
            community.description.summary.ifBlank { COMMUNITY_CUSTOM_STRING }
        )
        params.putString(
            "targetUrl",
            ShareUrls.buildCommunityUrl(community.id)
        )
        params.putString(
            "imageUrl",
            community.cover
        )
        params.putString("appName", "示例应用")
        params.putInt("cflag", 0)
        mTencent.l(
            context as Activity,
            params,
            listener
        )
    }

    fun shareCommunityImages(
        context: Context,
        community: CommunityDto,
        listener: TencentUiListener
    ) {
        val params = Bundle()
        params.putString(
            "req_type",
            "1"
        )
        params.putString(
            "title",
            community.name.ifBlank { "示例社区" }
        )
        params.putString(
            "summary",
            community.description.summary.ifBlank { COMMUNITY_CUSTOM_STRING }
        )
        params.putString(
            "targetUrl",
            ShareUrls.buildCommunityUrl(community.id)
        )
        // A blank cover is filtered out, so a community without a cover sends an empty imageUrl
        // list.
        val imageUrls = listOf(
            community.cover
        ).filter { it.isNotBlank() }

        params.putStringArrayList(
            "imageUrl",
            ArrayList(imageUrls)
        )
        mTencent.m(
            context as Activity,
            params,
            listener
        )
    }

    fun shareBlog(context: Context, blog: Blog, url: String, countShare: Boolean = true) {
        // The listener is built here rather than passed in; countShare false keeps the toasts but
        // skips the server report.
        val listener = BlogShareListener(countShare, blog)

        val params = Bundle()
        params.putInt("req_type", 1)
        // For 50 characters of content the title keeps the first 30 and the summary the first 40;
        // ifEmpty replaces only empty content, so whitespace-only content is sent as is.
        val title = blog.content.take(30)
        params.putString("title", title.ifEmpty { "${blog.nickname}的作品" })
        val summary = blog.content.take(40)
        params.putString(
            "summary",
            summary.ifEmpty { "打开示例应用，查看作品详情" }
        )
        params.putString("targetUrl", url)
        params.putString("imageUrl", blog.cover)

        params.putString("appName", "示例应用")
        params.putInt("cflag", 0)

        mTencent.l(context as Activity, params, listener)
    }

    fun shareBlogHighlights(context: Context, blog: Blog, url: String, countShare: Boolean = true) {
        val listener = HighlightShareListener(countShare, blog)

        val title = blog.content.take(30)
        val summary = blog.content.take(40)
        // With no images the list holds just the cover; otherwise every image is listed and the
        // cover is not added.
        val imageUrls = blog.resource.images.ifEmpty { listOf(blog.cover) }

        val params = Bundle()
        params.putString(
            "req_type",
            "1"
        )
        params.putString("title", title.ifEmpty { "${blog.nickname}的作品" })
        params.putString(
            "summary",
            summary.ifEmpty { "打开示例应用，查看精彩详情" }
        )
        params.putString("targetUrl", url)
        params.putStringArrayList("imageUrl", ArrayList(imageUrls))

        mTencent.m(context as Activity, params, listener)
    }

    fun shareTopic(context: Context, topic: TopicDto, url: String, listener: TencentUiListener) {
        val params = Bundle()
        params.putInt("req_type", 1)
        params.putString("title", "#" + topic.title.take(30))
        params.putString("summary", CUSTOM_STRING)
        params.putString("targetUrl", url)
        // Unlike shareTopicText, this variant sends the topic's backImage as a single image
        // string.
        params.putString("imageUrl", topic.backImage)

        params.putString("appName", "示例应用")
        params.putInt("cflag", 0)
        mTencent.l(context as Activity, params, listener)
    }

    /**
     * Handles the outcome of shareBlog: every callback first runs the base TencentUiListener
     * handling, then shows a toast.
     */
    private class BlogShareListener(
        private val countShare: Boolean,
        private val blog: Blog
    ) : TencentUiListener() {
        override fun onError(error: UiError?) {
            super.onError(error)
            ToastOps("分享失败").sendGroupMessage()
        }

        /**
         * The success toast comes first; the server report runs afterwards in a coroutine, so the
         * toast never waits for the network.
         */
        override fun onComplete(response: Any?) {
            super.onComplete(response)
            ToastOps("分享成功").sendGroupMessage()
            if (countShare) {
                // Report the share to the server and refresh the share count on success
                MainScope().launch {
                    // Keyed by blog.id, so the server counts the share against the blog that was
                    // shared.
                    val shareDto = ShareBlogDto(blog.id, 1)
                    val result = MediaHttp.requestJson(
                        ShareBlogDtoEncoder(
                            JsonUtils
                        ),
                        JsonResponseDecoder(
                            JsonUtils
                        ),
                        "POST",
                        MediaHttp.host() + "/service/blogOps/addShares",
                        shareDto,
                        emptyMap(),
                        true
                    ).await()
                    // Only a result that is not an ApiError refreshes the count through
                    // ShareStore; a failed report changes nothing the user sees, since the success
                    // toast is already shown.
                    if (result.value !is ApiError) ShareStore.emitShareUpdate(blog)
                }
            }
        }

        /**
         * A cancelled share shows its own toast and never reports to the server, whatever
         * countShare says.
         */
        override fun onCancel() {
            super.onCancel()
            ToastOps("取消分享").sendGroupMessage()
        }
    }

    /**
     * Behaves the same as BlogShareListener for each callback and is the listener
     * shareBlogHighlights builds for its image-list share.
     */
    private class HighlightShareListener(
        private val countShare: Boolean,
        private val blog: Blog
    ) : TencentUiListener() {
        override fun onError(error: UiError?) {
            super.onError(error)
            ToastOps("分享失败").sendGroupMessage()
        }

        override fun onComplete(response: Any?) {
            super.onComplete(response)
            ToastOps("分享成功").sendGroupMessage()
            if (countShare) {
                // Report the share to the server and refresh the share count on success
                MainScope().launch {
                    // Same payload as the plain blog share, so highlight shares raise the same
                    // share count.
                    val shareDto = ShareBlogDto(blog.id, 1)
                    val result = MediaHttp.requestJson(
                        ShareBlogDtoEncoder(
                            JsonUtils
                        ),
                        JsonResponseDecoder(
                            JsonUtils
                        ),
                        "POST",
                        MediaHttp.host() + "/service/blogOps/addShares",
                        shareDto,
                        emptyMap(),
                        true
                    ).await()
                    // As with BlogShareListener, the update is emitted only when the response is
                    // not an ApiError.
                    if (result.value !is ApiError) ShareStore.emitShareUpdate(blog)
                }
            }
        }

        override fun onCancel() {
            super.onCancel()
            ToastOps("取消分享").sendGroupMessage()
        }
    }
}
