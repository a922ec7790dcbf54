package com.zalnelix.utils

import app.dto.request.BlogAgreeDto
import app.dto.request.CommentOperationDto

// 定义一个用于存储待处理消息的数据结构
class PendingAgree(
    var blog: BlogAgreeDto, // 博客赞同信息
    var comment: CommentOperationDto // 评论操作信息
)
