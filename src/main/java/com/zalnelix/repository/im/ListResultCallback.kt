/*
 * Adapts an untyped SDK value callback into one list-or-null result: onSuccess casts the result to
 * a list and forwards it, and any error forwards null, so a null success list looks like an error.
 */
package com.zalnelix.repository.im

import com.tencent.imsdk.v2.V2TIMValueCallback

class ListResultCallback(private val completeFn: (List<*>?) -> Unit) : V2TIMValueCallback<Any?> {
    fun onListSuccess(list: List<*>?) {
        completeFn.invoke(list)
    }

    override fun onError(code: Int, desc: String) {
        completeFn.invoke(null)
    }

    override fun onSuccess(result: Any?) {
        onListSuccess(result as List<*>?)
    }
}
