/*
 * Lists content kinds and maps each to a one-byte contract code via toCode; the codes follow their
 * own order, not declaration order.
 */
package com.zalnelix.utils

/**
ContentType 枚举，包含若干内容类型常量。
 */
enum class ContentType {
    Blog,
    Pub,
    Chat,
    Aptitude,
    BusLicense,
    IdCard,
    BitParty,
    BitRepeat;

    companion object {
        // 实现业务ContentType到合约ContentType之间的转换
        fun toCode(ops: ContentType): Byte
                = when (ops) {
            // Pub is declared second yet maps to 4, so ordinal cannot replace this code.
            Blog        -> 1
            Chat        -> 2
            Aptitude    -> 3
            Pub         -> 4
            BusLicense  -> 5
            IdCard      -> 6
            BitParty    -> 7
            BitRepeat   -> 8
        }
    }
}
