/*
 * Named accessors over AtPreferenceStore keys. Every getter reads the store on each call and
 * nothing is cached, except the two open ids, which come from the signed-in user in UserStore.
 */
package com.zalnelix.repository.store

/** One-time choices and counters of this install, kept in AtPreferenceStore. */
object AppPrefs {
    /**
     * These strings are the stored keys; renaming one makes existing installs read that value as
     * unset.
     */
    private const val PRIVACY_AGREED = "privacy_agreed"
    private const val HOME_PERMISSIONS_AGREED = "home_permissions_agreed"
    private const val CHAT_NOTICE_SHOWN = "chat_notice_shown"
    private const val CHAT_MSG_STATUS_SET = "chat_msg_status_set"
    private const val UNDERAGE_AGREED = "underage_agreed"
    private const val JPUSH_OAID_COUNT = "jpush_oaid_count"

    /** True until the user agrees to the privacy policy on the login page. */
    val needPrivacyAgreement: Boolean get() = !AtPreferenceStore.getBoolean(PRIVACY_AGREED)

    /**
     * Nothing in this object sets the flag back to false.
     */
    fun agreePrivacy() {
        AtPreferenceStore.putBoolean(PRIVACY_AGREED, true)
    }

    /**
     * Without the JvmName, this property's getter and the function below would both compile to
     * isHomePermissionsAgreed() and clash on the JVM.
     */
    @get:JvmName("homePermissionsAgreed")
    val isHomePermissionsAgreed: Boolean get() = AtPreferenceStore.getBoolean(HOME_PERMISSIONS_AGREED)

    fun isHomePermissionsAgreed(): Boolean = isHomePermissionsAgreed

    val isChatNoticeShown: Boolean get() = AtPreferenceStore.getBoolean(CHAT_NOTICE_SHOWN)

    fun setChatNoticeShown(shown: Boolean) {
        AtPreferenceStore.putBoolean(CHAT_NOTICE_SHOWN, shown)
    }

    fun isChatMsgStatusSet(): Boolean = AtPreferenceStore.getBoolean(CHAT_MSG_STATUS_SET)

    fun setChatMsgStatusSet(set: Boolean) {
        AtPreferenceStore.putBoolean(CHAT_MSG_STATUS_SET, set)
    }

    var underageAgreed: Boolean
        get() = AtPreferenceStore.getBoolean(UNDERAGE_AGREED)
        set(value) {
            AtPreferenceStore.putBoolean(UNDERAGE_AGREED, value)
        }

    /** Times the push SDK's device id was collected. */
    val jpushOaidCount: Long get() = AtPreferenceStore.getLong(JPUSH_OAID_COUNT)

    /**
     * Reads the stored count and then writes it plus one, so 4 becomes 5.
     */
    fun incrementJpushOaidCount() {
        AtPreferenceStore.putLong(JPUSH_OAID_COUNT, jpushOaidCount + 1)
    }

    /** Times the location was read (LocationStore.markUsed). */
    fun getLocationCount(): Long = AtPreferenceStore.getLong(LocationStore.USED_COUNT)

    /**
     * Read from the in-memory user, not from a preference key.
     */
    fun getWechatOpenId(): String = UserStore.userInfo.weChatOpenId

    fun getZfbOpenId(): String = UserStore.userInfo.alyOpenId
}
