/*
 * Stores each event title as its own MMKVModel record through save; lookup and removal load every
 * stored record and compare titles. addEvent does not check for an existing title, so duplicates
 * can be stored.
 */
package base.stock.tools.data

import base.stock.tools.io.MMKVModel

class CalendarsUtilsHelper(var title:String):MMKVModel(){
    companion object {
        @JvmStatic
        fun addEvent(event:String) {
            CalendarsUtilsHelper(event).save()
        }
        @JvmStatic
        fun removeEvent(event:String) {
            // Only the first record with this title is deleted; any duplicates stay. If no record
            // matches, nothing happens.
            val data = MMKVModel.getAll(CalendarsUtilsHelper::class.java).find {
                it.title == event
            }
            data?.delete()
        }
        @JvmStatic
        fun checkEventExisted(title:String?):Boolean {
            val data = MMKVModel.getAll(CalendarsUtilsHelper::class.java).find {
                it.title == title
            }
            return data != null
        }
    }
}
