/*
 * Shows a remote PDF full screen under a top bar. PdfPreviewPage first builds a vertical reader
 * state from the route parameter's source. It then gives the title and router to PdfTopBar, and
 * the reader state plus the Scaffold's inner padding to PdfBody. The back action in PdfTopBar goes
 * through navigateBack.
 */
package com.zalnelix.ui.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.PDFRouterParam
import com.zalnelix.ui.component.commonTopBar
import com.fenrimex.bouquet.ResourceType
import com.fenrimex.bouquet.VerticalPdfReader
import com.fenrimex.bouquet.VerticalPdfReaderState
import com.fenrimex.bouquet.rememberVerticalPdfReaderState

@Composable
fun PdfPreviewPage(
    pdfRouterParam: PDFRouterParam,
    navHostController: AppRouteActions
) {
    // ResourceType.Remote marks the source as a remote resource for the reader to load, and zoom
    // is enabled.
    val pdfState = rememberVerticalPdfReaderState(
        resource = ResourceType.Remote(pdfRouterParam.source),
        isZoomEnable = true
    )
    Scaffold(
        topBar = {
            PdfTopBar(pdfRouterParam, navHostController)
        },
        content = { innerPadding ->
            PdfBody(pdfState, innerPadding)
        }
    )
}

@Composable
fun PdfTopBar(pdfRouterParam: PDFRouterParam, navHostController: AppRouteActions) {
    val title = pdfRouterParam.title
    commonTopBar(
        Modifier,
        title = title,
        onBack = {
            navigateBack(navHostController)
        },
        enableDefaultStyle = true,
        enableShadow = true
    )
}

/**
 * The top bar's back button calls this with the router that was passed into the page.
 */
private fun navigateBack(navHostController: AppRouteActions) {
    AppRouteActions(navHostController).canNavigateBack()
}

@Composable
fun PdfBody(verticalPdfReaderState: VerticalPdfReaderState, paddingValues: PaddingValues) {
    Column(
        modifier = Modifier.padding(paddingValues)
    ) {
        // Fills the padded Column on a white background, so pages show on white in any area the
        // reader leaves undrawn.
        VerticalPdfReader(
            state = verticalPdfReaderState,
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White)
        )
    }
}
