package app.profile

import com.zalnelix.R

/**
 * The five tabs of the home screen, in the order of the bottom bar.
 */
enum class HomeTab(val title: Int) {
    First(R.string.home_tab_home_title),
    Second(R.string.home_tab_discovery_title),
    Third(R.string.home_tab_add_title),
    Fourth(R.string.home_tab_chat_title),
    Fifth(R.string.home_tab_mine_title)
}
