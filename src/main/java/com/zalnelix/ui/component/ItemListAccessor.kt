package com.zalnelix.ui.component

import app.dto.resp.UserItem

// Content type of a list entry: the entry is read, but no content type is given
private fun ItemListAccessor(items: List<UserItem?>): (Int) -> Any? = {
    items[it]
    null
}
