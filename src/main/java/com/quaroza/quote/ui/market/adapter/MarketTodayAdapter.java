/*
 * Shows the market's "today" summary items, each a title plus a count, and routes taps to a
 * package list page. setData replaces the data and region and redraws everything. getItemCount
 * returns 0 until both today and its item list exist. The inner ViewHolder binds an item's name
 * and its count for the trade service's current account type, and colors the count by item id. On
 * click, "purchase" only shows a coming-soon toast and zero-count items only show a no-data toast;
 * both of these record an event. Any other item logs an NZ-only tracking action for four ids and
 * then opens the list page.
 */
package com.quaroza.quote.ui.market.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import base.stock.data.Region;
import base.stock.data.config.ColorConfigs;
import base.stock.tools.ResourceUtil;
import base.stock.tools.hardware.DensityUtil;
import base.stock.tools.view.Toasts;
import base.stock.tools.view.ViewUtil;

import com.quaroza.kernel.KernelService;
import com.quaroza.kernel.data.quote.MarketTodayData;
import com.quaroza.kernel.navigations.Navigations;
import com.quaroza.kernel.utils.TrackUtils;
import com.quaroza.market.R;
import com.quaroza.stock.navigation.IMarketUiNavigations;

public class MarketTodayAdapter extends RecyclerView.Adapter<MarketTodayAdapter.ViewHolder> {
    private Context context;
    /**
     * region is read on click for event recording, tracking and navigation. It is only assigned
     * through setData.
     */
    private Region region;
    private MarketTodayData.Today today;

    MarketTodayAdapter(Context context) {
        this.context = context;
    }

    public void setData(MarketTodayData.Today today, Region region) {
        this.today = today;
        this.region = region;
        // This does a full redraw, not a diff, so every visible holder rebinds.
        this.notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_a_market_today, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // today is not null-checked here because a non-zero item count already requires today and
        // its item list to exist.
        holder.bind(today.getItems().get(position), position);
    }

    @Override
    public int getItemCount() {
        // For example, today with five items gives 5, and a null item list gives 0.
        return today != null && today.getItems() != null ? today.getItems().size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private LinearLayout layoutItem;
        private TextView title;
        private TextView number;

        private MarketTodayData.TodayItem todayItem;

        public ViewHolder(View view) {
            super(view);
            layoutItem = view.findViewById(R.id.layout_item);
            title = view.findViewById(R.id.today_item_title);
            number = view.findViewById(R.id.today_item_number);
            view.setOnClickListener(this);
        }

        public void bind(MarketTodayData.TodayItem todayItem, int position) {
            // Positions 0, 3, 6 and so on get 15dp of left padding and every other position gets
            // 35dp. For example, position 4 gives 4 % 3 = 1, so 35dp, converted to pixels below.
            float left = position % 3 == 0 ? 15F : 35F;
            ViewUtil.setViewPadding(layoutItem, ViewUtil.DIRECTION.Left, DensityUtil.dp2px(left));
            this.todayItem = todayItem;
            if (todayItem != null) {
                title.setText(todayItem.getName());
                number.setText(todayItem.getCountString(KernelService.getTradeService().currentAccountType()));
                // "top" and "drop" use the colors ColorConfigs returns for +1 and -1. All other
                // ids use the theme's primary text color.
                if ("top".equals(todayItem.getId())) {
                    number.setTextColor(ColorConfigs.getColor(1D));
                } else if ("drop".equals(todayItem.getId())) {
                    number.setTextColor(ColorConfigs.getColor(-1D));
                } else {
                    number.setTextColor(ResourceUtil.getColorFromTheme(number.getContext(), android.R.attr.textColorPrimary));
                }
            } else {
                // The text is cleared so a recycled holder does not keep showing the previous
                // item.
                title.setText("");
                number.setText("");
            }
        }

        @Override
        public void onClick(View v) {
            // A holder bound to a null item ignores taps.
            if (todayItem == null) {
                return;
            }
            // "purchase" never navigates, whatever its count.
            if ("purchase".equals(todayItem.getId())) {
                Navigations.recordEvent(todayItem.getId(), region);
                Toasts.show(String.format(ResourceUtil.getString(R.string.common_s_coming_soon), todayItem.getName()));
                return;
            } else {
                // A zero count also stops before navigation. An empty string fills the message's
                // format slot.
                if (todayItem.getCount() == 0) {
                    Toasts.show(String.format(ResourceUtil.getString(R.string.common_s_no_data_available), ""));
                    Navigations.recordEvent(todayItem.getId(), region);
                    return;
                }
            }
            //NZ 数据统计
            if ("top".equals(todayItem.getId())) {
                if (region.isNZ()) {
                    TrackUtils.onActionClick("NZ首页", "涨家数", null);
                }
            } else if ("drop".equals(todayItem.getId())) {
                if (region.isNZ()) {
                    TrackUtils.onActionClick("NZ首页", "跌家数", null);
                }
            } else if ("week52_new_high".equals(todayItem.getId())) {
                if (region.isNZ()) {
                    TrackUtils.onActionClick("NZ首页", "52周新高", null);
                }
            } else if ("week52_new_low".equals(todayItem.getId())) {
                if (region.isNZ()) {
                    TrackUtils.onActionClick("NZ首页", "52周新低", null);
                }
            }
            // This is reached only by items other than "purchase" with a non-zero count.
            IMarketUiNavigations.Companion.startPackageListPage(context, todayItem.getId(), todayItem.getName(), region);
        }
    }

}
