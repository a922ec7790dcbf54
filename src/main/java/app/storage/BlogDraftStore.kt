package app.storage

import android.content.Context
import app.geo.BlogDraftEntity
import com.zalnelix.BitApplication

/** The drafts box: drafts live in the app database's blog_draft table. */
object BlogDraftStore {
    /** A draft with id 0 is added; one with an id replaces that draft. */
    fun save(context: Context, draft: BlogDraftEntity) {
        (context.applicationContext as BitApplication).database.blogDraftDao().insertDraft(draft)
    }
}
