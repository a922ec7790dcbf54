/*
 * Shows an editor screen as a web page loaded from the app's bundled assets. RichTextEdit builds a
 * full-screen Scaffold inset from system bars and cutouts, and its content lambda calls
 * editorContent, which hands rendering to WebViewPage.
 */
package writer

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.zalnelix.router.AppRouteActions
import com.zalnelix.ui.profile.WebViewPage

@Composable
fun RichTextEdit(navHostController: AppRouteActions) {
    Scaffold (
        modifier = Modifier
            .fillMaxSize()
            .padding(WindowInsets.safeDrawing.asPaddingValues()),
        content = {innerPadding-> editorContent(navHostController, innerPadding)}
    )
}

@Composable
fun editorContent(navHostController: AppRouteActions , paddingValues: PaddingValues) {
    WebViewPage(
        navHostController,
        title = "撰稿手编辑",
        url = "file:///android_asset/index.html",
    )
}
