/*
 * Renders a news row with its title, publication time and media source, an optional quote card for
 * the first related symbol, and an optional rounded thumbnail. The quote card depends on the
 * briefs map from the adapter. It is shown only when a quote exists for that symbol, basic quotes
 * are enabled for it, and both its latest price and change ratio are non-zero. Tapping the card
 * opens that stock's detail; tapping elsewhere records a tracking event and opens the news detail
 * when the item has an id.
 */
package com.quaroza.quote.ui.market.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import base.stock.tools.StringUtil
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.media.ImageLoaderUtil
import base.stock.widget.SimpleViewHolder

import com.quaroza.kernel.data.community.NewsInfo
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.market.R
import com.quaroza.stock.navigation.ICommunityNavigations

class FCNMarketInsightHolder(itemView: View) : SimpleViewHolder(itemView) {
    private val title = itemView.findViewById<TextView>(R.id.txt_title)
    private val dateAuthor = itemView.findViewById<TextView>(R.id.txt_date_author)
    private val layoutQuoteData = itemView.findViewById<LinearLayout>(R.id.layout_quote_data)
    private val symbol = itemView.findViewById<TextView>(R.id.txt_symbol)
    private val chg = itemView.findViewById<TextView>(R.id.txt_chg)
    private val imv = itemView.findViewById<ImageView>(R.id.imv)


    fun bindData(item: NewsInfo, briefs: Map<String, StockMarket>?) {
        title.text = item.getTitle()
        dateAuthor.text = "${item.getPubTime()} ${item.getMedia()}"
        // With null or empty briefs the quote card is hidden.
        if (briefs != null && briefs.isNotEmpty()) {
            // Only the item's first symbol is looked up. With no symbols the key is null and no
            // quote is found, which hides the card.
            val data = briefs[item.getSymbols()?.getOrNull(0)]
            if (AccountKernelModel.isBasicQuoteEnable(data)
                    && data != null && data.latestPrice != 0.0 && data.changeRatio != 0.0) {
                layoutQuoteData.visible()
                val nameCN = data?.nameCN ?: ""
                // Names longer than 14 UTF-16 units are cut at the index
                // StringUtil.getIndexAtLengthUtf16 returns for 14, and two dots are appended;
                // shorter names are shown whole.
                if (StringUtil.getLengthUtf16(nameCN) > 14) {
                    val maxIndex = StringUtil.getIndexAtLengthUtf16(nameCN, 14)
                    symbol.text = "${nameCN.substring(0, maxIndex)}.."
                } else {
                    symbol.text = nameCN
                }
                // When isHourTrading is true, the card shows the hourTrading ratio, its tag and
                // its colour instead of the regular change ratio and colour.
                if (data?.isHourTrading == true) {
                    chg.text = "${data.hourTradingChangeRatioString} ${data.hourTradingTagString}"
                    chg.setTextColor(data.hourTradingChangeColor)
                } else {
                    chg.text = data?.changeRatioStringWithoutDM
                    chg.setTextColor(data?.changeColor ?: 0)
                }
                //行情卡片的点击跳转行情详情页
                layoutQuoteData.setOnClickListener {
                    Navigations.startStockDetail(it.context, data)
                }
            } else {
                layoutQuoteData.gone()
            }
        } else {
            layoutQuoteData.gone()
        }
        // A null or empty thumbnail hides the image; otherwise it loads with 4dp corners and the
        // long-tweet placeholder.
        if (TextUtils.isEmpty(item.getThumbnail())) {
            imv.gone()
        } else {
            imv.visible()
            val radius = DensityUtil.dp2px(4f)
            val defaultDrawable = R.drawable.long_tweet_img_holder
            ImageLoaderUtil.displayRoundImageWithHolder(item.getThumbnail(), imv, radius, defaultDrawable)
        }
        itemView.setOnClickListener {
            itemView.run {
                TrackUtils.onActionClick("FCN专区", "市场洞察内容点击")
                // A null or empty id skips navigation, but the tracking event above is still
                // recorded.
                if (!item.getId().isNullOrEmpty())
                    ICommunityNavigations.startNewsDetail(context, item.getId() ?: "", item.getCommunityContentType(), true)
            }
        }
    }

}
