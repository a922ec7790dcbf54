package container

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.zalnelix.repository.store.UserStore

/**
 * A page with an [overlay] drawn over its [content]. The content is told whether the signed-in user can
 * act on the page (false when nobody is signed in).
 */
@Composable
fun PageContainer(overlay: @Composable () -> Unit = {}, content: @Composable (Boolean) -> Unit) {
    Box(Modifier.fillMaxSize()) {
        content(UserStore.currentUserId() > 0L)
        overlay()
    }
}
