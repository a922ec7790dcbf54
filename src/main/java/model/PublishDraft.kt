package model

import app.dto.resp.TopicDto
import com.zalnelix.viewModel.pulish.PublishViewModel

/** A publish started from a post's template: the template becomes the new post's topic. */
data class PublishDraft(
    val templateId: Long,
    val templateCover: String,
    val templateName: String,
)

fun PublishViewModel.setDraft(draft: PublishDraft) =
    setBlogDetail(TopicDto(id = draft.templateId, cover = draft.templateCover, name = draft.templateName))
