/*
 * Decodes a compact protobuf trade-tick push into a MarketTradeTick and broadcasts it as JSON
 * under STOCK_DETAIL_TRADE_TICK_BY_PUSH. Prices arrive as codes relative to a shared base, and
 * times arrive as offsets from the first time entry. Each item is rebuilt by adding the base back
 * and scaling by the price offset. The message tag chooses which intraday chart period the ticks
 * belong to.
 */
package com.quaroza.quote.model.mqtt

import base.stock.consts.Event
import base.stock.data.ChartPeriod
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.toJson

import com.quaroza.kernel.data.quote.MarketTradeTick
import com.quaroza.quote.pb.QuoteTick

import kotlin.math.pow

class TopicQuoteTick : ITopic {

    companion object {
        const val TOPIC_QUOTE_TICK = "tick"

        const val TOPIC_QUOTE_TICK_FUTURE = "fut-tick"

        const val TOPIC_QUOTE_TICK_V2 = "tick-v2"
    }

    override fun willHandle(topic: String): Boolean {
        // One handler serves the plain, futures and v2 tick feeds, all matched by suffix.
        return topic.endsWith(TOPIC_QUOTE_TICK)
                || topic.endsWith(TOPIC_QUOTE_TICK_FUTURE)
                || topic.endsWith(TOPIC_QUOTE_TICK_V2)
    }

    override fun onMsgArrived(payload: ByteArray) {
        val quoteTick = QuoteTick.parseFrom(payload)

        // 基准价格，实际价格 = (价格 + 基准价格) / 10^偏移
        val priceBase = quoteTick.priceBase
        // 基准时间，其余时间值为相对基准时间的偏移
        val timeBase = quoteTick.getTime(0).toLong()
        // 每一个字符表示一条成交记录的成交类型
        val tickType = quoteTick.tickType.toCharArray()

        val marketTrickData = MarketTradeTick().apply {
            symbol = quoteTick.symbol
            items = arrayListOf()
            // The index range starts at the sum of sn and both offsets and spans one slot per
            // price entry; for example, sn 100, snOffset 5, overnight offset 0 and 3 prices give
            // 105 to 108.
            beginIndex = quoteTick.getSn().toInt() + quoteTick.getSnOffset().toInt() + quoteTick.getOvernightSnOffset().toInt()
            endIndex = beginIndex + quoteTick.getPriceCount()
        }

        quoteTick.priceList.indices.forEach { index ->
            val priceCode = quoteTick.priceList
            val price: Float =
                (priceCode[index] + priceBase).toFloat() / 10.0.pow(quoteTick.priceOffset.toDouble()).toFloat()
            val volume = quoteTick.getVolume(index)
            // index 0 的时间值为基准时间
            val time: Long = timeBase + if (index == 0) 0 else quoteTick.getTime(index)

            val item = MarketTradeTick.Item(time, price, volume, 0)
            val partCodeList = quoteTick.partCodeList
            // Only the first character of a part code is kept, and ticks past the end of the part
            // code list get no part.
            partCodeList.getOrNull(index)?.also { partCode ->
                item.part = partCode[0].toString()
            }
            // The type is null for ticks past the end of the tick type string.
            item.type = tickType.getOrNull(index)?.toString()

            marketTrickData.items.add(item)
        }

        // 交易时段标记，决定推送数据所属的分时周期
        marketTrickData.period = when (quoteTick.tag) {
            "overnight" -> ChartPeriod.overnight
            "pre" -> ChartPeriod.preHourMinute
            "after" -> ChartPeriod.postHourMinute
            else -> ChartPeriod.hourMinute
        }

        BroadcastUtil.sendBroadcast(
            IntentUtil.makeIntent(
                Event.STOCK_DETAIL_TRADE_TICK_BY_PUSH,
                true,
                marketTrickData.toJson()
            )
        )
    }
}
