package app.util.collection

import androidx.collection.T_2

/* 置空所有数据 */
fun T_2<*, *>.clearSet() {
    // Clears the receiver in place and returns nothing.
    this.k()
}
/* 返回传入的对象，未传入时新建一个 */
fun <K, V> orNew(id: T_2<K, V> = T_2()) = id
/* 判断是否为空 */
fun T_2<*, *>.isEmpty() = this.h()
