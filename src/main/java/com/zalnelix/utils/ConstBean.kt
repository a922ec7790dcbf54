package com.zalnelix.utils

/**
 * Only isSelect is mutable; name and type are fixed after construction.
 */
data class ConstBean(val name: String, val type: Int, var isSelect: Boolean) {
    val selected: Boolean get() = isSelect

    companion object {
        /** The kinds of feedback the feedback page offers. */
        val all: Array<ConstBean> get() = arrayOf(ConstBean("功能异常", 1, false), ConstBean("产品建议", 2, false), ConstBean("其他", 0, false))
    }
}
