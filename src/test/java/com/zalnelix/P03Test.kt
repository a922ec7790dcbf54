package com.zalnelix

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.geo.UserTokenEntity
import com.zalnelix.repository.room.AppDatabase
import java.lang.reflect.Field
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class P03Test {
    /** The token row written by one start is read back by the next start from the same data folder. */
    @Test
    fun tokenKeptAcrossStarts() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        forgetInstance()
        val seeding = Job()
        val first = AppDatabase.getDatabase(context, CoroutineScope(Dispatchers.IO + seeding))
        runBlocking(Dispatchers.IO) {
            first.tokenDao().insert(UserTokenEntity(7L, "t-7", "web", 1000L, updateTime = 5L, tokenStoreExpire = 1000L))
            // The open seeds the region table in the background; a process ends only after it.
            seeding.children.forEach { it.join() }
        }
        first.close()
        forgetInstance()

        val second = AppDatabase.getDatabase(context, CoroutineScope(Dispatchers.IO + seeding))
        runBlocking(Dispatchers.IO) {
            assertEquals("t-7", second.tokenDao().findByUserId(7L)?.token)
            second.tokenDao().invalidate(7L, -1, 6L)
            assertEquals(-1L, second.tokenDao().findByUserId(7L)?.expire)
            seeding.children.forEach { it.join() }
            assertEquals(true, second.administrativeAreaDao().getAll().any { it.name == "成都市" })
        }
        second.close()
        forgetInstance()
    }

    /** A new process starts with no database instance; the test drops the singleton (another test's too) the same way. */
    private fun forgetInstance() {
        val f: Field = AppDatabase::class.java.getDeclaredField("INSTANCE")
        f.isAccessible = true
        f.set(null, null)
    }
}
