/*
 * Holds composable lambdas for lazy list items and Coil image slots as properties of a single
 * object. Each call site therefore passes the same instance on every recomposition instead of a
 * new lambda. Each property delegates to a private composable defined below.
 */
package com.zalnelix.ui.blog

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.message.ResultStatus
import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImageScope
import com.zalnelix.ColorRes
import com.zalnelix.MipmapRes
import com.zalnelix.ui.base.loadingView
import com.zalnelix.ui.common.listFootView

internal object TopicRankingComposables {

    // 缓存 1dp 间距组件
    val itemSpacerLambda: @Composable LazyItemScope.() -> Unit = {
        ItemSpacer()
    }

    // 缓存无数据组件
    val noDataItemLambda: @Composable LazyItemScope.() -> Unit = {
        NoDataItem()
    }

    // 缓存加载占位符组件
    val loadingPlaceholderLambda: @Composable (SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit) = { state: AsyncImagePainter.State.Loading ->
        LoadingPlaceholder(state)
    }

    // 缓存错误图片组件
    val errorImageLambda: @Composable (SubcomposeAsyncImageScope.(AsyncImagePainter.State.Error) -> Unit) = { state: AsyncImagePainter.State.Error ->
        ErrorImageContent(state)
    }

    // ===== 组件定义 =====

    /**
     * 间距项
     */
    @Composable
    private fun LazyItemScope.ItemSpacer() {
        Spacer(modifier = Modifier.height(1.dp))
    }

    /**
     * 无数据项
     */
    @Composable
    private fun LazyItemScope.NoDataItem() {
        // Shows the list footer in its no-data status, followed by 30dp of empty space below it.
        listFootView(showLoading = true, status = ResultStatus.NoData) { }
        Spacer(modifier = Modifier.height(30.dp))
    }

    /**
     * 加载占位符
     */
    @Composable
    private fun SubcomposeAsyncImageScope.LoadingPlaceholder(
        state: AsyncImagePainter.State.Loading
    ) {
        // A 16dp loading indicator tinted gray_F0 stands in while the image request is loading.
        loadingView(16.dp, colorResource(ColorRes.gray_F0))
    }

    /**
     * 错误图片内容
     */
    @Composable
    private fun SubcomposeAsyncImageScope.ErrorImageContent(
        state: AsyncImagePainter.State.Error
    ) {
        // Fit scaling keeps the whole failure image visible inside the image bounds without
        // cropping.
        Image(
            painter = painterResource(MipmapRes.img_load_fail),
            contentDescription = "image load error",
            contentScale = ContentScale.Fit
        )
    }
}
