/*
 * A no-op image callback for places that need an ImageItem handler.
 */
package com.zalnelix.ui.profile

import app.dto.resp.ImageItem

val IgnoreBlogItem: (ImageItem) -> Unit = { }
