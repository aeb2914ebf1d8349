/*
 * Pages through the constituent stocks of one package, identified by id, name and region, in pages
 * of 20 ordered by compareField and sortState. onRefresh and onLoadMore only send the request
 * through MarketModel. The reply comes back as a MARKET_CONSTITUENT_PACKAGE_DATA broadcast, which
 * the receiver from registerEvent passes to onLoadDataComplete. That handler fills the adapter,
 * hands headers to the activity and advances page. renderHeaderView lays out the header columns,
 * and their clicks change the shared sort fields and start a new refresh.
 */
package com.quaroza.quote.ui.stockPackage.presenter

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView

import base.stock.consts.Event
import base.stock.data.Region
import base.stock.tools.component.IntentUtil
import base.stock.tools.data.CollectionUtil

import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.MarketDataset
import com.quaroza.market.R
import com.quaroza.quote.model.MarketModel
import com.quaroza.quote.ui.stockPackage.activity.BaseStockPackageListActivity
import com.quaroza.quote.ui.stockPackage.adapter.Constituent

class ConstituentPresenter(
    var id: String,
    var name: String,
    var region: Region,
    var adapter: Constituent.ConstituentListAdapter,
    var activity: BaseStockPackageListActivity,
) : BaseStockListPresenter() {

    override fun onLoadMore() {
        // Requests the current value of page, which onLoadDataComplete has already moved past the
        // last page received; after a refresh reply, for instance, page is 1.
        MarketModel.loadConstituentStock(IBContract(id, name, region), page, 20,
            sortState, compareField, null)
    }

    override fun onRefresh() {
        // Resetting to 0 also tells onLoadDataComplete that the next reply starts the list afresh
        // instead of extending it.
        page = 0
        MarketModel.loadConstituentStock(IBContract(id, name, region), page, 20,
            sortState, compareField, null)
    }

    override fun registerEvent() {
        viewBroadCastHelper.registerEvent(
            Event.MARKET_CONSTITUENT_PACKAGE_DATA,
            object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    // Every reply on this event goes through the same handler, whether it answers
                    // onRefresh or onLoadMore.
                    onLoadDataComplete(intent)
                }
            })
    }

    override fun getHeaderResourceId(): Int {
        return R.layout.list_header_market_4_columns
    }

    private fun onLoadDataComplete(intent: Intent) {
        var dataset: MarketDataset? = null
        // Starts as true so that a failed or unparsable reply reports no further pages; it turns
        // false only when the dataset says the topic has more data.
        var noMoreData = true
        if (IntentUtil.isSuccess(intent)) {
            try {
                dataset = MarketDataset.fromJson(IntentUtil.extractMsg(intent))
                noMoreData = !(dataset != null && dataset.topicsDataHasMoreData())
                try {
                    if (dataset != null && !CollectionUtil.isEmpty(dataset.topics)) {
                        // Only the first topic is used: its headers go to the activity and its
                        // items to the adapter.
                        val topic = dataset.getTopics().get(0)
                        if (topic != null) {
                            if (!CollectionUtil.isEmpty(topic.headers)) {
                                activity.renderHeaderView(topic.headers)
                            }
                            if (!CollectionUtil.isEmpty(topic.items)) {
                                // page still holds the requested page here, since it is
                                // incremented only below, so page == 0 marks the reply to a
                                // refresh.
                                adapter.addAll(topic.items,
                                    page == 0)
                            }
                        }
                    }
                } catch (ignore: Exception) {
                }
            } catch (ignore: Exception) {
            }
        }
        // Runs after every reply, successful or not, so the next onLoadMore asks for the following
        // page.
        page++
        activity.hideActionBarProgress()
        activity.onRefreshCompleted()
        // The first argument reports an empty list, the second whether more pages remain.
        activity.onLoadMoreFinish(adapter.size() <= 0, !noMoreData)
        activity.updateListFooterTips()
    }

    override fun renderHeaderView(headerView: View, headers: List<String>) {
        val tvSubTitle1: TextView = headerView.findViewById(R.id.text_item_market_subtitle_1)
        val tvSubTitle2: TextView = headerView.findViewById(R.id.text_item_market_subtitle_2)
        val tvSubTitle3: TextView = headerView.findViewById(R.id.text_item_market_subtitle_3)
        val tvSubTitle4: TextView = headerView.findViewById(R.id.text_item_market_subtitle_4)
        val layoutItemMarketSubtitle3: View = headerView.findViewById(R.id.layout_item_market_subtitle_3)
        val layoutItemMarketSubtitle4: View = headerView.findViewById(R.id.layout_item_market_subtitle_4)
        // Outside HK three columns are shown and the fourth is hidden; HK adds a fourth,
        // contribution column. In either case nothing is set when fewer headers arrive than there
        // are columns.
        if (Region.HK != region) {
            if (CollectionUtil.moreOrEqualThan(headers, 3)) {
                tvSubTitle1!!.text = headers.get(0)
                tvSubTitle2!!.text = headers.get(1)
                tvSubTitle3!!.text = headers.get(2)
                layoutItemMarketSubtitle3.visibility = View.VISIBLE
                layoutItemMarketSubtitle4.visibility = View.GONE
                // The column named by compareField gets the current sortState and the other gets
                // 2; any compareField other than "changeRate", including an unset one, marks the
                // price column.
                if ("changeRate" == compareField) {
                    setSortIcon(tvSubTitle3, sortState)
                    setSortIcon(tvSubTitle2, 2)
                } else {
                    setSortIcon(tvSubTitle2, sortState)
                    setSortIcon(tvSubTitle3, 2)
                }
                tvSubTitle2.setOnClickListener(View.OnClickListener() {
                    // Switching columns starts at descending: the setter sets 1, the toggle gives 0.
                    "latestPrice".also { compareField = it }
                    // Adding 1 and taking the remainder of 2 flips sortState between 0 and 1: 0
                    // becomes 1 and 1 becomes 0.
                    sortState = sortState + 1
                    sortState = sortState % 2
                    setSortIcon(tvSubTitle2, sortState)
                    // The refresh resets page to 0, so the list reloads from the start in the new
                    // order.
                    onRefresh()
                })
                tvSubTitle3.setOnClickListener(View.OnClickListener() {
                    "changeRate".also { compareField = it }
                    sortState = sortState + 1
                    sortState = sortState % 2
                    setSortIcon(tvSubTitle3, sortState)
                    onRefresh()
                })
            }
        } else {
            if (CollectionUtil.moreOrEqualThan(headers, 4)) {
                tvSubTitle1!!.text = headers.get(0)
                tvSubTitle2!!.text = headers.get(1)
                tvSubTitle3!!.text = headers.get(2)
                tvSubTitle4!!.text = headers.get(3)
                layoutItemMarketSubtitle3.visibility = View.VISIBLE
                layoutItemMarketSubtitle4.visibility = View.VISIBLE
                // All three sortable columns are first set to 2, then the one matching
                // compareField gets sortState; a value other than "changeRate" or "latestPrice"
                // marks the contribution column.
                setSortIcon(tvSubTitle2, 2)
                setSortIcon(tvSubTitle3, 2)
                setSortIcon(tvSubTitle4, 2)
                if ("changeRate" == compareField) {
                    setSortIcon(tvSubTitle3, sortState)
                } else if ("latestPrice" == compareField) {
                    setSortIcon(tvSubTitle2, sortState)
                } else {
                    setSortIcon(tvSubTitle4, sortState)
                }
                tvSubTitle2.setOnClickListener(View.OnClickListener() {
                    "latestPrice".also { compareField = it }
                    sortState = sortState + 1
                    sortState = sortState % 2
                    setSortIcon(tvSubTitle2, sortState)
                    onRefresh()
                })
                tvSubTitle3.setOnClickListener(View.OnClickListener() {
                    "changeRate".also { compareField = it }
                    sortState = sortState + 1
                    sortState = sortState % 2
                    setSortIcon(tvSubTitle3, sortState)
                    onRefresh()
                })
                tvSubTitle4.setOnClickListener(View.OnClickListener() {
                    "contribution".also { compareField = it }
                    sortState = sortState + 1
                    sortState = sortState % 2
                    setSortIcon(tvSubTitle4, sortState)
                    onRefresh()
                })
            }
        }
    }
}
