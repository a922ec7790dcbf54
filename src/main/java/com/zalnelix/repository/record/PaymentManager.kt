/*
 * Runs the tipping payment for a blog post. Each public method launches a coroutine and makes
 * three POST calls in a fixed order: list tip goods with a page size of one, fetch a sign for a
 * pay kind, then create an order that carries that sign, the first goods id, the price and the
 * blog's author and id. Every call yields either an ApiError, which ends the chain with a
 * translated message, or the decoded response. The methods differ in pay kind and in how they
 * finish: handing parameters to the Alipay or WeChat SDK, or reporting success directly, always
 * through onComplete(success, message).
 */
package com.zalnelix.repository.record

import adapters.CreateOrderDecoder
import adapters.CreateOrderEncoder
import adapters.GoodsListDecoder
import adapters.GoodsListEncoder
import adapters.PaySignDecoder
import adapters.PaySignEncoder
import android.app.Activity
import com.zalnelix.MainScopeHolder
import com.zalnelix.repository.common.ApiError
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.repository.wxOpen.WeChatSdkManager
import com.zalnelix.repository.zfbOpen.AlipayAuthManager
import com.zalnelix.utils.JsonUtils
import app.dto.request.CreateOrderReq
import app.dto.request.CreateOrderResp
import app.dto.request.PayGoodsListReq
import app.dto.request.PayGoodsListResp
import app.dto.request.RewordType
import kotlinx.coroutines.launch
import app.message.MessageTranslator
import app.dto.resp.Blog

/**
 * Holds no mutable state, so concurrent payments share nothing but the constants below.
 */
object PaymentManager {
    /**
     * Pay kind codes sent to the backend. Each chain uses the same code for both the sign request
     * (as RewordType.kind) and the order request (as payKind).
     */
    private const val PAY_KIND_WECHAT: Int = 1
    private const val PAY_KIND_ALI: Int = 2
    private const val PAY_KIND_BALANCE: Int = 3
    /**
     * Goods kind sent in every listing request, so only tip goods are searched.
     */
    private const val GOODS_KIND_TIP: Int = 2

    /**
     * Tips through Alipay. The sign and the order use PAY_KIND_ALI, while the goods listing passes
     * PAY_KIND_WECHAT. The method returns at once, and on success the final result arrives later
     * from the Alipay SDK callback. onComplete defaults to a callback that does nothing.
     */
    fun payByApp(
        blog: Blog,
        context: Activity,
        price: Long,
        kind: Int,
        flag: Int,
        onComplete: (Boolean, String) -> Unit = ::ignoreResult
    ) {
        // Each await suspends this coroutine, so the requests run strictly one after another and
        // each later request uses a value from an earlier one.
        MainScopeHolder.mainScope.launch {
            val goods =
                MediaHttp.requestJson(
                    GoodsListEncoder(JsonUtils),
                    GoodsListDecoder(JsonUtils),
                    "POST",
                    MediaHttp.getHost() + "/service/pay/goods/listByKind",
                    PayGoodsListReq(GOODS_KIND_TIP, PAY_KIND_WECHAT, pageSize = 1),
                    emptyMap(),
                    true
                )
                    .await()
            val goodsUnit = goods.value
            // The value is either ApiError or the decoded body. On error, the backend message is
            // translated and return@launch stops the chain, so a single failure report is the only
            // callback.
            if (goodsUnit is ApiError) {
                onComplete(false, MessageTranslator.translate(goodsUnit.message))
                return@launch
            }

            val firstGoods = (goodsUnit as PayGoodsListResp)
                .list
                .firstOrNull()

            // With pageSize = 1 only the first listed goods is used. An empty list and an id of
            // zero or below both count as missing goods.
            if (firstGoods == null || firstGoods.id <= 0L) {
                onComplete(false, "打赏商品不存在")
                return@launch
            }

            val signUnit =
                MediaHttp.requestJson(
                    PaySignEncoder(JsonUtils),
                    PaySignDecoder(JsonUtils),
                    "POST",
                    "${MediaHttp.getHost()}/service/pay/getSing",
                    RewordType(kind = PAY_KIND_ALI)
                )
                    .await()
                    .value
            if (signUnit is ApiError) {
                onComplete(false, MessageTranslator.translate(signUnit.message))
                return@launch
            }

            // Any value that is not an error is cast to String here. A decoder result of another
            // type would throw ClassCastException inside the coroutine.
            val sign = signUnit as String

            // The price is sent as its decimal string, so 500L becomes "500". bizId ties the order
            // to the blog id, and targetUserId ties it to the blog's author.
            val orderResp =
                MediaHttp.requestJson(
                    CreateOrderEncoder(JsonUtils),
                    CreateOrderDecoder(JsonUtils),
                    "POST",
                    "${MediaHttp.getHost()}/service/pay/createOrder",
                    CreateOrderReq(
                        goodsId = firstGoods.id,
                        price = price.toString(),
                        payKind = PAY_KIND_ALI,
                        sing = sign,
                        targetUserId = blog.authorId,
                        bizId = blog.id.toString(),
                        remark = "打赏"
                    )
                )
                    .await()
                    .value

            if (orderResp is ApiError) {
                onComplete(false, MessageTranslator.translate(orderResp.message))
                return@launch
            }

            val aliPayInfo = (orderResp as CreateOrderResp)
                .payParams
                .ali
            // isBlank rejects both an empty and a whitespace-only parameter string before it
            // reaches the Alipay SDK.
            if (aliPayInfo.isBlank()) {
                onComplete(false, "支付宝支付参数异常")
                return@launch
            }

            // The string that the SDK passes to this callback is the only input that decides
            // success.
            AlipayAuthManager.payWithAlipay(context, aliPayInfo) { result ->
                notifyAlipayResult(result, onComplete)
            }
        }
    }

    /**
     * Same three-step chain as payByApp, with the WeChat pay kind for the sign and the order.
     */
    fun payWithWechat(
        blog: Blog,
        price: Long,
        kind: Int,
        flag: Int,
        onComplete: (Boolean, String) -> Unit
    ) {
        MainScopeHolder.mainScope.launch {

            val goods =
                MediaHttp.requestJson(
                    GoodsListEncoder(JsonUtils),
                    GoodsListDecoder(JsonUtils),
                    "POST",
                    MediaHttp.getHost() + "/service/pay/goods/listByKind",
                    PayGoodsListReq(GOODS_KIND_TIP, PAY_KIND_WECHAT, pageSize = 1),
                    emptyMap(),
                    true
                )
                    .await()
            val goodsUnit = goods.value
            if (goodsUnit is ApiError) {
                onComplete(false, MessageTranslator.translate(goodsUnit.message))
                return@launch
            }

            val firstGoods = (goodsUnit as PayGoodsListResp)
                .list
                .firstOrNull()

            if (firstGoods == null || firstGoods.id <= 0L) {
                onComplete(false, "打赏商品不存在")
                return@launch
            }

            val signUnit =
                MediaHttp.requestJson(
                    PaySignEncoder(JsonUtils),
                    PaySignDecoder(JsonUtils),
                    "POST",
                    "${MediaHttp.getHost()}/service/pay/getSing",
                    RewordType(kind = PAY_KIND_WECHAT)
                )
                    .await()
                    .value
            if (signUnit is ApiError) {
                onComplete(false, MessageTranslator.translate(signUnit.message))
                return@launch
            }

            val sign = signUnit as String

            val orderResp =
                MediaHttp.requestJson(
                    CreateOrderEncoder(JsonUtils),
                    CreateOrderDecoder(JsonUtils),
                    "POST",
                    "${MediaHttp.getHost()}/service/pay/createOrder",
                    CreateOrderReq(
                        goodsId = firstGoods.id,
                        price = price.toString(),
                        payKind = PAY_KIND_WECHAT,
                        sing = sign,
                        targetUserId = blog.authorId,
                        bizId = blog.id.toString(),
                        remark = "打赏"
                    )
                )
                    .await()
                    .value

            if (orderResp is ApiError) {
                onComplete(false, MessageTranslator.translate(orderResp.message))
                return@launch
            }

            val wePayInfo = (orderResp as CreateOrderResp)
                .payParams
                .wechat
            // The WeChat parameters come back nullable, unlike the Alipay string, so their absence
            // is checked with null rather than blank.
            if (wePayInfo == null) {
                onComplete(false, "微信支付参数异常")
                return@launch
            }

            WeChatSdkManager.sendPayRequest(wePayInfo)
            // Success here only means the request was handed to WeChatSdkManager; this method does
            // not wait for the payment outcome.
            onComplete(true, "")
        }
    }


    /**
     * Same chain with the balance pay kind: the backend pays the order from the wallet at once, so
     * success is reported as soon as the order is created.
     */
    fun payByBalance(
        blog: Blog,
        price: Long,
        kind: Int,
        flag: Int,
        onComplete: (Boolean, String) -> Unit
    ) {
        MainScopeHolder.mainScope.launch {
            // Unlike the other two methods, this listing request gives no pay kind, so
            // PayGoodsListReq's default is used for that field.
            val goodsUnit = MediaHttp.requestJson(
                GoodsListEncoder(JsonUtils), GoodsListDecoder(JsonUtils), "POST",
                MediaHttp.getHost() + "/service/pay/goods/listByKind",
                PayGoodsListReq(GOODS_KIND_TIP, pageSize = 1), emptyMap(), true
            ).await().value
            if (goodsUnit is ApiError) {
                onComplete(false, MessageTranslator.translate(goodsUnit.message))
                return@launch
            }
            val firstGoods = (goodsUnit as PayGoodsListResp).list.firstOrNull()
            if (firstGoods == null || firstGoods.id <= 0L) {
                onComplete(false, "打赏商品不存在")
                return@launch
            }
            val signUnit = MediaHttp.requestJson(
                PaySignEncoder(JsonUtils), PaySignDecoder(JsonUtils), "POST",
                "${MediaHttp.getHost()}/service/pay/getSing", RewordType(kind = PAY_KIND_BALANCE)
            ).await().value
            if (signUnit is ApiError) {
                onComplete(false, MessageTranslator.translate(signUnit.message))
                return@launch
            }
            // The sign is cast inline within the order request; a sign that is not a String would
            // throw here instead of being reported through onComplete.
            val orderResp = MediaHttp.requestJson(
                CreateOrderEncoder(JsonUtils), CreateOrderDecoder(JsonUtils), "POST",
                "${MediaHttp.getHost()}/service/pay/createOrder",
                CreateOrderReq(
                    goodsId = firstGoods.id, price = price.toString(), payKind = PAY_KIND_BALANCE,
                    sing = signUnit as String, targetUserId = blog.authorId, bizId = blog.id.toString(), remark = "打赏"
                )
            ).await().value
            if (orderResp is ApiError) {
                onComplete(false, MessageTranslator.translate(orderResp.message))
                return@launch
            }
            // No client SDK step follows: once the order is created, success is reported with an
            // empty message.
            onComplete(true, "")
        }
    }

    private fun notifyAlipayResult(
        result: String,
        onComplete: (Boolean, String) -> Unit
    ) {
        // Only a result exactly equal to "9000" counts as success. Any other string, including an
        // empty one, is a failure, and the raw result is passed on as the message in both cases.
        val isSuccess = result == "9000"
        onComplete(isSuccess, result)
    }

    // Default callback: discards the payment result.
    private fun ignoreResult(ok: Boolean, message: String) {
    }
}
