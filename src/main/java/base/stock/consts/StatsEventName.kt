/*
 * Holds four camel-case string constants for event names.
 */
package base.stock.consts

class StatsEventName {
    companion object {
        const val FOLLOW = "follow"
        const val ARRIVE_FROM_UUID = "arriveFromUuid"
        const val CONTENT_DETAIL = "contentDetail"
        const val TOPIC_PAGE = "topicPage"

    }
}
