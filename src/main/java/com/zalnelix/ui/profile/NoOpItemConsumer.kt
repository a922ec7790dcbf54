/*
 * A shared singleton blog callback that ignores its argument, for places that need a (Blog) ->
 * Unit.
 */
package com.zalnelix.ui.profile

import app.dto.resp.Blog

object NoOpItemConsumer : (Blog) -> Unit {
    override fun invoke(item: Blog) {
        // 不做任何处理
    }
}
