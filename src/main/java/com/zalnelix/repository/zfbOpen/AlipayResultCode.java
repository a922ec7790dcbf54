/*
 * Groups payment result status codes as string constants; callers compare a returned status string
 * against them with equals, because they are String values rather than numbers.
 */
package com.zalnelix.repository.zfbOpen;

public final class AlipayResultCode {
    public final static AlipayResultCode INSTANCE = new AlipayResultCode();
    // 9000 支付成功
    // 8000 支付结果确认中
    // 4000 支付失败
    // 5000 重复请求
    // 6001 支付取消
    // 6002 错误
    // 6004 支付结果未知
    final public static String SUCCESS ="9000";
    final public static String PROCESSING ="8000";
    final public static String FAIL ="4000";
    final public static String REPEAT ="5000";
    final public static String CANCEL ="6001";
    final public static String ERROR ="6002";
    final public static String UNKNOWN ="6004";
    final public static int $stable = 0;
}
