/*
 * Immutable form state for a community editor, holding cover, text fields, permissions, join fee
 * and submit flags.
 */
package app.community

import android.net.Uri

/**
 * joinAmount stays raw text, and canSubmit is stored here rather than computed.
 */
data class CommunityCreateUiState(
    val editingCommunityId: Long = 0L,
    val cover: String = "",
    val coverUri: Uri = Uri.EMPTY,
    val name: String = "",
    val summary: String = "",
    val normsText: String = "",
    val publishPermission: Int = 5,
    val blogType: List<Int> = emptyList(),
    val joinPayEnabled: Boolean = false,
    val joinAmount: String = "",
    val isSubmitting: Boolean = false,
    val canSubmit: Boolean = false
)
