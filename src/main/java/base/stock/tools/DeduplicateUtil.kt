/*
 * Removes items in place as the list is walked, keeping the first item for each id; null items and
 * items with a null id are always kept.
 */
package base.stock.tools

/**
 * 列表去重，以[DeduplicateItem.deduplicateId]作为去重规则，空id不去重
 * @param list 需要去重的列表，为空时不处理
 */
fun <E : DeduplicateItem> deduplicate(list: MutableList<out E>?) {
    list ?: return
    val ids = HashSet<String>()
    val iterator = list.iterator()
    while (iterator.hasNext()) {
        iterator.next()?.deduplicateId?.let {
            if (!ids.add(it)) {
                iterator.remove()
            }
        }
    }
}
