package com.zalnelix.repository.zfbOpen

// region 状态码映射
fun AlipayResultCode.statusToMessage(status: String): String = when (status) {
    "9000" -> "支付成功"
    "6001" -> "用户取消支付"
    "6002" -> "网络连接出错"
    "4000" -> "支付失败"
    "6004" -> "支付结果未知"
    "5000" -> "重复请求"
    "8000" -> "正在处理中"
    else -> "未知错误"
}
// endregion
