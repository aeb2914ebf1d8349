/*
 * Builds a market-list row holding a two-page horizontal pager of shortcut tiles. pickDataAddItem
 * adds one type-14 IndustryItem to the list adapter, and only when the adapter's region is Hong
 * Kong. getView inflates the row and attaches a holder, whose constructor wires the pager to
 * MPagerAdapter and to the page indicator. MPagerAdapter builds each page on demand through
 * createPager, which lays out three tiles side by side. Page 0 fills all three tiles, while page 1
 * fills the first and hides the other two. A tile's click opens its destination page, and for some
 * tiles it also records an app-behaviour event through TrackUtils.
 */
package com.quaroza.quote.ui.market.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import base.stock.data.Region;
import base.stock.tools.ResourceUtil;
import base.stock.tools.ViewUtilKt;
import base.stock.tools.view.ViewUtil;

import com.quaroza.kernel.data.IBContract;
import com.quaroza.kernel.data.quote.MarketDataset;
import com.quaroza.kernel.navigations.Navigations;
import com.quaroza.kernel.utils.TrackUtils;
import com.quaroza.market.R;
import com.quaroza.quote.QuotePrefs;
import com.quaroza.stock.navigation.IHKBrokerNavigations;
import com.quaroza.stock.ui.widget.ViewPagerIndicator;

/**
 * Stored as the row view's tag, so the pager and its adapter are created once for each inflated
 * row and not once for each bind.
 */
public class ViewHolderIndustryData implements View.OnClickListener {
    ViewPager viewPager;
    ViewPagerIndicator indicator;
    MPagerAdapter pagerAdapter;

    /**
     * The adapter is set on the pager before the indicator is bound, so the pager already has its
     * two pages when the indicator is attached to it.
     */
    public ViewHolderIndustryData(View v) {
        viewPager = v.findViewById(R.id.view_pager);
        indicator = v.findViewById(R.id.indicator);
        pagerAdapter = new MPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        indicator.setViewPager(viewPager);
    }

    /**
     * The row depends only on the adapter's region. With a null or non-Hong Kong region nothing is
     * added, and otherwise exactly one IndustryItem is appended.
     */
    public static void pickDataAddItem(MarketListAdapter adapter, MarketDataset marketDataset, boolean isShowTool){
        Region region = adapter.getRegion();
        if (region != null && region.isHk()) {
            MarketDataset.MarketBaseItem item = new IndustryItem(Region.HK);
            item.setType(14);
            adapter.add(item);
        }
    }

    /**
     * Rows are built but never rebound. A recycled convertView is returned unchanged because the
     * tiles are fixed and the item carries nothing to bind.
     */
    public static View getView(ViewGroup parent, View convertView, Context context, final MarketDataset.MarketBaseItem item) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_industry_data, parent, false);
            ViewHolderIndustryData holder = new ViewHolderIndustryData(convertView);
            convertView.setTag(holder);
        }
        return convertView;
    }

    /**
     * A fixed two-page adapter that caches no pages. Each instantiateItem builds a fresh view
     * through createPager, and destroyItem removes that same view from the container.
     */
    class MPagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page view itself is returned as the key object, which is why isViewFromObject
            // can compare by identity.
            View view = createPager(container, position);
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            // createPager branches on position, so the page count and that branch must change
            // together.
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Views of one tile inflated from item_list_item_industry_data: a background image, an icon
     * and a label.
     */
    static class ViewHolder {
        final View itemView;
        final ImageView bg, ic;
        final TextView text;

        ViewHolder(View itemView) {
            this.itemView = itemView;
            bg = itemView.findViewById(R.id.bg);
            ic = itemView.findViewById(R.id.ic);
            text = itemView.findViewById(R.id.text);
        }
    }


    @Override
    public void onClick(View v) {

    }

    /**
     * List item with type 14 whose only payload is its region.
     */
    public static class IndustryItem extends MarketDataset.MarketBaseItem {
        public IndustryItem(Region region) {
            super(region, 14);
        }
    }

    /**
     * Builds one page as a horizontal LinearLayout filling the pager, with three tiles added left
     * to right. Each tile gets its look from theme attributes resolved through the container's
     * context, so the art follows the current theme.
     */
    private View createPager(ViewGroup container, final int position) {
        LinearLayout container2 = new LinearLayout(container.getContext());
        container2.setOrientation(LinearLayout.HORIZONTAL);
        container2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ViewHolder holder1 = new ViewHolder(ViewUtil.newInstance(container2, R.layout.item_list_item_industry_data));
        ViewHolder holder2 = new ViewHolder(ViewUtil.newInstance(container2, R.layout.item_list_item_industry_data));
        ViewHolder holder3 = new ViewHolder(ViewUtil.newInstance(container2, R.layout.item_list_item_industry_data));
        container2.addView(holder1.itemView);
        container2.addView(holder2.itemView);
        container2.addView(holder3.itemView);
        ViewUtilKt.softenShadows(holder1.itemView);
        ViewUtilKt.softenShadows(holder2.itemView);
        ViewUtilKt.softenShadows(holder3.itemView);
        // Any position other than 0 gets the second-page content, and with getCount at 2 that
        // means only position 1.
        if (position == 0) {
            holder1.bg.setImageResource(ResourceUtil.getDrawableResId(container.getContext(), R.attr.bgHkBrokers));
            holder1.ic.setImageResource(ResourceUtil.getDrawableResId(container.getContext(), R.attr.iconHkBrokers));
            holder1.text.setText(R.string.common_seat_tracking);
            holder1.itemView.setOnClickListener(v -> {
                IHKBrokerNavigations.Companion.startBrokerHoldPage(v.getContext());
                TrackUtils.onAppBehavior("\u6e2f\u80a1Tab", "\u5e2d\u4f4d\u8ffd\u8e2a");
            });
            holder2.bg.setImageResource(ResourceUtil.getDrawableResId(container.getContext(), R.attr.bgValuationAnalysis));
            holder2.ic.setImageResource(ResourceUtil.getDrawableResId(container.getContext(), R.attr.iconValuationAnalysis));
            holder2.text.setText(R.string.common_valuation_analysis);
            holder2.itemView.setOnClickListener(v -> {
                Navigations.startComprehensiveValuation(v.getContext());
            });
            holder3.bg.setImageResource(ResourceUtil.getDrawableResId(container.getContext(), R.attr.bgShortStatistics));
            holder3.ic.setImageResource(ResourceUtil.getDrawableResId(container.getContext(), R.attr.iconShortStatistics));
            holder3.text.setText(R.string.mobile_comm_common_short_statistics);
            holder3.itemView.setOnClickListener(v -> {
                // The short-analysis page opens on the contract last saved in QuotePrefs.
                IBContract contract = QuotePrefs.getLastShortSearch();
                Navigations.startShortAnalysisPage(v.getContext(), contract, 1);
                TrackUtils.onAppBehavior("\u6e2f\u80a1Tab", "\u505a\u7a7a\u7edf\u8ba1");
            });
        } else {
            holder1.bg.setImageResource(ResourceUtil.getDrawableResId(container.getContext(), R.attr.bgFundAnalysis));
            holder1.ic.setImageResource(ResourceUtil.getDrawableResId(container.getContext(), R.attr.iconFundAnalysis));
            holder1.text.setText(R.string.common_capital_flow_analysis);
            holder1.itemView.setOnClickListener(v -> {
                Navigations.startFundAnalysisPage(v.getContext());
                TrackUtils.onAppBehavior("\u6e2f\u80a1Tab", "\u8d44\u91d1\u5206\u6790");
            });
            // INVISIBLE rather than GONE keeps the two unused tiles in their slots, so the lone
            // tile stays in the left-hand slot instead of the row reflowing.
            holder2.itemView.setVisibility(View.INVISIBLE);
            holder3.itemView.setVisibility(View.INVISIBLE);
        }
        return container2;
    }
}
