/*
 * Hosts the app's whole Compose UI in one activity and wires it to app-wide services. onCreate
 * parses a launching deep link into ShareStore, draws edge to edge, and registers a process-wide
 * background-timeout observer. It also starts a once-a-minute foreground usage counter and builds
 * the composition: back stack, route actions and navigation result store, provided as composition
 * locals, around AppNavHost, plus TokenManager, verification, storage and IM setup. The splash
 * screen stays up until a one-second coroutine on mCoroutineScope clears mKeepOnAtomicBool.
 * onResume and onDestroy resume or release chat, video cache and WeChat resources.
 */
package com.zalnelix

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.dp
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation3.runtime.NavKey
import com.alipay.mobile.android.verify.sdk.MPVerifyService
import com.zalnelix.ext.flowbus.observeEvent
import com.zalnelix.repository.singleChat.ChatManager
import com.zalnelix.repository.store.AtPreferenceStore
import com.zalnelix.repository.store.StoragePaths
import com.zalnelix.repository.store.TokenManager
import com.zalnelix.repository.store.UserStore
import com.zalnelix.repository.im.ImRepository
import com.zalnelix.repository.wxOpen.WeChatSdkManager
import com.zalnelix.router.AppLifecycleState
import com.zalnelix.router.AppNavHost
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.BackStackNavigator
import com.zalnelix.router.BackgroundTimeoutObserver
import com.zalnelix.router.LocalRouteActions
import com.zalnelix.router.LocalRouterState
import com.zalnelix.router.NavigationItem
import com.zalnelix.router.rememberRouterState
import com.zalnelix.ui.base.UiEventHost
import com.zalnelix.ui.common.StatusBarHeight.setStatusBarHeight
import com.zalnelix.ui.video.ShareStore
import com.zalnelix.ui.video.VideoCache
import com.zalnelix.utils.ScreenUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.LogTag
import logging.Logger
import modifiers.clickAction
import com.zalnelix.router.LocalAtNavResultStore
import com.zalnelix.router.rememberAtNavResultStore
import app.ui.theme.BitComposeTheme
import java.util.concurrent.atomic.AtomicBoolean

class MainActivity : ComponentActivity() {
    /**
     * Created at the end of onCreate on Dispatchers.Default with a SupervisorJob, so one failed
     * child does not cancel the others. It runs the splash timer and the token checks from the
     * timeout observer, and onDestroy cancels it.
     */
    lateinit var mCoroutineScope: CoroutineScope

    /**
     * True while the splash must stay visible; the splash condition polls it and the delayed
     * coroutine flips it to false once.
     */
    private var mKeepOnAtomicBool = AtomicBoolean(true)
    /**
     * Seeds the back stack, the navigator and AppNavHost, so all three start on the same screen.
     */
    private var startDestination = NavigationItem.Home

    /**
     * Only ACTION_VIEW intents carrying data are read. Each id is looked up in a fixed order: a
     * query or fragment pair by name, then a fragment route with an "id" pair. For
     * "#/app_at_community?id=9", "community" and "communityId" give null, and then
     * getFragmentParam returns "9". The `also` calls return the string itself, so a later lookup
     * runs only when the earlier ones found nothing.
     */
    fun handleDeepLink(intent: Intent?) {
        if (intent == null || Intent.ACTION_VIEW != intent.action) {
            return
        }
        val data: Uri = intent.data ?: run {
            Logger.warn(LogTag.Blog, "Scheme: intent.data 为null")
            return
        }

        getUriParam(data, "token")?.let { ShareStore.setBlogDetailsToken(it) }

        getUriParam(data, "party")
            ?.also { ShareStore.setPartyId(it) }
            ?: getFragmentParam(data, "app_at_party")?.let { ShareStore.setPartyId(it) }

        getUriParam(data, "community")
            ?.also { ShareStore.setCommunityId(it) }
            ?: getUriParam(data, "communityId")
                ?.also { ShareStore.setCommunityId(it) }
            ?: getFragmentParam(data, "app_at_community")?.let { ShareStore.setCommunityId(it) }
            ?: Logger.warn(LogTag.Blog, "Scheme: intent.data 为null")
    }

    /**
     * Returns the "id" value, not the value of key. Key only has to be a prefix of the fragment
     * (after the "/" that share links put first), so "/app_at_party?id=7" yields "7".
     */
    fun getFragmentParam(uri: Uri, key: String): String? {
        return uri.fragment
            ?.takeIf { it.removePrefix("/").startsWith(key) }
            ?.let { getUriParam(uri, "id") }
    }

    /**
     * Query parameters win over fragment pairs. A fragment without '?' becomes a single empty
     * piece, and a piece without '=' gets an empty name, so neither can match a key.
     */
    fun getUriParam(uri: Uri, key: String): String? {
        uri.getQueryParameter(key)?.let { return it }

        // Falls back to "name=value" pairs after the '?' inside the fragment
        return uri.fragment
            ?.substringAfter("?", "")
            ?.split("&")
            ?.mapNotNull { param ->
                val name = param.substringBefore("=", "")
                // Empty values are dropped before firstOrNull, so "id=&id=5" yields "5". A key
                // with no usable value returns null.
                param.substringAfter("=", "")
                    .takeIf { name == key && it.isNotEmpty() }
            }
            ?.firstOrNull()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Installed before super.onCreate so the splash screen is in place before the activity's
        // own setup runs.
        val splashScreen = installSplashScreen()
        super.onCreate(savedInstanceState)
        //保持屏幕常亮
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Runs before setContent, so ShareStore already holds the link's ids when the first
        // composition starts.
        handleDeepLink(intent)

        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Status bar is fully transparent. The navigation bar gets a white scrim in light mode and
        // a black one in dark mode.
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.auto(Color.TRANSPARENT, Color.TRANSPARENT),
            navigationBarStyle = SystemBarStyle.auto(Color.WHITE, Color.BLACK)
        )

        // onTimeout raises AppLifecycleState.onKeepOn. onTokenTimeOut runs TokenManager.checkToken
        // off the main thread. onForegroundFromBackground hands the time spent in the background
        // to the IM reconnect.
        val lifecycleObserver = BackgroundTimeoutObserver(
            onTimeout = {
                AppLifecycleState.onKeepOn.value = true
            },
            onTokenTimeOut = {
                mCoroutineScope.launch {
                    TokenManager.checkToken()
                }
            },
            onForegroundFromBackground = { duration ->
                ImRepository.reconnectForeground(duration)
            }
        )

        val lifcycleOwner = ProcessLifecycleOwner.get()
        // The observer lives on the process lifecycle, which outlasts this activity. It is removed
        // at this activity's ON_DESTROY so a recreated activity does not leave a second observer
        // behind.
        lifcycleOwner.lifecycle.addObserver(lifecycleObserver)
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                lifcycleOwner.lifecycle.removeObserver(lifecycleObserver)
            }
        })
        // Each minute (main-looper time) that the app is in the foreground counts into teen mode's daily limit.
        lifecycleScope.launch {
            while (true) {
                // The first minute is counted a full minute after creation. A partial minute left
                // when lifecycleScope is cancelled on destroy is never counted.
                delay(60_000L)
                if (foregroundObserver().isForeground()) TokenManager.countUseTime(60_000L)
            }
        }

        AppHelper.mainAct = this
        AppHelper.window = window

        // Copies the cached user into UserStore before the first composition. It is copied again
        // after TokenManager.init below.
        TokenManager.getUser()?.let { UserStore.saveUser(it) }

        setContent {
            AtPreferenceStore.init(LocalContext.current)

            // Converts the root window's top status-bar inset from pixels to dp. For example, 72
            // px at density 3 gives 24 dp, and setStatusBarHeight receives 24f.
            val statusBarHeight = with(LocalDensity.current) {
                WindowInsetsCompat.toWindowInsetsCompat(LocalView.current.rootWindowInsets)
                    .getInsets(WindowInsetsCompat.Type.statusBars()).top.toDp()
            }
            setStatusBarHeight(statusBarHeight.value)

            val viewModelProvider = ViewModelProvider(this)
            // Remembered so the back stack, navigator and route actions survive recomposition.
            // routeActions is rebuilt only if the navigator instance changes.
            val backStack = remember { mutableStateListOf<NavKey>(startDestination) }
            val routeNavigator = remember {
                BackStackNavigator(backStack, startDestination)
            }
            val routeActions = remember(routeNavigator) { AppRouteActions(routeNavigator) }
            val routerState = rememberRouterState()

            // 判断屏幕尺寸
            val configuration = LocalConfiguration.current
            val navResultStore = rememberAtNavResultStore()
            // LocalConfiguration changes recompose this scope, so the stored screen size follows
            // rotations and resizes.
            ScreenUtils.updateScreenSize(configuration)

            // Remembered once so observeEvent receives the same no-op handler on every
            // recomposition.
            val onEvent = remember { { _: Any -> } }
            observeEvent(eventName = "PageNavLoad", onReceived = onEvent)

            BitComposeTheme {
                CompositionLocalProvider(
                    LocalAtNavResultStore provides navResultStore,
                    LocalRouteActions provides routeActions,
                    LocalRouterState provides routerState
                ) {
                    Scaffold(
                        modifier = Modifier.clickAction(false) {},
                    ) { innerPadding ->
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(
                                    start = innerPadding.calculateStartPadding(LocalLayoutDirection.current),
                                    top = 0.dp,
                                    end = innerPadding.calculateEndPadding(LocalLayoutDirection.current),
                                    bottom = 0.dp
                                )
                        ) {
                            AppNavHost(
                                viewModelProvider,
                                backStack,
                                routeActions,
                                routeActions,
                                startDestination
                            )
                            UiEventHost(routeActions)
                            // These calls sit in the composable body, so they run again whenever
                            // this Box content recomposes, not once.
                            Logger.setLogLevel(3)
                            val app = application as BitApplication
                            TokenManager.init(app, viewModelProvider, routeActions)
                            MPVerifyService.setup(application as BitApplication)
                            TokenManager.getUser()?.let { UserStore.saveUser(it) }
                            StoragePaths.init(LocalContext.current)
                            ImRepository.initIm(LocalContext.current, viewModelProvider, routeActions)
                        }
                    }
                }
            }
        }

        // The splash condition is polled until it returns false, so the splash lasts about as long
        // as the one-second delay below.
        splashScreen.setKeepOnScreenCondition { mKeepOnAtomicBool.get() }

        mCoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
        mCoroutineScope.launch {
            delay(1000L)
            // compareAndSet changes the flag only while it is still true, so the flag goes from
            // true to false once at most.
            mKeepOnAtomicBool.compareAndSet(true, false)
        }

    }

    override fun onDestroy() {
        // The scope is cancelled on every destroy, including configuration changes, which stops
        // pending token checks tied to this instance.
        if (::mCoroutineScope.isInitialized) {
            mCoroutineScope.cancel()
        }
        // Shared resources are released only when the activity is really finishing, not when it is
        // recreated. ChatManager is released only for a user id above 0, the same guard onResume
        // uses.
        if (isFinishing) {
            VideoCache.release()
            WeChatSdkManager.release(applicationContext)
            if (UserStore.getUserId() > 0) {
                ChatManager.release()
            }
        }
        super.onDestroy()
        Logger.info(
            tag = LogTag.Login,
            msg = "MainActivity----- onDestroy,isFinishing:${isFinishing},isChangingConfigurations:$isChangingConfigurations"
        )
    }

    override fun onPause() {
        // Resets the current-page marker each time the activity pauses.
        AppConfig.appCurrentPage.set("")
        super.onPause()
        Logger.info(tag = LogTag.Login, msg = "MainActivity----- onPause")
    }

    override fun onResume() {
        super.onResume()
        // Chat resumes only when a user id above 0 is stored.
        if (UserStore.getUserId() > 0) {
            ChatManager.resume()
        }
        Logger.info(tag = LogTag.Login, msg = "MainActivity----- onResume")
    }

    override fun onStart() {
        super.onStart()
        Logger.info(tag = LogTag.Login, msg = "MainActivity----- onStart")
    }

}
