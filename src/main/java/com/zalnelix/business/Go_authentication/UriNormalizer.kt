package com.zalnelix.business.Go_authentication

import android.net.Uri
import com.zalnelix.utils.MediaFileHelper
import kotlinx.coroutines.CoroutineScope

/**
 * ┌────────────────────────────────────────────┐
 * │ URI 标准化（图片预处理）                    │
 * │  1. 校验 URI 是否为空                      │
 * │  2. 判断 URI 协议                          │
 * │  3. 需要时执行文件复制                      │
 * │  4. 返回 URI 供后续 OCR 使用               │
 * └────────────────────────────────────────────┘
 */
class UriNormalizer(
    /**
     * 原始图片 URI
     * 可能来自外部存储（content://）、文件路径（file://）或用户选择
     */
    private val uri: Uri,
) {

    /**
     * 在协程作用域内执行 URI 标准化
     * 自动处理：
     * 1. 空 URI 判断
     * 2. 协议判断（file:// vs 其他）
     * 3. 按需文件复制
     *
     * @return 非空且非 file:// 协议时返回复制后的 URI，否则返回原 URI
     */
    suspend fun CoroutineScope.runWithScope(): Uri {
        // 空 URI 或已经是 file:// 协议时无需复制，直接返回
        return if (uri != Uri.EMPTY && !uri.scheme.equals("file",true)) {
            // Any non-file scheme is copied, including a null scheme, because a null String's
            // equals returns false.
            MediaFileHelper.copyToAppDirectory(uri)
        } else {
            // Uri.EMPTY comes back unchanged, so callers must check for it themselves.
            uri
        }
    }
}
