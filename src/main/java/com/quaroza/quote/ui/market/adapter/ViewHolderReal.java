/*
 * Fills the market list adapter from a MarketDataset's topics and binds stock rows. The two pick
 * methods walk the topics, add a ViewHolderHeader.HeaderItem for each topic when headers are
 * allowed, and then append the topic's stock items. While doing so they record topic and ranking
 * ids on the adapter. getView inflates list_item_stock_c42 once per recycled view, keeps a
 * ViewHolderReal as its tag and calls bindData on every pass. bindData sets the name, code, badges
 * and up to three value columns. Column content depends on whether the item has ranking keys, is
 * an RI item, or is a Hong Kong item with the contribution flag set.
 */
package com.quaroza.quote.ui.market.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import base.stock.data.Region;
import base.stock.tools.ResourceUtil;
import base.stock.tools.data.CollectionUtil;
import base.stock.tools.view.ViewUtil;

import com.quaroza.kernel.KernelService;
import com.quaroza.kernel.data.quote.MarketDataset;
import com.quaroza.market.R;
import com.quaroza.stock.utils.UIUtils;

import java.util.List;

public class ViewHolderReal {
    TextView name;
    TextView code;
    TextView txt2ndColumn;
    TextView txt3rdColumn;
    TextView txt4thColumn;
    ImageView hot;
    ImageView region;
    ImageView portfolio;
    ImageView delay;

    public ViewHolderReal(View view) {
        name = view.findViewById(R.id.text_stock_name);
        code = view.findViewById(R.id.text_stock_code);
        txt2ndColumn = view.findViewById(R.id.txt_2nd_column);
        txt3rdColumn = view.findViewById(R.id.txt_3rd_column);
        txt4thColumn = view.findViewById(R.id.txt_4th_column);
        hot = view.findViewById(R.id.image_company_action);
        region = view.findViewById(R.id.image_stock_region);
        portfolio = view.findViewById(R.id.image_holding);
        delay = view.findViewById(R.id.image_delay);
    }

    /**
     * Emits topics grouped by type in a fixed order: every "ranking" topic first, then "topic",
     * then "etfTopic". Each group keeps dataset order, and topics of any other type are skipped.
     * For example, dataset [topic A, ranking B, etfTopic C] yields B, A, C. The inner loop rescans
     * all topics for each type, so a topic is visited three times but matched at most once.
     */
    public static void auPickDataAddItem(MarketListAdapter adapter, MarketDataset marketDataset, boolean showHeader) {
        for (String type : new String[]{"ranking", "topic", "etfTopic"}) {
            for (MarketDataset.Topic topic : marketDataset.getTopics()) {
                if (type.equals(topic.getType())) {
                    // A header is added only when showHeader is true and the adapter does not hide
                    // both the package name and the header.
                    if ((!adapter.isHidePackageName() || !adapter.isHideHeader()) && showHeader) {
                        Region region = adapter.getRegion();
                        ViewHolderHeader.HeaderItem headerItem = new ViewHolderHeader.HeaderItem(region
                                , topic.getName(region)
                                , topic.getId(), topic.getHeaders(), topic.type);
                        if (!CollectionUtil.isEmpty(topic.getLabels())) {
                            headerItem.setLabels(topic.getLabels());
                        }
                        if ("ranking".equals(topic.getType())) {
                            // With several ranking topics the last one's id wins. This id is set
                            // only while a header is being added, and this method never clears it.
                            adapter.setRankingId(topic.getId());
                        } else if ("etfTopic".equals(topic.getType())) {
                            // ETF topics replace their own name with the fixed ETF-list string.
                            headerItem.setName(ResourceUtil.getString(R.string.common_etf_list));
                        }
                        headerItem.setTopicType(topic.getType());
                        adapter.add(headerItem);
                    }
                    // Items are appended even when the header was suppressed. They are fetched
                    // with the topic's type and id.
                    if (!CollectionUtil.isEmpty(topic.getItems())) {
                        adapter.addAll(topic.getItemsWithTopicTypeAndRankingKey(topic.getType(), topic.getId()));
                    }
                }
            }
        }
    }

    /**
     * Unlike auPickDataAddItem, this method adds topics in dataset order and resets the ranking id
     * when none was set.
     */
    public static void pickDataAddItem(MarketListAdapter adapter, MarketDataset stockTopic, boolean showHeader) {
        List<MarketDataset.Topic> topics = stockTopic.getTopics();
        // Removes "optionRanking" topics in place from the list returned by getTopics. Walking
        // from the end keeps the remaining indexes valid after each removal, whereas a forward
        // loop would skip the element that slides into a removed slot.
        if (KernelService.getAndroidService().isTradeUp() && adapter.getRegion().isHk()) {
            for (int i = topics.size() - 1; i >= 0; i--) {
                MarketDataset.Topic topic = topics.get(i);
                if ("optionRanking".equals(topic.getType())) {
                    topics.remove(i);
                }
            }
        }
        boolean hasRanking = false;
        for (MarketDataset.Topic topic : topics) {
            // Operator precedence makes this (US && optionRanking) || (US && (RIRanking &
            // usingContra)). So for US, option-ranking topics are always skipped and RIRanking
            // topics are skipped when isUsingContra returns true. A skipped topic adds neither a
            // header nor items.
            if (adapter.getRegion().isUs() && "optionRanking".equals(topic.getType()) ||
                    adapter.getRegion().isUs() && "RIRanking".equals(topic.getType()) & KernelService.getTradeService().isUsingContra()) {
                continue;
            }
            if ((!adapter.isHidePackageName() || !adapter.isHideHeader()) && showHeader) {
                Region region = adapter.getRegion();
                ViewHolderHeader.HeaderItem headerItem = new ViewHolderHeader.HeaderItem(region
                        , topic.getName(region)
                        , topic.getId(), topic.getHeaders(), topic.type);
                if (topic.isAdr()) {
                    headerItem.setShowHeader(true);
                }
                if (!CollectionUtil.isEmpty(topic.getLabels())) {
                    headerItem.setLabels(topic.getLabels());
                }
                // This reads the adapter's current topic id, which a "topic" entry earlier in this
                // same loop may already have changed at the next step.
                if ("package_tiger_indexes".equals(adapter.getTopicId())) {
                    headerItem.setShowArrow(false);
                }
                if ("topic".equals(topic.getType())) {
                    adapter.setTopicId(topic.getId());
                } else if ("ranking".equals(topic.getType())) {
                    adapter.setRankingId(topic.getId());
                    // hasRanking is set only when a header was added. With headers suppressed, the
                    // ranking id is therefore cleared at the end even if a ranking topic exists.
                    hasRanking = true;
                }
                headerItem.setTopicType(topic.getType());
                adapter.add(headerItem);
            }
            if (!CollectionUtil.isEmpty(topic.getItems())) {
                adapter.addAll(topic.getItemsWithTopicTypeAndRankingKey(topic.getType(), topic.getId()));
            }
        }
        // Clears any ranking id left from an earlier fill when this pass set none.
        if (!hasRanking) {
            adapter.setRankingId(null);
        }
    }

    /**
     * A recycled view reuses its holder but is always rebound, so bindData must set each property
     * in both of its branches or the previous row's state would remain. The item must be a
     * StockItem for the cast. Because the T0 flag is false here, the fourth column appears only
     * when the item has a second ranking key.
     */
    public static View getView(ViewGroup parent, View convertView, Context context, MarketDataset.MarketBaseItem item) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_stock_c42, parent, false);
            convertView.setTag(new ViewHolderReal(convertView));
        }
        ViewHolderReal holder = (ViewHolderReal) convertView.getTag();
        holder.bindData((MarketDataset.StockItem) item, true, true, false);
        return convertView;
    }

    /**
     * @param data            已经填充数据的item
     * @param isHot           是否显示热门标记
     * @param withRegion      是否显示地区图标
     * @param __UNSTABLE__isT0 港股是否在第四列显示贡献值
     */
    public void bindData(MarketDataset.StockItem data, boolean isHot, boolean withRegion, boolean __UNSTABLE__isT0) {
        name.setText(data.getFirstLineInfo());
        code.setText(data.getSecondLineInfo());
        if (isHot && data.isHot()) {
            hot.setImageResource(R.drawable.ic_etf_list_item_hot);
            hot.setVisibility(View.VISIBLE);
            // The name's right margin reserves room for the hot badge. It is reset to 0 otherwise
            // so a recycled row does not keep the gap.
            ViewUtil.setMarginRight(name, R.dimen.etf_list_item_hot_width);
        } else {
            hot.setVisibility(View.GONE);
            ViewUtil.setMarginRight(name, 0);
        }
        ViewUtil.setVisibleOrGone(region, withRegion);
        UIUtils.setRegionIcon(region, withRegion ? data.getRegion() : null);
        portfolio.setImageResource(ResourceUtil.getDrawableResId(name.getContext(), R.attr.inPortfolioIcon));
        // The portfolio icon shows only when the quote service reports the item's key as held in
        // the portfolio.
        ViewUtil.setVisibleOrGone(portfolio, KernelService.getQuoteService().isInPortfolio(data.getKey()));
        ViewUtil.setVisibleOrGone(delay, data.isDelayed());

        txt2ndColumn.setText(data.getPortfolioPriceText());
        txt2ndColumn.setTextColor(data.getRankingColumn0TextColor(txt2ndColumn.getContext()));
        // With a ranking key, the third column shows the ranking value, and a non-empty unit is
        // shrunk through getColumnSpannable. Without one, it shows the change ratio in the change
        // colour.
        if (!TextUtils.isEmpty(data.getRankingKey())) {
            Pair<String, String> stringStringPair = data.getRanking3rdColumnTextWithUnit();
            if (!TextUtils.isEmpty(stringStringPair.second)) {
                txt3rdColumn.setText(getColumnSpannable(stringStringPair.first, stringStringPair.second));
            } else {
                txt3rdColumn.setText(stringStringPair.first);
            }
            txt3rdColumn.setTextColor(data.getRankingColumnTextColor(txt3rdColumn.getContext()));
        } else {
            txt3rdColumn.setText(data.getChangeRatioString());
            txt3rdColumn.setTextColor(data.getChangeColor());
        }

        ViewUtil.setVisibleOrGone(txt4thColumn, (data.isHk() && __UNSTABLE__isT0) || !TextUtils.isEmpty(data.getRankingKey2()));

        // When the fourth column shows, all three value columns switch to the small text size, and
        // otherwise back to the standard size. Both branches set every size because views are
        // recycled.
        if ((data.isHk() && __UNSTABLE__isT0) || !TextUtils.isEmpty(data.getRankingKey2())) {
            ViewUtil.setVisibleOrGone(txt4thColumn, true);
            ViewUtil.setTextSize(txt2ndColumn, R.dimen.text_size_small);
            ViewUtil.setTextSize(txt3rdColumn, R.dimen.text_size_small);
            ViewUtil.setTextSize(txt4thColumn, R.dimen.text_size_small);
        } else {
            ViewUtil.setVisibleOrGone(txt4thColumn, false);
            ViewUtil.setTextSize(txt2ndColumn, R.dimen.text_list_item_stock_ratio);
            ViewUtil.setTextSize(txt3rdColumn, R.dimen.text_list_item_stock_ratio);
            ViewUtil.setTextSize(txt4thColumn, R.dimen.text_list_item_stock_ratio);
        }
        // RI items overwrite the second and third column texts set above but keep the colours
        // already applied. Their fourth column is filled only from the second ranking key, so the
        // Hong Kong contribution value never shows for them.
        if (data.isRi) {
            txt2ndColumn.setText(data.getRanking2rdColumnText());
            txt3rdColumn.setText(data.getRanking3rdColumnText());

            if (!TextUtils.isEmpty(data.getRankingKey2())) {
                txt4thColumn.setText(data.getRanking4thColumnText());
                txt4thColumn.setTextColor(data.getRankingColumn2TextColor(txt4thColumn.getContext()));
            }
        } else {
            // When both apply, the contribution value takes precedence over the second ranking
            // value.
            if (data.isHk() && __UNSTABLE__isT0) {
                txt4thColumn.setText(data.getContributionString());
            } else if (!TextUtils.isEmpty(data.getRankingKey2())) {
                txt4thColumn.setText(data.getRanking4thColumnText());
                txt4thColumn.setTextColor(data.getRankingColumn2TextColor(txt4thColumn.getContext()));
            }
        }
    }

    /**
     * Treats the last unit.length() characters of content as the unit: they are drawn at 90% size
     * and the rest in normal style. For content "12.5K" and unit "K", unitLen is 1, so "K" spans
     * 4–5 and "12.5" spans 0–4. If content is not longer than the unit, for example "K" with unit
     * "K", no spans are set.
     */
    public Spannable getColumnSpannable(String content, String unit) {
        int unitLen = 0;
        if (!TextUtils.isEmpty(unit)) {
            unitLen = unit.length();
        }
        SpannableString ss1 = new SpannableString(content);
        if (!TextUtils.isEmpty(content) && content.length() - unitLen > 0) {
            ss1.setSpan(new RelativeSizeSpan(0.9f), content.length() - unitLen, content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ss1.setSpan(new StyleSpan(Typeface.NORMAL), 0, content.length() - unitLen, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return ss1;
    }
}
