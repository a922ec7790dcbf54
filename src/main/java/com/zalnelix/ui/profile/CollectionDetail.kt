/*
 * Shows one collection's blogs from BlogViewModel state and switches between a read-only list and
 * a batch-management mode. Normal mode lists each blog as a BlogDetailCard in a LazyColumn. Manage
 * mode shows a two-column staggered grid of CollectionItem with ManageBlogsMenu pinned at the
 * bottom. Selection is written in place into state.list, which the select-all, done and delete
 * actions all clear or refill. Five remembered flags decide which overlay is composed: the manage
 * menu, the rename popup, batch management, the delete confirmation or the default-collection
 * hint.
 */
@file:OptIn(ExperimentalSharedTransitionApi::class)

package com.zalnelix.ui.profile

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.ScrollableDefaults
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import androidx.compose.foundation.lazy.staggeredgrid.itemsIndexed
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelProvider
import com.zalnelix.R
import com.zalnelix.repository.store.UserStore
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.OtherPageParam
import com.zalnelix.router.NavigationItem
import com.zalnelix.ui.common.ConfirmDialog
import com.zalnelix.ui.common.CircleCheckBox as SelectCheckBox
import com.zalnelix.ui.common.showSvgIcon
import app.ui.theme.statusBarHeight
import com.zalnelix.ui.component.CollectPopup
import com.zalnelix.ui.component.commonTopBar
import com.zalnelix.utils.ScreenUtils
import com.zalnelix.viewModel.BlogViewModel
import app.util.clickableWithoutRipple as noRippleClickable
import app.util.scaledDp
import app.util.scaledSp
import theme.AppTheme
import theme.appTextStyles

@Composable
fun CollectionDetail(
  sharedTransitionScope: SharedTransitionScope,
  animatedContentScope: AnimatedContentScope,
  navHostController: AppRouteActions,
  viewModelProvider: ViewModelProvider
) {
  // 获取ViewModel实例
  val viewModel = viewModelProvider[BlogViewModel::class]
  // Reading through the delegate ties recomposition to new state values. state.list and
  // collectList are mutated directly further down rather than replaced through the view model.
  val state by viewModel.state().collectAsState()

  // 状态管理
  val isManageMenu = remember { mutableStateOf(false) }
  val isRename = remember { mutableStateOf(false) }
  val isManageBlogs = remember { mutableStateOf(false) }
  val isDeleteCollection = remember { mutableStateOf(false) }
  val isDefaultCollectionHint = remember { mutableStateOf(false) }

  // The top padding of statusBarHeight keeps the bar and content below the system status bar.
  Scaffold(
    modifier = Modifier.padding(top = statusBarHeight),
    topBar = {
      // 头部导航栏
      Column {
        // The title is empty, and back goes to the root route rather than popping a single level.
        commonTopBar(
          modifier = Modifier.padding(end = 16.dp),
          title = "",
          navigateBack = { AppRouteActions(navHostController).navigateBackToRoot() },
          actions = {
            Row {
              // Outside manage mode, the edit icon enters batch management and the write icon
              // opens the rename popup. Inside manage mode, the "完成" text replaces both icons.
              if (!isManageBlogs.value) {
                // 编辑图标
                showSvgIcon(
                  svgPath = "svg/collect_edit.svg",
                  modifier = Modifier
                    .size(24.dp)
                    .clickable { isManageBlogs.value = true },
                )

                Spacer(modifier = Modifier.width(14.dp))

                // 写作图标
                showSvgIcon(
                  svgPath = "svg/collect_write.svg",
                  modifier = Modifier
                    .size(24.dp)
                    .clickable { isRename.value = true },
                )
              } else {
                Text(
                  text = "完成",
                  modifier = Modifier.clickable {
                    isManageBlogs.value = false
                    // Clearing the selection on exit means the next entry into manage mode starts
                    // with nothing selected. This matches ManageBlogsMenu, whose isAll state is
                    // dropped when it leaves composition.
                    state.list.clear()
                  },
                  style = MaterialTheme.typography.bodySmall
                )
              }
            }
          }
        )
        // The divider sits under the bar in both modes, because it is outside the actions slot.
        Divider(color = AppTheme.colors.divider)
      }
    }
  ) { padding ->
    Box {
      Box(
        modifier = Modifier
          .padding(padding)
          .fillMaxSize()
      ) {
        // toList takes a snapshot of state.blogs, so both layouts iterate a fixed copy during this
        // composition.
        val list = state.blogs.toList()
        // 根据管理模式选择网格布局
        if (isManageBlogs.value) {
          // The grid gets an explicit height of ScreenUtils.screenHeight in dp instead of filling
          // the parent, and it lays items out in two fixed columns.
          LazyVerticalStaggeredGrid(
            columns = StaggeredGridCells.Fixed(2),
            modifier = Modifier
              .fillMaxWidth()
              .height(ScreenUtils.screenHeight.dp),
            state = rememberLazyStaggeredGridState(),
            contentPadding = PaddingValues(0.dp),
            verticalItemSpacing = 16.dp,
            horizontalArrangement = Arrangement.spacedBy(5.dp),
            flingBehavior = ScrollableDefaults.flingBehavior(),
            userScrollEnabled = true
          ) {
            // The FullLine span stretches the header across both columns, so it is not placed into
            // one column like a blog.
            item(span = StaggeredGridItemSpan.FullLine) {
              Column(
                modifier = Modifier
                  .padding(
                    start = 13.5.dp,
                    top = 20.dp,
                    end = 4.dp
                  )
                  .fillMaxWidth()
              ) {
                Text(
                  text = state.collectPart.name,
                  fontSize = 19.sp,
                  fontWeight = FontWeight.Medium
                )

                Spacer(modifier = Modifier.height(10.dp))

                // The creator line shows the signed-in user's nickname from UserStore, not a value
                // read from the collection.
                Text(
                  text = "创建者：${UserStore.getUser().nickname}",
                  style = appTextStyles.body.copy(color = Color(0xFF999999))
                )
              }
            }
            // onSelect treats its argument as the complete new selection: it clears state.list and
            // then adds every element it receives.
            itemsIndexed(list) { index, item ->
              CollectionItem(
                index,
                item,
                state,
                isManageBlogs.value,
                onSelect = { selected ->
                  state.list.clear()
                  state.list.addAll(selected)
                },
                onClick = {
                  if (item.userId != UserStore.getUser().id) {
                    // A blog by another user opens that user's page with their nickname. A blog by
                    // the signed-in user switches to the Profile destination instead.
                    AppRouteActions(navHostController).navigate(
                      OtherPageParam(item.userId, otherNickname = item.nickname)
                    )
                  } else {
                    AppRouteActions(navHostController).navigateTo(NavigationItem.Profile)
                  }
                },
                onLongClick = {}
              )
            }
            // The trailing 100dp spacer spans both columns and leaves scroll room at the end,
            // because ManageBlogsMenu is drawn over the bottom of this Box.
            item(span = StaggeredGridItemSpan.FullLine) {
              Spacer(modifier = Modifier.height(100.dp))
            }
          }
        } else {
          // Normal mode uses a single-column list with no selection state; each card gets the
          // navigation, view-model and shared-transition scopes.
          LazyColumn(
            modifier = Modifier.fillMaxSize()
          ) {
            item {
              Column(
                modifier = Modifier
                  .padding(
                    start = 13.5.dp,
                    top = 20.dp,
                    end = 4.dp
                  )
                  .fillMaxWidth()
              ) {
                Text(
                  text = state.collectPart.name,
                  fontSize = 19.sp,
                  fontWeight = FontWeight.Medium
                )

                Spacer(modifier = Modifier.height(10.dp))

                Text(
                  text = "创建者：${UserStore.getUser().nickname}",
                  style = appTextStyles.body.copy(color = Color(0xFF999999))
                )

                Spacer(modifier = Modifier.height(10.dp))
              }
            }
            // When the collection is empty, this spacer plus the trailing one leave the header
            // followed by 200dp of blank space.
            if (list.isEmpty()) {
              item {
                Spacer(modifier = Modifier.height(100.dp))
              }
            }
            // Keying by item.id keeps each card's remembered state and shared transition bound to
            // its blog when the list changes. Compose lazy lists throw if two items share a key,
            // so ids must be unique.
            itemsIndexed(list, key = { _, item -> item.id }) { index, item ->
              BlogDetailCard(
                item,
                index,
                "CollectionDetail",
                navHostController = navHostController,
                viewModelProvider = viewModelProvider,
                sharedTransitionScope = sharedTransitionScope,
                animatedContentScope = animatedContentScope
              )
            }
            item {
              Spacer(modifier = Modifier.height(100.dp))
            }
          }
        }
      }

      // The density converts the navigation-bar inset from pixels to dp; for example, a 126px
      // inset at density 3.0 becomes 42dp.
      val density = LocalDensity.current
      // 管理模式下的操作菜单
      if (isManageBlogs.value) {
        // The menu is aligned to the bottom of the outer Box and raised by the navigation-bar
        // inset. deleteFn passes delete a toList copy of the selection, so clearing state.list
        // afterwards does not change what was handed over.
        ManageBlogsMenu(
          Modifier
            .align(Alignment.BottomCenter)
            .padding(bottom = with(density) { WindowInsets.navigationBars.getBottom(density).toDp() }),
          selectAll = { isSelected ->
            if (isSelected) {
              // Select-all replaces any partial selection with the whole collection. Deselecting
              // empties it, so the selection never holds a mix after the checkbox is toggled.
              state.list.clear()
              // Select-all fills the selection with copies from copy(), not the blog objects
              // shown in the list.
              state.list.addAll(state.blogs.map { it.copy() })
            } else {
              state.list.clear()
            }
          },
          deleteFn = {
            viewModel.delete(
              state.collectPart.key,
              state.list.toList()
            ) {
              // This runs as the completion callback given to delete. Setting the flag false
              // removes ManageBlogsMenu and the grid, and the list is cleared again for the next
              // session.
              isManageBlogs.value = false
              state.list.clear()
            }
          }
        )
      }
    }

    // 收藏夹管理菜单
    if (isManageMenu.value) {
      // The full-screen column catches taps outside the card. Tapping it flips isManageMenu, and
      // because this block only exists while the flag is true, the flip closes the menu.
      Column(
        modifier = Modifier
          .fillMaxSize()
          .padding(end = 30.scaledDp)
          .noRippleClickable { isManageMenu.value = !isManageMenu.value },
        horizontalAlignment = Alignment.End
      ) {
        // The spacer offsets the menu card 90 scaled dp from the top, and horizontalAlignment.End
        // keeps it at the right edge minus 30 scaled dp.
        Spacer(modifier = Modifier.height(90.scaledDp))
        AnimatedVisibility(
          visible = isManageMenu.value,
          enter = fadeIn(),
          exit = fadeOut()
        ) {
          // The outer box is a 240 by 240 translucent black backing. The inner column is inset 1
          // unit at the start and 2 at the bottom, so a thin dark edge shows on the left and
          // bottom like a shadow.
          Box(
            modifier = Modifier
              .width(240.scaledDp)
              .height(240.scaledDp)
              .clip(RoundedCornerShape(11.8.scaledDp))
              .background(Color.Black.copy(alpha = 0.25f))
          ) {
            Column(
              modifier = Modifier
                .fillMaxSize()
                .padding(start = 1.scaledDp, bottom = 2.scaledDp)
                .clip(RoundedCornerShape(11.8.scaledDp))
                .background(AppTheme.colors.background)
            ) {
              // Every item closes the menu before opening its follow-up, so the menu and the
              // follow-up are never shown together.
              ManagerItem("svg/edit_collection.svg", "修改标题") {
                isManageMenu.value = false
                isRename.value = true
              }
              ManagerItem("svg/batch_mana.svg", "批量管理") {
                isManageMenu.value = false
                isManageBlogs.value = true
              }
              // indexOf compares with equals. A collection missing from collectList yields -1 and
              // goes to the delete confirmation, not the default-collection hint.
              ManagerItem("svg/delete_search.svg", "删除收藏夹") {
                isManageMenu.value = false
                // 第一个收藏夹为默认收藏夹
                if (state.collectList.indexOf(state.collectPart) == 0) {
                  isDefaultCollectionHint.value = true
                } else {
                  isDeleteCollection.value = true
                }
              }
              Spacer(modifier = Modifier.height(20.scaledDp))
            }
          }
        }
      }
    }

    // The popup's visibility follows isRename, and its callback only resets that flag.
    CollectPopup(isRename.value, state.collectPart, viewModel, state) {
      isRename.value = false
    }

    // 删除收藏夹确认对话框
    if (isDeleteCollection.value) {
      // On confirm, the collection is removed through the view model by key and also dropped from
      // the current collectList. The screen then returns to root, since the collection it shows is
      // gone.
      ConfirmDialog(
        message = "确定要删除该收藏夹吗？",
        confirmText = "删除",
        containerColor = Color.Unspecified,
        onConfirm = {
          viewModel.remove(state.collectPart.key)
          viewModel.state().value.collectList.remove(state.collectPart)
          isDeleteCollection.value = false
          AppRouteActions(navHostController).navigateBackToRoot()
        },
        onCancel = {
          isDeleteCollection.value = false
        },
        onDismiss = {
          isDeleteCollection.value = false
        },
      )
    }

    // 默认收藏夹删除提示对话框
    if (isDefaultCollectionHint.value) {
      // Confirming the hint also leaves for the root route, while cancelling only closes the
      // dialog.
      ConfirmDialog(
        message = stringResource(R.string.default_delete_collection_hint),
        confirmText = stringResource(R.string.confirm),
        containerColor = Color.Unspecified,
        onConfirm = {
          isDefaultCollectionHint.value = false
          AppRouteActions(navHostController).navigateBackToRoot()
        },
        onCancel = {
          isDefaultCollectionHint.value = false
        }
      )
    }
  }
}

/**
 * Bottom bar for batch management, with a select-all checkbox on the left and a delete action on
 * the right. The parent learns the checkbox state only through selectAll, and deleteFn is invoked
 * on every tap, even with nothing selected.
 */
@Composable
fun ManageBlogsMenu(
  modifier: Modifier,
  selectAll: (Boolean) -> Unit,
  deleteFn: () -> Unit
) {
  // isAll lives only here and is not recomputed from the parent's selection. Picking items one by
  // one does not change the checkbox.
  var isAll by remember { mutableStateOf(false) }

  // The fixed 48dp height holds the divider, its 12dp gap and the row. The parent adds the
  // navigation-bar padding outside this modifier chain.
  Box(
    modifier = modifier
      .fillMaxWidth()
      .height(48.dp)
      .background(AppTheme.colors.background),
    contentAlignment = Alignment.CenterStart
  ) {
    Column {
      Divider(
        modifier = Modifier.padding(bottom = 12.dp),
        color = Color(0xFFE5E5E5)
      )
      Row(
        modifier = Modifier
          .fillMaxWidth()
          .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
      ) {
        // 全选项
        Row(
          horizontalArrangement = Arrangement.Center,
          verticalAlignment = Alignment.CenterVertically
        ) {
          // The handler ignores the value passed in and flips isAll itself, then reports the new
          // value. Starting unchecked, one tap makes isAll true and calls selectAll(true).
          SelectCheckBox(
            Modifier.size(24.dp),
            Color(0xFF111111),
            checked = isAll,
            onCheckedChange = {
              isAll = !isAll
              selectAll(isAll)
            }
          )
          Text(
            text = "全选",
            modifier = Modifier.padding(start = 8.dp),
            style = MaterialTheme.typography.bodyMedium
          )
        }

        // 删除项
        Box {
          // The delete text has no ripple, and any selection check is left to deleteFn and the
          // view model.
          Box(
            modifier = Modifier.noRippleClickable { deleteFn() },
            contentAlignment = Alignment.Center
          ) {
            Text(
              text = "删除",
              style = MaterialTheme.typography.bodyMedium
            )
          }
        }
      }
    }
  }
}

/**
 * 管理界面子项
 */
@Composable
fun ManagerItem(
  svg: String,
  text: String,
  tapFn: () -> Unit
) {
  // The whole column, including the top spacer and bottom divider, is the tap target, so taps in
  // the padding also trigger tapFn.
  Column(
    modifier = Modifier.noRippleClickable(onClick = tapFn)
  ) {
    // The 20 scaled dp above each row plus the divider below it set the spacing when items are
    // stacked in the manage menu.
    Spacer(modifier = Modifier.height(20.scaledDp))
    Row(
      modifier = Modifier
        .fillMaxWidth()
        .padding(horizontal = 20.scaledDp),
      verticalAlignment = Alignment.CenterVertically
    ) {
      // The empty contentDescription gives the icon no spoken label of its own; the text beside it
      // carries the meaning.
      showSvgIcon(
        svgPath = svg,
        contentDescription = "",
        modifier = Modifier.size(34.scaledDp)
      )

      Spacer(modifier = Modifier.width(10.scaledDp))

      Text(
        text = text,
        color = Color(0xFF333333),
        fontSize = 24.scaledSp
      )
    }
    // Each item draws its own 1 scaled dp divider, so the last item in a stack also ends with a
    // line.
    Divider(
      modifier = Modifier.fillMaxWidth(),
      color = Color(0xFFEEEEEE),
      thickness = 1.scaledDp
    )
  }
}
