/*
 * Sets up process-wide services when the app starts: stored preferences, the Room database,
 * tokens, two image loaders (Coil 2 and Coil 3), a media cache on disk and the video manager. Chat
 * messages are then cleared and an SDK is initialized on a background coroutine. Crash reporting
 * and push setup are each guarded by a volatile flag that is checked twice, so they run at most
 * once even when called from several threads. The shared media cache can be reached through the
 * companion only after onCreate has assigned it.
 */
package com.zalnelix

import android.app.Application
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import cn.jiguang.api.utils.JCollectionAuth
import cn.jpush.android.api.JPushInterface
import coil.ImageLoaderFactory
import coil3.ImageLoader
import coil3.PlatformContext
import coil3.SingletonImageLoader
import coil3.disk.DiskCache
import coil3.memory.MemoryCache
import com.blankj.utilcode.util.DeviceUtils
import com.zalnelix.ext.flowbus.PayloadE
import com.zalnelix.repository.room.AppDatabase
import com.zalnelix.repository.store.AppPrefs
import com.zalnelix.repository.store.AtPreferenceStore
import com.zalnelix.repository.store.PlaybackSoundState
import com.zalnelix.repository.store.TokenManager
import com.zalnelix.ui.blog.newRecommon.VideoManager
import com.zalnelix.utils.MediaFileHelper
import com.zalnelix.utils.SdkUtils
import com.tencent.bugly.crashreport.CrashReport
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import logging.LogTag
import logging.Logger
import okio.Path.Companion.toOkioPath

class BitApplication: Application(), SingletonImageLoader.Factory, ImageLoaderFactory {
    /**
     * SupervisorJob keeps a failing child coroutine from cancelling the whole scope, which is
     * shared with database creation.
     */
    private val applicationScope = CoroutineScope(SupervisorJob())
    val appLifecycleListener = ForegroundObserver();
    /**
     * Volatile lets the check outside the lock see a true value written inside it by another
     * thread.
     */
    @Volatile
    private var buglyInitialized = false
    @Volatile
    private var jPushInitialized = false

    lateinit var imageLoader: ImageLoader
    lateinit var database: AppDatabase
    lateinit var videoManager: VideoManager

    companion object {
        /**
         * Calling getSimpleCacheInstance before onCreate has run throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var simpleCache: SimpleCache

        fun getSimpleCacheInstance(): SimpleCache = simpleCache
    }

    /**
     * The Coil 2 loader uses its own directory, so its disk cache never shares files with the Coil
     * 3 one.
     */
    override fun newImageLoader(): coil.ImageLoader {
        return coil.ImageLoader.Builder(this)
            .diskCache {
                coil.disk.DiskCache.Builder()
                    .directory(cacheDir.resolve("image_cache_coil2"))
                    .maxSizePercent(0.3)
                    .build()
            }
            .build()
    }

    /**
     * Memory and disk caches are each capped at 30 percent of what is available.
     */
    override fun newImageLoader(context: PlatformContext): ImageLoader {
        val cacheDirPath = cacheDir.resolve("image_cache_coil3").toOkioPath()
        return ImageLoader.Builder(this)
            .memoryCache {
                MemoryCache.Builder()
                    .maxSizePercent(this@BitApplication, 0.3)
                    .build()
            }
            .diskCache {
                DiskCache.Builder()
                    .directory(cacheDirPath)
                    .maxSizePercent(0.3)
                    .build()
            }
            .build()
    }

     /**
      * The unlocked read skips the lock once the flag is set. The second check inside the lock
      * stops two threads that both passed the first read from initializing twice. The flag is set
      * last, so if a call throws, the flag stays false and a later call retries.
      */
     fun initBugly() {
        if (buglyInitialized) return
        synchronized(this) {
            if (!buglyInitialized) {
                CrashReport.initCrashReport(applicationContext, "YOUR_BUGLY_APP_ID", false)
                CrashReport.setDeviceId(this, DeviceUtils.getUniqueDeviceId())
                CrashReport.setDeviceModel(this, DeviceUtils.getModel())
                buglyInitialized = true
            }
        }
    }

    /**
     * Same once-only pattern as initBugly; onCreate calls it only after the home permissions are
     * agreed.
     */
    fun initJPush(){
        if (jPushInitialized) return
        synchronized(this) {
            if (!jPushInitialized) {
                JPushInterface.setDebugMode(false)
                JCollectionAuth.setAuth(this, true)
                JPushInterface.init(this)
                jPushInitialized = true
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        ProcessLifecycleOwner.get().lifecycle.addObserver(appLifecycleListener)
        AtPreferenceStore.init(this)
        PlaybackSoundState.loadSoundSettings()
        database = AppDatabase.getDatabase(this, applicationScope)
        TokenManager.attachApplication(this)
        Logger.log(LogTag.UIFrames, "getDatabase 执行完成: $database")
        AppHelper.ctx = this
        PayloadE.init(this)
        imageLoader = newImageLoader(this)
        MediaFileHelper.createImageDirectory(this)
        // 100 * 1024 * 1024 = 104,857,600 bytes; once that is exceeded, the least recently used
        // content is evicted.
        val evictor = LeastRecentlyUsedCacheEvictor(100 * 1024 * 1024)
        // Media3 allows only one SimpleCache per folder, so this instance must be shared and not
        // built a second time.
        simpleCache = SimpleCache(File(this.cacheDir, "exoCache"), evictor, StandaloneDatabaseProvider(this))
        videoManager = VideoManager(this)
        if (AppPrefs.isHomePermissionsAgreed){
            initJPush()
        }
        applicationScope.launch(Dispatchers.IO) { // Use a background dispatcher
            // Chat messages are wiped on every process start, off the main thread, before the SDK
            // initializes.
            val dao = database.chatMessageDao()
            dao.clear()
            SdkUtils.init(this@BitApplication)
        }
    }
}
