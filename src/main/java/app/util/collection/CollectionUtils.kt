/*
 * Small MutableScatterMap helpers: clear, return a given or fresh map, and an emptiness check.
 */
package app.util.collection

import androidx.collection.MutableScatterMap

/* 置空所有数据 */
fun MutableScatterMap<*, *>.clearSet() {
    this.clear()
}
/* 返回传入的对象，未传入时新建一个 */
fun <K, V> orNew(id: MutableScatterMap<K, V> = MutableScatterMap()) = id
/* 判断是否为空 */
fun MutableScatterMap<*, *>.isEmpty() = this.isEmpty()
