/*
 * TokenManager keeps the signed-in user's access token, auth list and user record. The token is
 * cached in memory and in a database table, while auths and user are stored as JSON in a
 * preference store. Callers get a token through checkToken, which loads it lazily with fetchToken.
 * Once the token's cache expiry has passed, checkToken runs a single shared refreshToken job,
 * whose success saves the new token and auths and runs the minor-mode check. init or
 * attachApplication sets the application before any database use, and countUseTime and
 * checkMinorMode rely on the view model provider and navigation that init stores. logout and
 * clearSession null the in-memory token, so the next fetchToken reads the database again.
 */
package com.zalnelix.repository.store

import androidx.collection.ArrayMap
import androidx.lifecycle.ViewModelProvider
import app.dto.TokenDto
import app.dto.resp.AuthDto
import app.dto.resp.LoginResDto
import app.dto.resp.RefreshResDto
import app.dto.resp.UserDto
import app.geo.UserTokenEntity
import logging.LogTag
import logging.Logger
import app.message.MessageTranslator
import app.state.UnderageStep
import app.ui.event.CacheCleaner
import com.zalnelix.AppConfig
import com.zalnelix.AppHelper
import com.zalnelix.BitApplication
import com.zalnelix.mainScope
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.repository.common.INNER_ERROR
import com.zalnelix.repository.common.INVALID_CREDENTIAL
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.repository.po.TokenInfo
import com.zalnelix.router.AppRouteActions
import com.zalnelix.ui.checkUsageTimeLock
import com.zalnelix.utils.AppInfo
import com.zalnelix.utils.JsonUtils
import com.zalnelix.viewModel.UnderageViewModel
import java.time.LocalDate
import java.time.ZoneId
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

object TokenManager {
    private const val AUTHS_KEY = "UserAuths"
    private const val USER_KEY  = "User"

    /**
     * Guards the token write in fetchToken, the shared refresh job, the lazy auth parse and
     * clearSession.
     */
    private val locker = ReentrantLock()
    /**
     * Volatile, so the lock-free first check in fetchToken sees a token written by another thread.
     */
    @Volatile
    private var token: TokenDto? = null
    /**
     * The refresh job in flight, which concurrent checkToken callers share; it is null when no
     * refresh is running.
     */
    private var deferred: Deferred<String?>? = null
    private val fetchMutex = Mutex()
    /**
     * Set to true only when a refresh is answered with INVALID_CREDENTIAL.
     */
    private var isInvalid: Boolean = false
    private lateinit var vmProvider: ViewModelProvider
    private lateinit var atNavigation: AppRouteActions
    private val lastExpireTime = AtomicLong(0)

    private lateinit var context: BitApplication
    /**
     * Falls back to AppHelper.ctx when neither init nor attachApplication has set the context, as
     * long as that object is a BitApplication.
     */
    private val application: BitApplication
        get() {
            if (!::context.isInitialized) {
                context = (AppHelper.ctx as? BitApplication) ?: return context
            }
            return context
        }

    private var auths : List<AuthDto>? = null
    /**
     * Double-checked: the stored JSON is parsed at most once per cache lifetime. An empty stored
     * string leaves auths null, so the preference is read again on the next call. A decode failure
     * is wrapped as ApiResult.failure and passed to getOrThrowOnError, so auths is set only
     * through onSuccess.
     */
    fun getAuths(): List<AuthDto>? {
        if (auths == null) {
            locker.withLock {
                if (auths == null) {
                    val text = AtPreferenceStore.getString(AUTHS_KEY)
                    if (text.isNotEmpty()) {
                        val result: ApiResult<List<AuthDto>> = try {
                            ApiResult.success(JsonUtils.json.decodeFromString<List<AuthDto>>(text))
                        } catch (e: Exception) {
                            Logger.warn(LogTag.Base, "Bad json: $text ,${List::class.java}")
                            e.printStackTrace()
                            ApiResult.failure(-1, "Bad json", text)
                        }
                        result.getOrThrowOnError().onSuccess { auths = it }
                    }
                }
            }
        }
        return auths
    }

    /**
     * Not cached: the preference is read and decoded on every call, and an empty string gives
     * null.
     */
    fun getUser(): UserDto? {
        val text = AtPreferenceStore.getString(USER_KEY)
        if (text.isEmpty()) return null
        return Json.decodeFromString<UserDto?>(text)
    }

    /**
     * Sets the view model provider and navigation that countUseTime and checkMinorMode use, then
     * the context, and only afterwards touches database.
     */
    fun init(bitApplication: BitApplication, vm: ViewModelProvider, navigation: AppRouteActions) {
        this.vmProvider = vm
        this.atNavigation = navigation
        this.context = bitApplication // 确保先设置 CONTEXT
        bitApplication.database   // 确保后执行
    }

    fun attachApplication(bitApplication: BitApplication) {
        this.context = bitApplication
        bitApplication.database   // 确保后执行
    }

    @Deprecated("勿用 会清除所有用户信息")
    fun clearUser() {
        AtPreferenceStore.putString(USER_KEY, "")
    }

    /**
     * The database row is overwritten with an empty token and expire -1 in a launched IO job that
     * is not awaited. Preferences and the in-memory caches are cleared at once.
     */
    fun logout() {
        CacheCleaner.clear()
        val userId = UserStore.currentUser().userId
        mainScope.launch(Dispatchers.IO) {
            application.database.tokenDao().save(userId, "", "", -1, AppInfo.now())
        }
        AtPreferenceStore.remove(AUTHS_KEY)
        AtPreferenceStore.remove(USER_KEY)
        token = null
        auths = null
    }

    /** Deferred/Lazy 单飞模版 */
    suspend fun checkToken(): String? {
        // Holds the refresh error text that is handed back when the token turns out to be expired.
        var msg: String? = null
        val tk = fetchToken()
        Logger.debug(LogTag.HTTP, """token?.cacheExpire：${tk?.cacheExpire},
            |token：${tk?.expire},
            |cacheExpire是否过期：${(tk?.cacheExpire ?: 0) < AppInfo.now()}
            |token是否过期:${(tk?.expire ?: 0) < AppInfo.now()}""".trimMargin())
        // Example: with cacheExpire 1000 and now 1500, a refresh is attempted. With no token the
        // expiry counts as 0, so a refresh is tried too, and refreshToken then returns null at
        // once.
        if ((tk?.cacheExpire ?: 0) < AppInfo.now()) {
            coroutineScope {
                var representToRelease: Deferred<String?>? = null
                var imRepresent = false

                // Single flight: the first caller creates the refresh job and every concurrent
                // caller awaits that same Deferred; a caller that read the token before a refresh
                // ended finds the new one here and starts none.
                locker.withLock {
                    // 如果当前没有正在进行的任务，创建一个新的
                    if (deferred == null && (token?.cacheExpire ?: 0) < AppInfo.now()) {
                        // The job runs in mainScope rather than the caller's scope, so cancelling
                        // one waiting caller does not cancel the refresh the others await.
                        deferred = mainScope.async(Dispatchers.IO) { refreshToken() }
                        imRepresent = true
                    }
                    representToRelease = deferred
                }

                // 在锁外等待结果
                try {
                    msg = representToRelease?.await()
                } finally {
                    // 完成后释放所有权
                    if (imRepresent) {
                        locker.withLock {
                            deferred = null
                        }
                    }
                }
            }
        }
        // The token field is read again here, because a successful refresh has replaced it through
        // saveToken. Example: expire 2000, now 2500, and a refresh that failed on host resolution
        // returns the normalized host message in place of a token.
        if ((token?.expire ?: 0) > AppInfo.now()) return token?.token
        Logger.warn(LogTag.Login, "token 过期：${token?.token?.let { "***" }}")
        return if (token == null) null else  (msg ?: "Token Expire")
    }

    /** Lazy-loading token fetch (double-checked locking) */
    suspend fun fetchToken(): TokenDto? {
        // 1. 第一次检查：无锁，极速返回
        if (this.token != null) return this.token

        // 2. 异步查询数据库（在磁盘读写期间绝对不挂锁）
        val userTokenEntity = withContext(Dispatchers.IO) {
            // The database read happens outside the lock. With no row for the current user, null
            // is returned and the cache stays empty.
            application.database.tokenDao().findByUserId(UserStore.currentUserId())
        } ?: return null

        // 3. 拿到查询结果，快速进入临界区写入内存缓存
        locker.withLock {
            // Second check, so a token set meanwhile by saveToken or another loader is not
            // overwritten by this older database copy.
            if (this.token == null) {
                this.token = TokenDto().apply{
                    this.token = userTokenEntity.token
                    this.label = userTokenEntity.label
                    this.expire = userTokenEntity.expire
                    this.updateTime = userTokenEntity.updateTime
                    // The stored tokenStoreExpire becomes the in-memory cacheExpire that
                    // checkToken compares against now.
                    this.cacheExpire = userTokenEntity.tokenStoreExpire
                }
            }
        }
        // 4. 安全返回在内存中的值
        return this.token
    }

    /**
     * 刷新token，仅在http请求内部错误时返回错误信息
     */
    suspend fun refreshToken(): String? {
        val currentToken = fetchToken() ?: return null
        // Posts the current token as the JSON body of the refresh request.
        val r: ApiResult<RefreshResDto> = MediaHttp.request(
            { it: TokenDto -> JsonUtils.toJson(it) },
            { it: String -> JsonUtils.fromJson<RefreshResDto>(it) },
            "POST",
            "${MediaHttp.host}/auth/login/refresh",
            currentToken,
            emptyMap(),
            false
        ).await()

        r.asError()?.let {
            // Only transport-level errors return text, and of those only host resolution errors,
            // in normalized form; all other outcomes return null.
            if (it.code == INNER_ERROR) {
                val err = it.msg ?: ""
                Logger.warn(LogTag.HTTP, "刷新token失败========== http请求内部错误，code：${it.code},msg:$err")
                return if (MessageTranslator.isHostResolutionError(err)) MessageTranslator.normalizeHost(err) else null
            }
        }

        // On success the token and auths are replaced. checkMinorMode receives the old token's
        // updateTime, which was captured before saveToken resets it.
        r.getOrThrowOnError().onSuccess { d ->
            saveToken(d.access)
            setAuths(d.auths)
            checkMinorMode(d.auths, currentToken.updateTime)
        }.onFailure { e ->
            Logger.warn(LogTag.HTTP, "刷新token失败  http响应失败  error code:${e.code},msg:${e.msg}")
            // The database row is invalidated with expire -1, but the in-memory token is kept.
            // checkToken then decides by that token's own expire.
            if (e.code == INVALID_CREDENTIAL) {
                isInvalid = true
                application.database.tokenDao().invalidate(UserStore.currentUser().userId, -1, AppInfo.now())
            }
        }

        return null
    }

    private val sharedMutex = Mutex()
    private var sharedDeferred: Deferred<String?>? = null
    private val forcedMutex = Mutex()

    suspend fun saveLogin(loginRes: LoginResDto) {
        Logger.debug(
            LogTag.Login,
            "initLogin ${JsonUtils.json.encodeToString(loginRes.auths)} ${JsonUtils.json.encodeToString(loginRes.user)}"
        )
        TokenManager.saveToken(loginRes.access)
        TokenManager.setAuths(loginRes.auths)
        TokenManager.saveUser(loginRes.user)
    }

    fun saveToken(token: TokenDto)  {
        token.apply {
            // The server sends expire as a duration, which is turned into an absolute time here.
            // Example: 3600000 with now at T gives T+3600000, and cacheExpire takes the same
            // value.
            expire = this.expire + (AppInfo.now())
            cacheExpire = expire
            // Matches the database row, which also gets now.
            updateTime = AppInfo.now()
        }
        // The caller's object is changed in place and cached as is.
        this.token = token // 保存更新后的token

        val m = TokenInfo().apply {
            userId = UserStore.currentUser().userId
            this.token = token.token
            label = token.label
            expire = token.expire
            updateTime = AppInfo.now()
        }

        // saveToken is not suspending, so runBlocking holds the calling thread until the row is
        // written.
        runBlocking(Dispatchers.IO) {
            application.database.tokenDao().insert(UserTokenEntity(UserStore.currentUser().userId, token.token, token.label, token.expire, updateTime = AppInfo.now(), tokenStoreExpire = token.cacheExpire))
        }
    }

    fun setAuths(auths: List<AuthDto>) {
        this.auths = auths
        val s = JsonUtils.json.encodeToString(auths)
        AtPreferenceStore.putString(AUTHS_KEY, s)
    }

    fun saveUser(userDto: UserDto) {
        val s = Json.encodeToString(UserDto.serializer(), userDto)
        AtPreferenceStore.putString(USER_KEY, s)
    }

    /**
     * Only the first auth of each type counts. Example: [105 with expire 60, 105 with expire 30]
     * gives (true, 60), and a missing type gives (false, 0). The map is rebuilt on every call.
     */
    fun getAuthStatus(i: Int) : Pair<Boolean, Long> {
        val map = getAuths()?.let {
            val newMap = ArrayMap<Int, AuthDto>()
            if (it.isNotEmpty()) {
                it.toList().forEach { auth ->
                    if (!newMap.contains(auth.type))
                        newMap[auth.type] = auth
                }
            }
            newMap
        }
        val existed = map?.contains(i) ?: false
        val expire: Long = map?.get(i)?.expire ?: 0
        return Pair(existed, expire)
    }

    fun clearSession () {
        locker.withLock {
            runBlocking(Dispatchers.IO) {
                // The cut-off is the token's expire minus one day, or now minus one day when no
                // token is cached. The blocking delete runs while locker is held.
                application.database.tokenDao().deleteExpired(UserStore.currentUser().userId, (token?.expire ?: AppInfo.now()) - (24 * 60 * 60 * 1000), AppInfo.now())
            }
            token = null
        }
    }

    /** Counts [ms] in use into the day's usage time; in teen mode (auth 105: its minutes a day) the limit is checked. */
    suspend fun countUseTime(ms: Long) = withContext(Dispatchers.IO) {
        // Skipped when no user is signed in or init has not supplied the view model provider.
        if (UserStore.currentUserId() == 0L || !::vmProvider.isInitialized) return@withContext
        application.database.tokenDao().addUseTime(UserStore.currentUserId(), ms)
        // For auth 105 the expire value is read as the allowed minutes per day.
        val (underage, minutes) = getAuthStatus(105)
        if (underage) checkUsageTimeLock(application, minutes.toInt(), vmProvider, atNavigation)
    }

    private suspend fun checkMinorMode(list: List<AuthDto>, lastUpdateTime: Long){
        // 1. 按类型取第一条权限
        val statusMap =
            list.toList().groupBy { it.type }
                .mapValues { it.value.first() }

        // 2. 获取今日零点的时间戳 (作为判断依据)
        val zeroClockMillis = LocalDate.now()
            .atStartOfDay(ZoneId.systemDefault())
            .toEpochSecond() * 1000

        // True when the previous token update came before today's local midnight, for example
        // yesterday at 23:00.
        if (zeroClockMillis - lastUpdateTime > 0) {
            application.database.tokenDao().updateLastCheck(UserStore.currentUserId())
        }

        // 3. 读取未成年人模式状态
        if (statusMap.containsKey(105)) {
            statusMap[105]?.let { status ->
                Logger.warn(LogTag.Base, "当前为未成年模式,剩余使用时长：${status.expire}")

                // 更新剩余时间
                val remainingMinutes = statusMap[105]?.expire?.toInt() ?: -1
                vmProvider[UnderageViewModel::class].setRemainingTime(remainingMinutes)
                mainScope.launch(Dispatchers.IO) { // 在后台线程处理业务逻辑
                    val tokenEntity = application.database.tokenDao().findByUserId(UserStore.currentUserId())
                    val useTime = tokenEntity?.useTime ?: -1

                    // --- 自动弹窗逻辑 ---
                    val passedMinutes = useTime / 1000 / 60
                    // The lock screen is skipped while AppConfig reports underage mode unlocked.
                    if (passedMinutes >= remainingMinutes && !AppConfig.isUnderageModelUnlock.get()) {
                        vmProvider[UnderageViewModel::class].setStep(UnderageStep.PWD_UNLOCK)

                        // 切换到主线程并强制跳转
                        withContext(Dispatchers.Main) {
                            atNavigation.navigateToUnderageModel()
                        }
                    }
                }
            }
        }
    }
}
