/*
 * Turns server and network error messages into Chinese text for display. translate passes through
 * any message that already holds a character in the CJK Unified Ideographs block; otherwise it
 * looks the whole string up in a fixed table and falls back to the input. Host-resolution failures
 * arrive with extra text around them, so normalizeHost cuts such a message down to the matching
 * constant, which is itself a table key. Callers wanting those translated call normalizeHost
 * before translate.
 */
package app.message

abstract class MessageTranslator {
    companion object {
        // 预定义的英文消息到中文的映射
        private val chMsgReplace = mapOf(
            "User not exist" to "用户不存在",
            "The account is abnormal" to "账号异常",
            "Blog not exist" to "博文不存在",
            "Album not exist" to "专辑不存在",
            "Music not exist" to "音乐不存在",
            "You've bookmarked" to "已收藏",
            "You've Agrees" to "已点赞",
            "Comment not exist" to "评论不存在",
            "Phone exist" to "手机号已存在",
            "The mobile phone number has been bound" to "手机号已被绑定",
            "Bad phone" to "错误的手机号",
            "Bad captcha" to "验证码错误",
            "Bad password" to "密码错误",
            "Comment not allow" to "不允许评论",
            "Nonsupport operation" to "无法操作",
            "Only self" to "尽自己可见",
            "Only team" to "仅团队可见",
            "Only friends" to "仅好友可见",
            "Only fans" to "仅粉丝可见",
            "Has been blocked" to "您已被该用户拉黑",
            "Bad demand password" to "密码不符合要求",
            "Not public blog" to "不是公开博文",
            "Bad args" to "参数错误",
            "Not Real" to "请先实名认证",
            "Yes real" to "您已经实名认证",
            "Bad real info" to "认证信息错误",
            "Bad real auth" to "身份验证失败",
            "Not exist captcha" to "请重新发送验证码",
            "Bad captcha" to "验证码错误",
            "Bad third platform" to "错误的第三方",
            "The user is cancel" to "用户已注销",
            "Request are too frequent" to "请求频繁",
            "Try again later" to "请稍后再试",
            "Bad ops self" to "无法对自己进行操作",
            "name repeat" to "标题不能重复",
            "Collect Name repeat" to "收藏夹名称不能重复",
            "weiChar has bind" to "该微信已被其它账号绑定",
            "your weiChar has bind" to "您已经绑定微信",
            "your Aly has bind" to "您已经绑定过支付宝",
            "aly has bind" to "该支付宝已被绑定",
            "Bad blog status" to "博文状态错误",
            "Alyce not bind" to "支付宝未绑定",
            TEST_HOST_RESOLUTION_ERROR to "无法连接到服务器，请检查网络状态",
            PROD_HOST_RESOLUTION_ERROR to "无法连接到服务器，请检查网络状态",
        )

        /**
         * 将英文消息替换为中文
         */
        fun translate(msg: String): String {
            // 如果是中文内容，则不替换
            if (containsChinese(msg)) {
                // A single ideograph anywhere is enough, so mixed text like Bad args 参数 is never
                // looked up.
                return msg
            }
            // Only exact keys translate; any unlisted English message is returned unchanged.
            return chMsgReplace[msg] ?: msg
        }

        /**
         * The test host is checked first, and a message containing neither constant, including an
         * empty one, is returned unchanged. For example, extra text plus
         * TEST_HOST_RESOLUTION_ERROR reduces to the bare constant, which translate then maps to
         * the connection hint.
         */
        fun normalizeHost(msg: String): String {
            if(msg.contains(TEST_HOST_RESOLUTION_ERROR)) {
                return TEST_HOST_RESOLUTION_ERROR
            }

            if(msg.contains(PROD_HOST_RESOLUTION_ERROR)) {
                return PROD_HOST_RESOLUTION_ERROR
            }

            return msg
        }

        /**
         * 检查字符串是否包含中文字符
         */
        fun containsChinese(s: String): Boolean {
            for (char in s) {
                // Only U+4E00..U+9FFF counts, so full-width punctuation and characters from the
                // extension blocks do not make this true.
                if (char.code in 0x4E00..0x9FFF) {
                    return true
                }
            }
            return false
        }

        const val TEST_HOST_RESOLUTION_ERROR =
            "Unable to resolve host \"test.server.example\": No address associated with hostname"
        const val PROD_HOST_RESOLUTION_ERROR =
            "Unable to resolve host \"prodcdn.server.example\": No address associated with hostname"

        /**
         * It uses the same substring test as normalizeHost, so it is true exactly when
         * normalizeHost would return one of the two constants.
         */
        fun isHostResolutionError(msg: String): Boolean {
            return msg.contains(TEST_HOST_RESOLUTION_ERROR) || msg.contains(PROD_HOST_RESOLUTION_ERROR)
        }
    }
}

fun String.isHostResolutionError(): Boolean = MessageTranslator.isHostResolutionError(this)

fun String.normalizeHost(): String = MessageTranslator.normalizeHost(this)
