/*
 * Builds and binds the header row of a market list: a title, optional column captions, an
 * empty-state view and a row of selectable label tabs. getView inflates a row only when there is
 * no view to reuse, keeps the holder in the view's tag and registers an exposure target chosen by
 * topic type. For RIRanking headers it then checks the dataset, and it always finishes by calling
 * bindData with the adapter's hide flags. A label click deselects its sibling labels and passes
 * the label id to the adapter setter for the header's topic type. It then records tracking events
 * and notifies the adapter's listener. HeaderItem carries the name, column texts, labels and
 * display flags that bindData reads.
 */
package com.quaroza.quote.ui.market.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.stock.consts.AppBehaviorCons;
import base.stock.data.Region;
import base.stock.tools.ResourceUtil;
import base.stock.tools.StringUtil;
import base.stock.tools.data.CollectionUtil;
import base.stock.tools.view.ViewUtil;

import com.quaroza.kernel.KernelPrefs;
import com.quaroza.kernel.KernelService;
import com.quaroza.kernel.data.quote.MarketDataset;
import com.quaroza.kernel.utils.TrackUtils;
import com.quaroza.market.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class ViewHolderHeader {
    View headerLayout;
    View titleLayout;
    View emptyView;
    View column3;
    View column4;
    TextView title;
    TextView subtitle1;
    TextView subtitle2;
    TextView subtitle3;
    TextView subtitle4;
    LinearLayout labelContainer;
    View layoutLabel;
    View titleArrow;

    /**
     * The exposure target is registered only when a new view is inflated; a reused convertView
     * keeps its holder and its earlier registration. base must be a HeaderItem, because it is cast
     * without a check.
     */
    public static View getView(ViewGroup parent, View convertView, Context context, MarketDataset dataset, MarketDataset.MarketBaseItem base, final MarketListAdapter adapter, Region region) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_header_market, parent, false);
            ViewHolderHeader holder = new ViewHolderHeader(convertView, false);
            convertView.setTag(holder);

            final String type = ((HeaderItem) base).getTopicType();
            if ("topic".equals(type)) {
                KernelService.getAndroidService().addExposureTarget(convertView, "行情", AppBehaviorCons.Type.getTabByRegion(region), "市场_其他榜单", null, null);
            } else if ("ranking".equals(type)) {
                KernelService.getAndroidService().addExposureTarget(convertView, "行情", AppBehaviorCons.Type.getTabByRegion(region), "市场_实时榜单", null, null);
            } else if ("optionRanking".equals(type)) {
                KernelService.getAndroidService().addExposureTarget(convertView, "行情", AppBehaviorCons.Type.getTabByRegion(region), "市场_期权榜单", null, null);
            } else if ("RIRanking".equals(type)) {
                // RIRanking uses a different exposure overload that takes only a page and a name,
                // with no region tab.
                KernelService.getAndroidService().addExposureTarget(convertView, "美股行情页", "定投榜单", (Map<String, ?>) null);
            }
        }

        HeaderItem item = (HeaderItem) base;
        // This branch only sets showEmpty to true and never clears it, so a RIRanking item stays
        // marked empty on later binds even after its topic gains items.
        if ("RIRanking".equals(item.topicType)) {
            if (isTargetTopicEmpty(dataset, "RIRanking")) {
                item.showEmpty = true;
            }
        }

        ((ViewHolderHeader) convertView.getTag()).bindData(item, adapter, adapter.isHidePackageName(), adapter.isHideHeader());
        return convertView;
    }

    /**
     * Returns true when the topic list is null or no topic has the given type. Otherwise it
     * reports whether the first matching topic's items are empty. topic.items is dereferenced
     * directly, so a matching topic needs a non-null item list.
     */
    private static boolean isTargetTopicEmpty(MarketDataset dataset, String topicType) {
        List<MarketDataset.Topic> topics = dataset.getTopics();
        if (topics == null) {
            return true;
        }

        for (MarketDataset.Topic topic : topics) {
            if (topicType.equals(topic.type)) {
                return topic.items.isEmpty();
            }
        }
        return true;
    }

    /**
     * hasAgree picks the background for columns 3 and 4: a theme-attribute drawable or a plain
     * transparent drawable. getView always passes false. The title row also gets a 10dp top
     * margin.
     */
    public ViewHolderHeader(View view, boolean hasAgree) {
        titleLayout = view.findViewById(R.id.layout_item_market_title);
        headerLayout = view.findViewById(R.id.layout_item_market_subtitle);
        emptyView = view.findViewById(R.id.layout_empty_view);
        column3 = view.findViewById(R.id.layout_item_market_subtitle_3);
        column4 = view.findViewById(R.id.layout_item_market_subtitle_4);
        titleArrow = view.findViewById(R.id.iv_market_title_arrow);

        title = (TextView) view.findViewById(R.id.text_item_market_title);
        subtitle1 = (TextView) view.findViewById(R.id.text_item_market_subtitle_1);
        subtitle2 = (TextView) view.findViewById(R.id.text_item_market_subtitle_2);
        subtitle3 = (TextView) view.findViewById(R.id.text_item_market_subtitle_3);
        subtitle4 = (TextView) view.findViewById(R.id.text_item_market_subtitle_4);
        ViewUtil.setMarginTop(titleLayout, R.dimen.dp_10);

        layoutLabel = view.findViewById(R.id.layout_label);
        labelContainer = (LinearLayout) view.findViewById(R.id.labels);
        if (hasAgree) {
            column3.setBackgroundResource(ResourceUtil.getDrawableResId(column3.getContext(), R.attr.btnBgTransparent));
            column4.setBackgroundResource(ResourceUtil.getDrawableResId(column4.getContext(), R.attr.btnBgTransparent));
        } else {
            column3.setBackgroundResource(R.drawable.bg_transparent);
            column4.setBackgroundResource(R.drawable.bg_transparent);
        }
    }

    /**
     * hideTitle receives adapter.isHidePackageName() from getView. The header shows when the item
     * forces it, or when headers are not hidden and the list is non-empty; showEmpty overrides
     * both. Example: isShowHeader false, hideHeader false, headers ["Name","Price","Change"] gives
     * a visible header with three columns.
     */
    public void bindData(final HeaderItem item, final MarketListAdapter adapter, boolean hideTitle, boolean hideHeader) {
        boolean showHeader = item.isShowHeader() || (!hideHeader && !CollectionUtil.isEmpty(item.getHeaders()));
        final boolean showTitle = !hideTitle;

        if (item.showEmpty) {
            showHeader = false;
        }
        if (item.showEmpty) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        ViewUtil.setVisibleOrGone(headerLayout, showHeader);
        ViewUtil.setVisibleOrGone(titleLayout, showTitle);
        // The listener returns true, so it consumes every touch on the caption row and the touch
        // stops there.
        headerLayout.setOnTouchListener((v, e) -> true);

        title.setText(item.getNameCN());
        if (showHeader) {
            // With four or more headers, the first four fill the columns. With exactly three,
            // column 4 is hidden. With one or two, no visibility or text is touched, so a reused
            // view keeps whatever the previous bind left.
            if (CollectionUtil.moreOrEqualThan(item.getHeaders(), 4)) {
                column3.setVisibility(View.VISIBLE);
                column4.setVisibility(View.VISIBLE);
                subtitle1.setText(item.getHeaders().get(0));
                subtitle2.setText(item.getHeaders().get(1));
                subtitle3.setText(item.getHeaders().get(2));
                subtitle4.setText(item.getHeaders().get(3));
            } else if (CollectionUtil.moreOrEqualThan(item.getHeaders(), 3)) {
                column3.setVisibility(View.VISIBLE);
                column4.setVisibility(View.GONE);
                subtitle1.setText(item.getHeaders().get(0));
                subtitle2.setText(item.getHeaders().get(1));
                subtitle3.setText(item.getHeaders().get(2));
            }

            // Both right-hand columns get the same end drawable on every bind, replacing whatever
            // compound drawable they held before.
            subtitle3.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_gone, 0);
            subtitle4.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_gone, 0);

            ViewUtil.setVisibleOrGone(titleArrow, item.showArrow);
        }

        // Labels are rebuilt from scratch on each bind because a reused container still holds the
        // previous item's label views.
        labelContainer.removeAllViews();
        if (!CollectionUtil.isEmpty(item.getLabels())) {
            ViewUtil.setVisibleOrGone(layoutLabel, true);

            // One TextView is inflated per label, in label order. The loop below relies on list
            // index i matching label index i.
            final List<TextView> list = StreamSupport.stream(item.getLabels())
                    .map(label -> (TextView) ViewUtil.newInstance(labelContainer.getContext(), R.layout.list_market_item_header))
                    .collect(Collectors.toList());

            for (int i = 0; i < list.size(); i++) {
                TextView text = list.get(i);
                final MarketDataset.Label label = item.getLabels().get(i);

                text.setText(label.getName());
                text.setTag(label.getId());
                // A label starts selected when its id equals the item's symbol.
                text.setSelected(StringUtil.equals(item.getSymbol(), label.getId()));
                // The tag holds the label id and the text serves as the tab name. Every view in
                // this bind's list is deselected before the clicked one is selected, so only one
                // label stays selected.
                text.setOnClickListener(v -> {
                    String topic = (String) v.getTag();
                    String tab = (String) ((TextView)v).getText();

                    for (TextView text1: list) {
                        text1.setSelected(false);
                    }
                    v.setSelected(true);

                    // The id goes to the adapter setter matching the topic type. optionRanking
                    // also stores the choice per region in preferences, and etfTopic records a
                    // click event using the tab text. Any other topic type reaches only the
                    // tracking and listener steps below.
                    if ("topic".equals(item.getTopicType())) {
                        adapter.setTopicId(topic);
                    } else if ("ranking".equals(item.getTopicType())) {
                        adapter.setRankingId(topic);
                    } else if ("optionRanking".equals(item.getTopicType())) {
                        KernelPrefs.setOptionRankingSelectedTab(item.getRegion(), topic);
                        adapter.setOptionRankingId(topic);
                    } else if ("etfTopic".equals(item.getTopicType())) {
                        adapter.setEtfTopicId(topic);
                        TrackUtils.onActionClick(tab + "-首页", topic, null);
                    } else if ("RIRanking".equals(item.getTopicType())) {
                        adapter.setRiRankingId(topic);
                    }

                    onSelectSubTab(item.getRegion(), item.getTopicType(), topic);
                    // With no listener set, nothing is notified. RI items also record a click
                    // carrying the label name under "tag_name".
                    if (adapter.getListener() != null) {
                        if (item.isRI()) {
                            adapter.getListener().onSelectRILabel();
                            Map map = new HashMap<>();
                            map.put("tag_name", label.name);
                            TrackUtils.onActionClick("美股行情页", "定投榜单tag按钮", map);
                        } else {
                            adapter.getListener().onSelectLabel();
                        }
                    }
                });
                labelContainer.addView(text);
                ViewUtil.setMarginRight(text, R.dimen.dp_20);
            }
        } else {
            ViewUtil.setVisibleOrGone(layoutLabel, false);
        }
    }

    /**
     * Tab, ranking and package names come from MarketListAdapter's static lookups. In the NZ
     * region a non-empty package name records the NZ event and returns early. Otherwise all three
     * names must be non-empty, and the value is rankName, a fixed infix and packageName joined
     * together.
     */
    private void onSelectSubTab(Region region, String topicType, String topic) {
        String tabName = MarketListAdapter.getTabNameByRegion(region);
        String rankName = MarketListAdapter.getRankNameByTopicType(topicType);
        String packageName = MarketListAdapter.getPackageNameByLabelId(topic);

        if (region.isNZ() && !TextUtils.isEmpty(packageName)) {
            TrackUtils.onActionClick("NZ首页", packageName, null);
            return;
        }

        if (!TextUtils.isEmpty(tabName) && !TextUtils.isEmpty(rankName) && !TextUtils.isEmpty(packageName)) {
            String value = rankName + "一级页-" + packageName;
            TrackUtils.onAppBehavior(tabName, value);
        }
    }

    /**
     * The base is created with kind 1. id and symbol both take the symbol argument. The header
     * list is copied into a new ArrayList, and null becomes an empty list. The constructor's
     * topicType argument is used only for the etfTopic name override and is not stored, so
     * setTopicType must be called before getTopicType or isRI return anything useful.
     */
    public static class HeaderItem extends MarketDataset.MarketBaseItem {
        public boolean showEmpty = false;
        String name;
        String id;
        float ratio;
        String topicType;
        List<String> headers;
        private List<MarketDataset.Label> labels;
        boolean showHeader;
        boolean showArrow = true;

        public HeaderItem(Region region, String name, String symbol, List<String> header, String topicType) {
            super(region, 1);
            this.name = name;
            this.symbol = symbol;
            this.id = symbol;
            this.price = 0;
            this.ratio = 0F;
            if (header != null) {
                this.headers = new ArrayList<>(header);
            } else {
                this.headers = new ArrayList<>();
            }

            if ("etfTopic".equals(topicType)) {
                this.name = ResourceUtil.getString(R.string.common_etf_list);
            }
        }

        public boolean isRI() {
            return "RIRanking".equals(topicType);
        }

        public void setShowArrow(boolean showArrow) {
            this.showArrow = showArrow;
        }

        @Override
        public String getNameCN() {
            // Falls back to the superclass name when name is null or empty.
            return !TextUtils.isEmpty(name) ? name : super.getNameCN();
        }

        @Override
        public void setName(String name) {
            this.name = name;
        }

        @Override
        public double getPrice() {
            return this.price;
        }

        public float getRatio() {
            return this.ratio;
        }

        public List<String> getHeaders() {
            return this.headers;
        }

        @Override
        public String getName() {
            return this.name;
        }

        public String getId() {
            return this.id;
        }

        public boolean isShowHeader() {
            return this.showHeader;
        }

        public List<MarketDataset.Label> getLabels() {
            return labels;
        }

        /**
         * Returns a new list without the labels whose isTigerIndex() is true. A null or empty list
         * is returned unchanged.
         */
        public List<MarketDataset.Label> getLabelsWithoutTigerIndex() {
            return !CollectionUtil.isEmpty(labels) ? StreamSupport.stream(labels).filter(it -> !it.isTigerIndex()).collect(Collectors.toList()) : labels;
        }

        public String getTopicType() {
            return topicType;
        }

        public void setShowHeader(boolean showHeader) {
            this.showHeader = showHeader;
        }

        public void setLabels(List<MarketDataset.Label> labels) {
            this.labels = labels;
        }

        public void setTopicType(String topicType) {
            this.topicType = topicType;
        }

        /**
         * Returns the name of the first non-null label whose id equals symbol. It returns "" when
         * labels are empty, symbol is empty or nothing matches.
         */
        public String getSelectedLabel() {
            if (!CollectionUtil.isEmpty(labels) && !TextUtils.isEmpty(symbol)) {
                for (MarketDataset.Label label : labels) {
                    if (label != null && symbol.equals(label.getId())) {
                        return label.getName();
                    }
                }
            }
            return "";
        }
    }
}
