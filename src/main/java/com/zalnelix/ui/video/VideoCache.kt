/*
 * Creates, on first use, one process-wide SimpleCache of up to 100 MiB in exo_cache under the app
 * cache directory, evicting least recently used data. It also builds CacheDataSource factories
 * that serve from that cache and fetch misses through DefaultDataSource over HTTP.
 */
package com.zalnelix.ui.video

import android.content.Context
import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import java.io.File

@OptIn(UnstableApi::class)
object VideoCache {
    private var simpleCache: SimpleCache? = null

    fun getSimpleCache(context: Context): SimpleCache {
        // The unlocked read is the fast path; the check inside the lock stops two threads both
        // creating a cache, since SimpleCache allows one instance per directory.
        return simpleCache ?: synchronized(this) {
            if (simpleCache == null) {
                // 100 × 1024 × 1024 = 104,857,600 bytes.
                val cacheSize = 100 * 1024 * 1024L
                val cacheDirectory = File(context.cacheDir, "exo_cache")
                val evictor = LeastRecentlyUsedCacheEvictor(cacheSize)
                simpleCache = SimpleCache(cacheDirectory, evictor, StandaloneDatabaseProvider(context))
            }
            simpleCache!!
        }
    }

    fun createCacheDataSourceFactory(context: Context): CacheDataSource.Factory {
        val cache = getSimpleCache(context)
        val httpFactory = DefaultHttpDataSource.Factory()
            .setConnectTimeoutMs(15000)
            .setReadTimeoutMs(15000)
            .setAllowCrossProtocolRedirects(true)

        val defaultFactory = DefaultDataSource.Factory(context, httpFactory)

        return CacheDataSource.Factory()
            .setCache(cache)
            .setUpstreamDataSourceFactory(defaultFactory)
            .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR or CacheDataSource.FLAG_BLOCK_ON_CACHE)
    }

    /**
     * The next getSimpleCache builds a new cache; factories made earlier still point at the
     * released one.
     */
    fun release() {
        simpleCache?.release()
        simpleCache = null
    }
}
