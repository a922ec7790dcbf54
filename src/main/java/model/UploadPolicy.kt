package model

import android.net.Uri
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.zalnelix.utils.ConstBean

/**
 * The feedback form of UploadViewModel: the picked images, the text and its length, the kinds to
 * choose from and the chosen one, the keys of the uploaded images and the source the feedback is about.
 * The lists are changed in place; copy() shares them.
 */
data class UploadPolicy(
    val images: SnapshotStateList<Uri> = mutableStateListOf(),
    val inputText: String = "",
    val inputLength: Int = 0,
    val options: SnapshotStateList<ConstBean> = mutableStateListOf(),
    val selectedType: Int = -1,
    val uploadTokens: MutableList<String> = mutableListOf(),
    val loading: Boolean = true,
    val selectedId: String = "",
) {
    // The names the feedback page reads
    val types: List<ConstBean> get() = options
    val text: String get() = inputText
    val count: Int get() = inputLength
    val feedbackType: Int get() = selectedType

    /** The submit button: set through setLoading while text is typed. */
    val enabled: Boolean get() = loading
}
