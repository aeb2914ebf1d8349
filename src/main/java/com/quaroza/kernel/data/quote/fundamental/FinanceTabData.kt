/*
 * Models a symbol's financial tab (earnings, earnings calendar, dividend, split) as mutable nested
 * classes that GsonHelper fills from JSON and writes back. Keys missing from the JSON leave the
 * defaults set here: null for nullable fields, -1 for uiType, and empty strings and lists in
 * ItemData. Earning holds two table lists, table and tableNewType, whose item classes Item and
 * NewTableItem share the same fields.
 */
package com.quaroza.kernel.data.quote.fundamental

import base.stock.tools.GsonHelper
import base.stock.tools.TimeUtil

class FinanceTabData {

    var symbol: String? = null
    var market: String? = null

    var earnings: Earning? = null
    var earningsCalendar: EarningsCalendar? = null
    var dividend: Dividend? = null
    var split: Split? = null



    class Split {
          var market: String? = null
          var symbol: String? = null
          var executeDate: String? = null
          var defaultRemindTime: Long? = null
          var forFactor: Double? = null
          var toFactor: Double? = null
          var ratio: Double? = null

    }


    class Earning {
        var date: String? = null
        var currency: String? = null
        var table: List<Table>? = null
        var tableNewType:List<NewTable>?=null

        companion object {
            /**
             * Parses a bare Earning object, outside the FinanceTabData wrapper.
             */
            fun fromJson(json: String): Earning {
                return GsonHelper.fromJson(json, Earning::class.java)
            }
        }
    }

    class Table {

        var date: String? = null
        var items: List<Item>? = null
        var name: String? = null
        var type: String? = null

    }

    /**
     * Like Table but without a date, and holding NewTableItem entries.
     */
    class NewTable{
        var name: String? = null
        var type: String? = null
        var items: List<NewTableItem>? = null
    }

    class Dividend {

        var amount: Float = 0.toFloat()
        var payableDate: String? = null
        var executeDate: String? = null
        var market: String? = null
        var symbol: String? = null
        var currency: String? = null

        /**
         * Recomputed from executeDate as yyyy-MM-dd on each read; having no backing field, it is
         * not written out by toJson.
         */
        val remindTime: Long
            get() = TimeUtil.fromString(executeDate, "yyyy-MM-dd")
    }

    class NewTableItem{

        var uiType: Int = -1
        var titles: List<String>? = null
        var title: String? = null
        var data: List<ItemData>? = null
        var picData: List<ItemData>? = null
        var table: List<List<String>>? = null
    }

    class Item {

        var uiType: Int = -1
        var titles: List<String>? = null
        var title: String? = null
        var data: List<ItemData>? = null
        var picData: List<ItemData>? = null
        var table: List<List<String>>? = null

    }

    class ItemData{
        var rate: String = ""
        var type: String = ""
        var name: String = ""
        var date: String = ""
        var rates: List<String> = arrayListOf()
        var values: List<Double> = arrayListOf()
    }


    companion object {


        /**
         * Inverse of toString below.
         */
        fun fromJson(s: String): FinanceTabData {
            return GsonHelper.fromJson(s, FinanceTabData::class.java)
        }

        /**
         * Serializes data back to JSON; as a companion function that takes an argument, it does
         * not override Any.toString.
         */
        fun toString(data: FinanceTabData): String {
            return GsonHelper.toJson(data)
        }

    }


}
