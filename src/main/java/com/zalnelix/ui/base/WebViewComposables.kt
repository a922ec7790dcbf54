/*
 * Hosts a platform WebView inside Compose and lays the spinner or retry button over it. The
 * WebViewClient callbacks write Compose states, and those states decide which overlay is drawn on
 * the next recomposition. The created WebView is also kept in a state so that the retry button can
 * reload it.
 */
package com.zalnelix.ui.base

import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Button
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView

object WebViewComposables {
    /**
     * A web view of [url] with a spinner until the page has loaded; when the page fails to load, a
     * retry button (WebViewLambdas) loads it again.
     */
    @Composable
    fun showWebViewWithState(url: String) {
        // loading and failed are keyed on url, so a new address starts again as loading and not
        // failed.
        var loading by remember(url) { mutableStateOf(true) }
        var failed by remember(url) { mutableStateOf(false) }
        // This keeps the most recently created view, which retry reloads. It is not keyed on url;
        // the factory for a new address simply overwrites it.
        var webView by remember { mutableStateOf<WebView?>(null) }
        Box(Modifier.fillMaxSize()) {
            // AndroidView runs its factory only once per node, so key(url) discards the old
            // WebView and builds a new one when the address changes.
            key(url) {
            AndroidView(
                factory = { context ->
                    WebView(context).apply {
                        settings.javaScriptEnabled = true
                        webViewClient = object : WebViewClient() {
                            override fun onPageFinished(view: WebView?, url: String?) {
                                loading = false
                            }

                            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                                // Only a main-frame error shows the retry button; a failed image
                                // or script inside the page does not.
                                if (request?.isForMainFrame == true) failed = true
                            }
                        }
                        loadUrl(url)
                        webView = this
                    }
                },
                modifier = Modifier.fillMaxSize()
            )
            }
            // failed is checked before loading, so the retry button replaces the spinner even
            // while loading is still true.
            if (failed) {
                // Both flags are reset before reloading, so the spinner shows until the next
                // onPageFinished or main-frame error.
                Button(
                    onClick = { failed = false; loading = true; webView?.reload() },
                    modifier = Modifier.align(Alignment.Center),
                    content = WebViewLambdas.retryButtonLambda
                )
            } else if (loading) {
                CircularProgressIndicator(Modifier.align(Alignment.Center))
            }
        }
    }
}
