/*
 * Result of one upload, identified by the file key. equals, hashCode and the component functions
 * cover key, result and msg as a data class would, while success, message and errorMsg just return
 * them.
 */
package com.zalnelix.utils

/**
 * 上传结果类
 * 封装上传操作的结果信息
 */
class UploadResult(
    /** 上传文件的key（唯一标识） */
    val key: String,
    /** 上传结果：true表示成功，false表示失败 */
    val result: Boolean,
    /** 成功或者失败信息描述 */
    val msg: String = ""
) {
    val success: Boolean get() = result
    val message: String get() = msg
    val errorMsg: String get() = msg

    override fun toString(): String {
        return "QNUploadResult(key=$key, result=$result, msg=$msg)"
    }

    /** These let callers destructure with val (key, result, msg) = uploadResult. */
    operator fun component1() = key

    operator fun component2() = result

    operator fun component3() = msg

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UploadResult) return false

        if (key != other.key) return false
        if (result != other.result) return false
        if (msg != other.msg) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses the usual multiply-by-31 mix over the same three fields that equals compares, so
        // equal results always get equal hashes.
        var result = key.hashCode()
        result = 31 * result + this.result.hashCode()
        result = 31 * result + msg.hashCode()
        return result
    }

}
