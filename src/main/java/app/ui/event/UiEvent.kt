/*
 * Describes the UI events the app can emit (notifications, toasts, navigation, pop-ups, dialogs
 * and permission prompts) as subtypes of one sealed class, so a `when` over them can be
 * exhaustive. Only the two notification types are serializable; the others hold NavKey routes,
 * Compose transitions or lambdas.
 */
package app.ui.event

import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName

sealed class UiEvent {

    /**
     * The fixed serial name keeps the encoded type tag the same even if this class is moved or
     * renamed.
     */
    @Serializable
    @SerialName("com.zalnelix.ext.event.UiEvent.NotificationOps")
    data class NotificationOps(
        val title: String,
        val content: String,
        val closeOnAction: Boolean,
        val profile: String = "",
        val cover: String = "",
        val kind: Short = 0,
        val sourceId: Long = 0L,
        val comment: String = "",
        val commentId: Long = 0L,
        val userId: Long = 0L,
        val type: Int,
    ) : UiEvent() {
        val image: String get() = cover
        /**
         * Widens the stored Short, so kind 3 reads as action 3.
         */
        val action: Int get() = kind.toInt()
    }

    data class ToastModel(
        val message: String,
        val type: ToastType,
        val durationTime: Long
    ) : UiEvent()

    enum class ToastType {
        Normal, Success, Info, Warning, Error
    }

    data object ClearNotifications : UiEvent()


    data class ShowToast(val message: String, val durationTime: Long) : UiEvent()

    data class PageRouterOps(val route: NavKey) : UiEvent()

    /**
     * The default transitions slide in and out over the pop-up's full height, since the offset
     * lambda returns its input, and take 150 ms.
     */
    data class PopUpOps(
        val title: String? = null,
        val enterTransition: EnterTransition = slideInVertically(tween(150)) { it },
        val exitTransition: ExitTransition = slideOutVertically(tween(150)) { it },
        val padding: PaddingValues = PaddingValues(12.dp),
        val draggable: Boolean = true,
        val radius: Int = 12,
        var onComplete: () -> Unit = {},
        val content: @Composable (() -> Unit) -> Unit,
        val isShow: Boolean = false
    ) : UiEvent()


    /**
     * onOk and onCancel receive the dialog itself. Because equality covers every constructor
     * property, two dialogs built with different lambdas are never equal.
     */
    data class DialogOps(
        var title: String,
        var content: String,
        val secondContent: String = "",
        val closeOnAction: Boolean,
        var okText: String? = "确定",
        val cancelText: String? = "取消",
        val showCancel: Boolean = true,
        val onCancel: (DialogOps) -> Unit = {},
        val onOk: (DialogOps) -> Unit,
        val isShow: Boolean = false
    ) : UiEvent()

    /**
     * Also has a fixed serial name, so its encoded type tag doesn't depend on the package.
     */
    @Serializable
    @SerialName("com.zalnelix.ext.event.UiEvent.PermissionsNotificationOps")
    data class PermissionsNotificationOps(
        val title: String,
        val content: String,
        val closeOnAction: Boolean,
        val showType: Boolean = false,
    ) : UiEvent() {
        // Mirrors closeOnAction, so the two values can never differ.
        val showButton: Boolean get() = closeOnAction
    }

}
