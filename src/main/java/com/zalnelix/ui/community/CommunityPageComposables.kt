/*
 * Supplies ready-made composable slots for the community page's list items and icon buttons:
 * empty-state texts, a no-data footer, loading spinners in several boxed layouts, and three icons
 * drawn at size 18. Every slot follows one pattern: a private composable function draws the
 * content, a private val wraps it in a lambda built once when the object is initialized, and a
 * public property getter hands back that same lambda. Item slots take a LazyItemScope so they fit
 * lazy-list item content, though no body reads it, while the icon slots take no parameters. There
 * is no shared mutable state and no call order to respect.
 */
package com.zalnelix.ui.community

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.message.ResultStatus
import app.ui.theme.SurfaceColorTokens
import app.unit.Dimension
import com.zalnelix.StringResourceIds
import com.zalnelix.ui.common.ImageHelper
import com.zalnelix.ui.common.listFootView
import res.PainterResources
import icon.LetterOverlayDefaults

/**
 * 社区页面 Jetpack Compose 版本
 *
 * 社区页面列表项与图标按钮所使用的 Composable 内容。
 */
object CommunityPageComposables {

    /**
     * Ignores its scope argument and hands the whole item to
     * CommunityPages.paymentMethodRowPreviewHost; every item function below likewise leaves its
     * LazyItemScope unused.
     */
    @Composable
    private fun spacerItem(item: LazyItemScope) {
        CommunityPages.paymentMethodRowPreviewHost()
    }

    /**
     * 替换链: spacerItemLambda -> CommunityPages.paymentMethodRowPreviewHost()
     */
    private val spacerItemLambda: @Composable (LazyItemScope) -> Unit = { spacerItem(it) }

    /**
     * The getter returns the lambda stored once above rather than building a new one, so repeated
     * reads give the same reference; each public property in this object works the same way.
     */
    val spacerItem: @Composable (LazyItemScope) -> Unit
        get() = spacerItemLambda

    @Composable
    private fun emptyWorksTextItem(item: LazyItemScope) {
        // The empty-works message is a literal rather than a resource id, so changing or
        // translating it means editing this call.
        CommunityPages.TitleText(
            title = "社区暂无作品，快去发布～"
        )
    }

    /**
     * 替换链: emptyWorksTextItemLambda -> CommunityPages.TitleText("社区暂无作品，快去发布～")
     */
    private val emptyWorksTextItemLambda: @Composable (LazyItemScope) -> Unit = { emptyWorksTextItem(it) }

    val emptyWorksTextItem: @Composable (LazyItemScope) -> Unit
        get() = emptyWorksTextItemLambda

    @Composable
    private fun spacer28Item(item: LazyItemScope) {
        // A fixed 28-unit gap is emitted before the page content within the same item; as with
        // every size in this object, the number goes through Dimension.of.
        Spacer(modifier = Modifier.height(Dimension.of(28)))
        CommunityPages.showCommunityPage()
    }

    /**
     * 替换链: spacer28ItemLambda -> CommunityPages.showCommunityPage()
     */
    private val spacer28ItemLambda: @Composable (LazyItemScope) -> Unit = { spacer28Item(it) }

    val spacer28Item: @Composable (LazyItemScope) -> Unit
        get() = spacer28ItemLambda

    @Composable
    private fun noDataItem(item: LazyItemScope) {
        // The footer is pinned to its final state: noMore is true, status is NoData, and retryCall
        // is an empty lambda, so a retry triggered from this footer runs no code.
        listFootView(
            noMore = true,
            status = ResultStatus.NoData,
            retryCall = { }
        )
    }

    /**
     * 替换链: noDataItemLambda -> listFootView(noMore = true, status = ResultStatus.NoData, retryCall = { })
     */
    private val noDataItemLambda: @Composable (LazyItemScope) -> Unit = { noDataItem(it) }

    val noDataItem: @Composable (LazyItemScope) -> Unit
        get() = noDataItemLambda

    @Composable
    private fun spacer30Item(item: LazyItemScope) {
        // Same shape as spacer28Item, but with a 30-unit gap before the community details.
        Spacer(modifier = Modifier.height(Dimension.of(30)))
        CommunityPages.showCommunityDetails()
    }

    /**
     * 替换链: spacer30ItemLambda -> CommunityPages.showCommunityDetails()
     */
    private val spacer30ItemLambda: @Composable (LazyItemScope) -> Unit = { spacer30Item(it) }

    val spacer30Item: @Composable (LazyItemScope) -> Unit
        get() = spacer30ItemLambda

    @Composable
    private fun noAdminTextItem(item: LazyItemScope) {
        // Unlike the empty-works item, this message goes through
        // CommunityComponents.CommunityEmptyState rather than CommunityPages.TitleText.
        CommunityComponents.CommunityEmptyState(
            text = "暂无社区管理员"
        )
    }

    /**
     * 替换链: noAdminTextItemLambda -> CommunityComponents.CommunityEmptyState(text = "暂无社区管理员")
     */
    private val noAdminTextItemLambda: @Composable (LazyItemScope) -> Unit = { noAdminTextItem(it) }

    val noAdminTextItem: @Composable (LazyItemScope) -> Unit
        get() = noAdminTextItemLambda

    @Composable
    private fun dividerItem44(item: LazyItemScope) {
        // The full-width box has a fixed height of 44 and centres an 18-size spinner, leaving (44
        // - 18) / 2 = 13 units above and below it.
        Box(
            modifier = Modifier.fillMaxWidth().height(Dimension.of(44)),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator(
                modifier = Modifier.size(Dimension.of(18)),
                color = SurfaceColorTokens.getPrimaryAction()
            )
        }
    }

    /**
     * 替换链: dividerItem44Lambda -> CircularProgressIndicator(modifier = Modifier.size(18), color = SurfaceColorTokens.getPrimaryAction())
     */
    private val dividerItem44Lambda: @Composable (LazyItemScope) -> Unit = { dividerItem44(it) }

    val dividerItem44: @Composable (LazyItemScope) -> Unit
        get() = dividerItem44Lambda

    @Composable
    private fun communityEditIcon() {
        // The icon is loaded by asset path and tinted with the theme's primary colour, which is
        // read during composition, so the tint follows the current theme.
        ImageHelper.showSvgIcon(
            name = "svg/community_edit.svg",
            alt = "",
            modifier = Modifier.size(Dimension.of(18)),
            tint = MaterialTheme.colorScheme.primary
        )
    }

    /**
     * 替换链: communityEditIconLambda -> ImageHelper.showSvgIcon(name = "svg/community_edit.svg", alt = "", modifier = Modifier.size(18), tint = MaterialTheme.colorScheme.primary)
     */
    private val communityEditIconLambda: @Composable () -> Unit = { communityEditIcon() }

    val communityEditIcon: @Composable () -> Unit
        get() = communityEditIconLambda

    @Composable
    private fun paddedDividerItem22(item: LazyItemScope) {
        // The box height is fixed at 120 with a centred 22-size spinner, leaving (120 - 22) / 2 =
        // 49 units on each side vertically.
        Box(
            modifier = Modifier.fillMaxWidth().height(Dimension.of(120)),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator(
                modifier = Modifier.size(Dimension.of(22)),
                color = SurfaceColorTokens.getPrimaryAction()
            )
        }
    }

    /**
     * 替换链: paddedDividerItem22Lambda -> CircularProgressIndicator(modifier = Modifier.size(22), color = SurfaceColorTokens.getPrimaryAction())
     */
    private val paddedDividerItem22Lambda: @Composable (LazyItemScope) -> Unit = { paddedDividerItem22(it) }

    val paddedDividerItem22: @Composable (LazyItemScope) -> Unit
        get() = paddedDividerItem22Lambda

    @Composable
    private fun settingIconContent() {
        // The painter comes from StringResourceIds.ic_setting_line via PainterResources, and the
        // size is passed as a plain 18 rather than through Dimension.of as the edit icon does.
        LetterOverlayDefaults.painterIcon(
            PainterResources.painterResource(StringResourceIds.ic_setting_line),
            tint = MaterialTheme.colorScheme.primary,
            size = 18
        )
    }

    /**
     * 替换链: settingIconLambda -> LetterOverlayDefaults.painterIcon(PainterResources.painterResource(StringResourceIds.ic_setting_line), tint = MaterialTheme.colorScheme.primary, size = 18)
     */
    private val settingIconLambda: @Composable () -> Unit = { settingIconContent() }

    val settingIcon: @Composable () -> Unit
        get() = settingIconLambda

    @Composable
    private fun paddedSpacerItem16(item: LazyItemScope) {
        // Here the height is not fixed; the box is padded 16 on all four sides, so with the
        // 22-size spinner as its only child it comes out 22 + 2 × 16 = 54 units tall.
        Box(
            modifier = Modifier.fillMaxWidth().padding(Dimension.of(16)),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator(
                modifier = Modifier.size(Dimension.of(22)),
                color = SurfaceColorTokens.getPrimaryAction()
            )
        }
    }

    /**
     * 替换链: paddedSpacerItem16Lambda -> CircularProgressIndicator(modifier = Modifier.size(22), color = SurfaceColorTokens.getPrimaryAction())
     */
    private val paddedSpacerItem16Lambda: @Composable (LazyItemScope) -> Unit = { paddedSpacerItem16(it) }

    val paddedSpacerItem16: @Composable (LazyItemScope) -> Unit
        get() = paddedSpacerItem16Lambda

    @Composable
    private fun deleteIconContent() {
        // Same call as the settings icon, differing only in the ic_delete resource.
        LetterOverlayDefaults.painterIcon(
            PainterResources.painterResource(StringResourceIds.ic_delete),
            tint = MaterialTheme.colorScheme.primary,
            size = 18
        )
    }

    /**
     * 替换链: deleteIconLambda -> LetterOverlayDefaults.painterIcon(PainterResources.painterResource(StringResourceIds.ic_delete), tint = MaterialTheme.colorScheme.primary, size = 18)
     */
    private val deleteIconLambda: @Composable () -> Unit = { deleteIconContent() }

    val deleteIcon: @Composable () -> Unit
        get() = deleteIconLambda

    @Composable
    private fun dividerItem22(item: LazyItemScope) {
        // The layout matches paddedSpacerItem16 and dividerItem16 exactly, yet each is a separate
        // function, so a change to one leaves the others as they are.
        Box(
            modifier = Modifier.fillMaxWidth().padding(Dimension.of(16)),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator(
                modifier = Modifier.size(Dimension.of(22)),
                color = SurfaceColorTokens.getPrimaryAction()
            )
        }
    }

    /**
     * 替换链: dividerItem22Lambda -> CircularProgressIndicator(modifier = Modifier.size(22), color = SurfaceColorTokens.getPrimaryAction())
     */
    private val dividerItem22Lambda: @Composable (LazyItemScope) -> Unit = { dividerItem22(it) }

    val dividerItem22: @Composable (LazyItemScope) -> Unit
        get() = dividerItem22Lambda

    @Composable
    private fun placeholderItem(item: LazyItemScope) {
        // The item is delegated entirely to CommunityPages.loadingIndicator, with no layout of its
        // own.
        CommunityPages.loadingIndicator()
    }

    /**
     * 替换链: placeholderItemLambda -> CommunityPages.loadingIndicator()
     */
    private val placeholderItemLambda: @Composable (LazyItemScope) -> Unit = { placeholderItem(it) }

    val placeholderItem: @Composable (LazyItemScope) -> Unit
        get() = placeholderItemLambda

    @Composable
    private fun paddedColumnItem48(item: LazyItemScope) {
        // Padding is applied only on top, 48 units, so the box height is 48 plus the indicator's
        // height, with nothing below the spinner.
        Box(
            modifier = Modifier.fillMaxWidth().padding(
                top = Dimension.of(48)
            ),
            contentAlignment = Alignment.Center
        ) {
            // With no size modifier, the indicator takes the Material default size; like every
            // spinner here, its colour comes from SurfaceColorTokens.getPrimaryAction, whereas the
            // icons use the theme's primary colour.
            CircularProgressIndicator(color = SurfaceColorTokens.getPrimaryAction())
        }
    }

    /**
     * 替换链: paddedColumnItem48Lambda -> CircularProgressIndicator(color = SurfaceColorTokens.getPrimaryAction())
     */
    private val paddedColumnItem48Lambda: @Composable (LazyItemScope) -> Unit = { paddedColumnItem48(it) }

    val paddedColumnItem48: @Composable (LazyItemScope) -> Unit
        get() = paddedColumnItem48Lambda

    @Composable
    private fun dividerItem16(item: LazyItemScope) {
        // A third copy of the 16-padded, 22-size spinner layout, also 54 units tall.
        Box(
            modifier = Modifier.fillMaxWidth().padding(Dimension.of(16)),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator(
                modifier = Modifier.size(Dimension.of(22)),
                color = SurfaceColorTokens.getPrimaryAction()
            )
        }
    }

    /**
     * 替换链: dividerItem16Lambda -> CircularProgressIndicator(modifier = Modifier.size(22), color = SurfaceColorTokens.getPrimaryAction())
     */
    private val dividerItem16Lambda: @Composable (LazyItemScope) -> Unit = { dividerItem16(it) }

    /**
     * Like the other getters, it exposes the pre-built lambda so the same reference is returned on
     * every read.
     */
    val dividerItem16: @Composable (LazyItemScope) -> Unit
        get() = dividerItem16Lambda
}
