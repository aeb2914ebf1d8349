/*
 * Turns a Hong Kong broker-queue message into an AskBidBrokers object and broadcasts it as JSON.
 * Each ask and bid level becomes a BrokerBean holding its level, its price and a list of broker
 * items. parseBrokerItem fills those items by resolving the level's indices against the
 * message-wide id and name tables. Parsing is not wrapped in a try block, so malformed payloads
 * throw to the caller.
 */
package com.quaroza.quote.model.mqtt

import base.stock.consts.Event
import base.stock.tools.StringUtil
import base.stock.tools.toJson
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil

import com.quaroza.kernel.data.AskBidBrokers
import com.quaroza.push.pb.HkQuoteBroker

class TopicHkBroker : ITopic {

    override fun willHandle(topic: String): Boolean {
        return topic.endsWith(TOPIC_HK_BROKER)

    }

    override fun onMsgArrived(payload: ByteArray) {
        val hkQuoteBroker = HkQuoteBroker.parseFrom(payload)
        val askBidBrokers = AskBidBrokers()
        askBidBrokers.symbol = hkQuoteBroker.symbol
        askBidBrokers.askBroker = mutableListOf()
        askBidBrokers.bidBroker = mutableListOf()
        // Ask and bid levels go through identical steps, and only the source list and the target
        // list differ.
        for (i in 0 until hkQuoteBroker.askBrokersCount) {
            val askBroker = hkQuoteBroker.askBrokersList[i]
            val brokerBean = AskBidBrokers.BrokerBean()
            brokerBean.broker = mutableListOf()
            brokerBean.level = askBroker.level
            brokerBean.price = askBroker.price
            parseBrokerItem(askBroker, hkQuoteBroker, brokerBean)
            // The count is taken after parseBrokerItem, so it equals the number of brokers
            // actually resolved for the level.
            brokerBean.brokerCount = brokerBean.broker.count()
            askBidBrokers.askBroker.add(brokerBean)
        }
        for (i in 0 until hkQuoteBroker.bidBrokersCount) {
            val brokerBean = AskBidBrokers.BrokerBean()
            val bidBroker = hkQuoteBroker.bidBrokersList[i]
            brokerBean.broker = mutableListOf()
            brokerBean.level = bidBroker.level
            brokerBean.price = bidBroker.price
            parseBrokerItem(bidBroker, hkQuoteBroker, brokerBean)
            brokerBean.brokerCount = brokerBean.broker.count()

            askBidBrokers.bidBroker.add(brokerBean)
        }
        BroadcastUtil.sendBroadcast(
            IntentUtil.makeIntent(
                Event.STOCK_DETAIL_HK_ASK_BID_BROKERS,
                true,
                toJson(askBidBrokers)
            )
        )
    }


    /**
     * Resolves every index listed for one level into a broker id and name taken from tables shared
     * by the whole message. The compact-id prefix sums are recomputed on each call, so once per
     * level.
     */
    private fun parseBrokerItem(brokers: HkQuoteBroker.Brokers, hkQuoteBroker: HkQuoteBroker, brokerBean: AskBidBrokers.BrokerBean) {
        // compact broker ids are delta-encoded; accumulate them into absolute ids
        val brokerIdIndexList = if (hkQuoteBroker.compactBrokerIdsCount != 0) {
            // The list is a prefix-sum rebuild. For example, compact ids [3, 2, 5] become absolute
            // ids [3, 5, 10].
            hkQuoteBroker.compactBrokerIdsList.toMutableList().apply {
                for (index in 1 until size) {
                    set(index, get(index) + get(index - 1))
                }
            }
        } else {
            null
        }

        // The same index value addresses the plain id table, the accumulated compact table and the
        // name table.
        for (brokerIndex in 0 until brokers.indicesCount) {
            val brokerItem = AskBidBrokers.BrokerItem()
            // A plain id is taken by the level's index value. Only when that is absent is the
            // level's index looked up in the accumulated compact ids.
            brokerItem.id = hkQuoteBroker.brokerIdsList.getOrNull(brokers.getIndices(brokerIndex)) ?: brokerIdIndexList?.get(brokers.getIndices(brokerIndex)).toString()
            brokerItem.id = StringUtil.leftPad(brokerItem.id, "0")
            // The protobuf indexed getter throws if the index is past the end of the names list.
            brokerItem.name = hkQuoteBroker.getBrokerNames(brokers.getIndices(brokerIndex))
            brokerBean.broker.add(brokerItem)
        }
    }

    companion object {

        const val TOPIC_HK_BROKER = "quote-broker-hk"
    }
}
