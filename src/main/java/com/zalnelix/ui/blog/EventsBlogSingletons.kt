/*
 * Shared lambdas for the lazy list on the blog events screen. One draws the list footer when a
 * load returns no data; the other draws a large placeholder when there are no works yet. Because
 * they are stored as vals in an object, each lambda is a single instance that every caller reuses.
 */
package com.zalnelix.ui.blog

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.message.ResultStatus
import com.zalnelix.ColorRes
import com.zalnelix.MipmapRes
import com.zalnelix.ui.common.listFootView

/**
 * The members are typed as LazyItemScope extensions, so they can only be passed where a lazy list
 * item's content is expected.
 */
internal object EventsBlogSingletons {

    // 列表无数据时的底部视图
    val noDataFooter: @Composable LazyItemScope.() -> Unit = {
        listFootView(true, ResultStatus.NoData, {  })
    }

    // 暂无作品时的占位视图
    val emptyBlogPlaceholder: @Composable LazyItemScope.() -> Unit = {
        Box(
            modifier = Modifier
                .height(500.dp)
        ) {
            // The Column fills the fixed 500dp Box and centres each child horizontally. The image
            // and message therefore line up on the same axis.
            Column(  modifier = Modifier
                .fillMaxSize(),
                horizontalAlignment = Alignment.CenterHorizontally){
                // This 100dp gap pushes the image and message down from the top of the 500dp area
                // rather than centring them vertically.
                Spacer(modifier = Modifier.height(100.dp))
                Image(
                    painter = painterResource(MipmapRes.img_topic_null),
                    contentDescription = "",
                    modifier = Modifier.size(120.dp),
                )
                // The message sits directly under the 120dp image with no spacer between them.
                Text(
                    text = "还没有作品哦，快来参与吧～",
                    style = MaterialTheme.typography.bodyMedium.copy(color = colorResource(ColorRes.gray_66))
                )
            }
        }
    }
}
