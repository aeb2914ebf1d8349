/*
 * Gives an item the key that deduplicate compares.
 */
package base.stock.tools

interface DeduplicateItem {
    val deduplicateId: String?
}
