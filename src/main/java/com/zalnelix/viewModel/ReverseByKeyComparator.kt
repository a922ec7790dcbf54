/*
 * Sorts BlogTag by sortKey descending, by passing b before a.
 */
package com.zalnelix.viewModel

import app.dto.resp.BlogTag

class ReverseByKeyComparator : Comparator<BlogTag> {
    override fun compare(a: BlogTag, b: BlogTag): Int {
        return compareValues(b.sortKey, a.sortKey)
    }
}
