/*
 * Shows one stock's short-selling history as a combined bar-and-line chart above a list of rows.
 * onCreateView builds the list and puts the chart and legend in its header. onActivityCreated then
 * parses the contract, sets the column titles and attaches the adapter. Loads start on create, on
 * becoming visible, or on a matching tab-refresh broadcast; each calls FundamentalModel, and the
 * reply arrives as a STOCK_SHORT_SELLING broadcast. onLoadShortSellingComplete fills the adapter
 * with the items in received order, reverses the same item list, and draws the chart from that
 * reversed order.
 */
package com.quaroza.stockdetail.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import base.stock.consts.Event;
import base.stock.tools.NumberUtil;
import base.stock.tools.ResourceUtil;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.data.CollectionUtil;
import base.stock.tools.view.ViewFinder;
import base.stock.tools.view.ViewUtil;

import com.quaroza.chart.Chart;
import com.quaroza.chart.data.BarEntry;
import com.quaroza.chart.data.DataSet;
import com.quaroza.chart.data.Entry;
import com.quaroza.chart.data.Highlight;
import com.quaroza.chart.interfaces.IEntry;
import com.quaroza.chart.legend.FormEle;
import com.quaroza.chart.legend.HorizontalLegendView;
import com.quaroza.chart.legend.LabelEle;
import com.quaroza.chart.legend.Shape;
import com.quaroza.chart.renderer.BarChartRenderer;
import com.quaroza.chart.renderer.LineChartRenderer;
import com.quaroza.chart.renderer.highlightRenderer.FloatMarkerHighlightRenderer;
import com.quaroza.chart.renderer.highlightRenderer.IntIndexVerticalHighlightLineRenderer;
import com.quaroza.chart.renderer.labelrenderer.LeftYLabelRenderer;
import com.quaroza.chart.renderer.labelrenderer.RightYLabelRenderer;
import com.quaroza.chart.renderer.labelrenderer.XLabelRenderer;
import com.quaroza.chart.utils.RendererAlign;
import com.quaroza.kernel.data.IBContract;
import com.quaroza.kernel.data.quote.StockDetail;
import com.quaroza.kernel.data.quote.fundamental.ShortSelling;
import com.quaroza.kernel.navigations.Navigations;
import com.quaroza.quote.model.FundamentalModel;
import com.quaroza.stock.ui.BaseLoaderFragment;
import com.quaroza.stock.ui.adapter.MyArrayAdapter;
import com.quaroza.stock.utils.XLabelUtils;
import com.quaroza.stockdetail.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StockShortSellingDetailFragment extends BaseLoaderFragment {
    private View layoutScroll;
    private ListView listView;
    private ViewFinder headerViewFinder;
    private Chart barChart;
    private HorizontalLegendView legendView;
    private ShortSellAdapter shortSellAdapter;

    /**
     * Parsed from the "contract" argument in onActivityCreated and null before then; the load
     * calls, header titles, adapter and explain button all read it.
     */
    private StockDetail contract;

    /**
     * Returns only the scroll layout; the tag_expand_scroll flag is set to true again on every
     * call.
     */
    public List<View> getShareContentViews() {
        List<View> views = new ArrayList<>();
        layoutScroll.setTag(R.id.tag_expand_scroll, true);
        views.add(layoutScroll);
        return views;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before initHeaderTitle and the adapter constructor, which both read contract;
        // the fragment needs a "contract" string in its arguments.
        contract = StockDetail.fromString(getArguments().getString("contract"));
        initHeaderTitle();
        shortSellAdapter = new ShortSellAdapter(getContext(), contract);
        listView.setAdapter(shortSellAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_stock_short_selling_detail, container, false);
        layoutScroll = rootView.findViewById(R.id.layout_scroll);
        listView = rootView.findViewById(R.id.list_short_selling);

        // Inflated with listView as parent but not attached, so it gets list layout params; as a
        // header it scrolls with the rows.
        View headerView = inflater.inflate(R.layout.fragment_stock_short_selling_detail_header, listView, false);
        headerViewFinder = new ViewFinder(headerView);
        barChart = (Chart) headerViewFinder.$(R.id.bar_chart);
        legendView = (HorizontalLegendView) headerViewFinder.$(R.id.chart_legend);
        listView.addHeaderView(headerView);

        // ListView shows this view while the adapter behind the header has no rows, so the header
        // with the chart is hidden then too.
        listView.setEmptyView(rootView.findViewById(R.id.list_layout_empty_data));
        ((TextView) rootView.findViewById(R.id.list_data_no_text)).setText(R.string.common_doesnt_support_the_short_data);
        // The lambda reads contract when clicked, by which time onActivityCreated has set it; 4 is
        // passed through unchanged.
        rootView.findViewById(R.id.btn_explain_short_selling).setOnClickListener(v -> Navigations.startIndexExplainPage(getContext(), contract, 4));
        return rootView;
    }

    private void initHeaderTitle() {
        TextView collectTime = (TextView) headerViewFinder.$(R.id.tv_collect_time);
        TextView currentShortSelling = (TextView) headerViewFinder.$(R.id.tv_current_short_selling);
        TextView dayCount = (TextView) headerViewFinder.$(R.id.tv_day_count);
        // US and HK get their own column titles, which match what ShortSellAdapter puts in
        // dayCount; other markets keep the layout's titles, but all get the tertiary text color.
        if (contract.isUs()) {
            collectTime.setText(R.string.common_collecting_date);
            currentShortSelling.setText(R.string.common_short_interest_shares);
            dayCount.setText(R.string.common_days_to_cover);
        } else if (contract.isHk()) {
            collectTime.setText(R.string.mobile_comm_common_date);
            currentShortSelling.setText(R.string.common_short_volumeshares);
            dayCount.setText(R.string.common_short_volume_ratio);
        }
        int textColor = ResourceUtil.getColorFromTheme(getContext(), android.R.attr.textColorTertiary);
        collectTime.setTextColor(textColor);
        currentShortSelling.setTextColor(textColor);
        dayCount.setTextColor(textColor);
    }

    @Override
    protected void loadDataOnCreate() {
        super.loadDataOnCreate();
        // Marks the page as loading before the request; onLoadShortSellingComplete ends it through
        // onLoadFinished.
        onLoading();
        FundamentalModel.loadStockShortSelling(contract);
    }

    @Override
    protected void loadDataOnVisible() {
        super.loadDataOnResume();
        onLoading();
        FundamentalModel.loadStockShortSelling(contract);
    }

    @Override
    protected void onCreateEventHandler() {
        super.onCreateEventHandler();
        registerEvent(Event.STOCK_SHORT_SELLING, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onLoadShortSellingComplete(intent);
            }
        });

        registerEvent(Event.STOCK_FUNDAMENTAL_TAB_REFRESH, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Refreshes are broadcast for several tabs, and only one whose int extra equals
                // getPosition() (1) reloads this page.
                if (IntentUtil.getExtraInt(intent) == StockShortSellingDetailFragment.this.getPosition()) {
                    FundamentalModel.loadStockShortSelling(contract);
                    onLoading();
                }
            }
        });
    }

    private void onLoadShortSellingComplete(Intent intent) {
        // On failure, an empty message or JSON that parses to null, the old rows and chart stay,
        // but onLoadFinished still runs.
        if (IntentUtil.isSuccess(intent)) {
            String json = IntentUtil.extractMsg(intent);
            if (!TextUtils.isEmpty(json)) {
                ShortSelling shortSelling = ShortSelling.fromJson(json);
                if (shortSelling != null) {
                    // Cleared even when the new item list is empty, so old rows vanish and the
                    // empty view can show.
                    shortSellAdapter.clear();
                    if (!CollectionUtil.isEmpty(shortSelling.getItems())) {
                        shortSellAdapter.addAll(shortSelling.getItems());
                        // Reversed after the adapter is filled, so chart and list run in opposite
                        // orders: for items A, B, C received, the list shows A, B, C top-down
                        // while the chart puts C at x = 0.
                        Collections.reverse(shortSelling.getItems());
                    }
                    renderBarChart(contract, shortSelling.getItems());
                }
            }
        }
        onLoadFinished();
    }

    private void renderBarChart(IBContract contract, final List<ShortSelling.Item> shortSellingList) {
        final String textTitleBar = ResourceUtil.getString(R.string.common_short_interest_shares);
        final String textTitleLine = ResourceUtil.getString(R.string.common_days_to_cover);
        int barColor = ResourceUtil.getColor(R.color.bar_line_chart_stock_analysis_left);
        int lineColor = ResourceUtil.getColor(R.color.yellow_9122);

        List<String> xList = new ArrayList<>();
        List<BarEntry> barList = new ArrayList<>();
        // The list index is the x value, so x labels, bars, line points and the marker lookup all
        // share one index.
        for (int i = 0; i < shortSellingList.size(); i++) {
            ShortSelling.Item item = shortSellingList.get(i);
            xList.add(item.getSettlementShortDate());
            barList.add(new BarEntry(i, (float) item.getShortInterest()));
        }
        XLabelUtils.handleDateXLabel(xList);
        BarChartRenderer barChartRenderer = new BarChartRenderer(new DataSet<>(barList, barColor));
        // Bars start at zero with no value text and no extra padding at the ends.
        barChartRenderer.setStartAtZero(true);
        barChartRenderer.setDrawValue(false);
        barChartRenderer.setFirstLastBarPadding(0);
        barChartRenderer.addLabelRenderer(new XLabelRenderer(xList));
        barChartRenderer.addLabelRenderer(new LeftYLabelRenderer(6, v -> NumberUtil.doubleBigToStringWithUnit(v, false)));
        barChartRenderer.addHighlightRenderer(new IntIndexVerticalHighlightLineRenderer());
        // The three colors and shapes pair with the three lines refreshContent adds, in order:
        // date (color 0, line), short interest (bar color, rect), days to cover (line color,
        // line).
        barChartRenderer.addHighlightRenderer(new FloatMarkerHighlightRenderer(new int[]{0, barColor, lineColor}, new Shape[]{Shape.LINE, Shape.RECT, Shape.LINE}) {
            @Override
            public void refreshContent(Highlight h, IEntry e, List<? super CharSequence> superStringList) {
                // The entry's x is cast back to a list index; for an index outside the list
                // getItemNullable gives null and the marker gets no lines.
                ShortSelling.Item item = CollectionUtil.getItemNullable(shortSellingList, (int) e.getX());
                if (item != null) {
                    // The marker uses the full settlement date with every hyphen turned into a
                    // slash, while the x axis uses the short date.
                    superStringList.add(item.getSettlementDate() != null ? item.getSettlementDate().replaceAll("-", "/") : "");
                    superStringList.add(textTitleBar + ": " + item.getShortInterestString());
                    superStringList.add(textTitleLine + ": " + NumberUtil.doubleToString(item.getDaysToCover()));
                }
            }
        });


        List<Entry> lineList = new ArrayList<>();
        for (int i = 0; i < shortSellingList.size(); i++) {
            // Uses the same index i as the bars, so each point sits over its bar and is scaled on
            // the right axis.
            lineList.add(new Entry(i, shortSellingList.get(i).getDaysToCover()));
        }
        LineChartRenderer lineChartRenderer = new LineChartRenderer(new DataSet<>(lineList, lineColor));
        lineChartRenderer.addLabelRenderer(new RightYLabelRenderer(6, v -> NumberUtil.doubleToString(v)));

        barChart.setChartRenderer(barChartRenderer);
        barChart.addRenderer(lineChartRenderer);
        barChart.animateXYOnce();
        barChart.addConnector(new RendererAlign().bind(barChartRenderer, lineChartRenderer));
        // Reset first so a reload does not append a second set of the four legend entries.
        legendView.resetLegendElement();
        legendView.addElement(new FormEle(Shape.RECT, barColor));
        legendView.addElement(new LabelEle(textTitleBar));
        legendView.addElement(new FormEle(Shape.LINE, lineColor));
        legendView.addElement(new LabelEle(textTitleLine));
    }

    /**
     * Matched against the int extra of STOCK_FUNDAMENTAL_TAB_REFRESH to decide whether this page
     * reloads.
     */
    protected int getPosition() {
        return 1;
    }

    /**
     * Binds one row per item: settlement date, short interest and a market-dependent third column.
     */
    public static class ShortSellAdapter extends MyArrayAdapter<ShortSelling.Item> {
        private IBContract contract;

        ShortSellAdapter(Context context, IBContract contract) {
            super(context, 0);
            this.contract = contract;
        }

        /**
         * Returns null for a position outside mObjects instead of throwing; getView dereferences
         * the item, so callers must pass a valid row.
         */
        @Override
        public ShortSelling.Item getItem(int position) {
            return CollectionUtil.getItemNullable(mObjects, position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only a freshly inflated row gets a ViewHolder; recycled rows reuse the holder stored
            // in their tag.
            if (convertView == null) {
                ViewHolder holder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_fundatmental_short_selling, parent, false);
                holder.collectTime = convertView.findViewById(R.id.tv_collect_time);
                holder.currentShortSelling = convertView.findViewById(R.id.tv_current_short_selling);
                holder.dayCount = convertView.findViewById(R.id.tv_day_count);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            ShortSelling.Item item = getItem(position);
            // Text size is set on every bind, so recycled rows get it too.
            int textSize = R.dimen.text_size_secondary;
            ViewUtil.setTextSize(holder.collectTime, textSize);
            ViewUtil.setTextSize(holder.currentShortSelling, textSize);
            ViewUtil.setTextSize(holder.dayCount, textSize);
            holder.collectTime.setText(item.getSettlementDate() != null ? item.getSettlementDate().replace("-", "/") : "");
            holder.currentShortSelling.setText(NumberUtil.formatInteger(item.getShortInterest(), true));
            // US rows show days to cover and HK rows show percent of float, as the header titles
            // say; for other markets dayCount is not set here.
            if (contract.isUs()) {
                holder.dayCount.setText(NumberUtil.formatPrice(item.getDaysToCover()));
            } else if (contract.isHk()) {
                holder.dayCount.setText(NumberUtil.doubleToString(item.getPercentOfFloat()));
            }
            return convertView;
        }

        class ViewHolder {
            TextView collectTime;
            TextView currentShortSelling;
            TextView dayCount;
        }
    }
}
