package app.community

/**
 * 圈子页统一 UI 状态。
 *
 * - [center]：圈子中心。
 * - [detail]：圈子详情。
 * - [create]：创建圈子表单。
 * - [publishSelection]：发帖选圈子的选择弹层。
 */
data class CommunityUiState(
    val center: CommunityCenterUiState = CommunityCenterUiState(),
    val detail: CommunityDetailUiState = CommunityDetailUiState(),
    val create: CommunityCreateUiState = CommunityCreateUiState(),
    val publishSelection: CommunityPublishSelectionUiState = CommunityPublishSelectionUiState(),
    val started: CommunityStartedUiState = CommunityStartedUiState(),
    val admin: CommunityAdminUiState = CommunityAdminUiState(),
)
