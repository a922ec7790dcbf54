package com.zalnelix.viewModel.pulish

import app.geo.BlogDraftEntity
import com.zalnelix.BitApplication

/**
 * 保存草稿：先处理草稿中的视频文件，再写入本地草稿表。
 */
internal suspend fun PublishViewModel.saveDraft(draft: BlogDraftEntity, application: BitApplication) {
    // Set videoPath before insert so the stored draft row holds the copied file's path.
    draft.videoPath = this@saveDraft.copyVideoFile(application, draft.video)
    application.database.blogDraftDao().insert(draft)
}
