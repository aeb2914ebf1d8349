/*
 * Renders one market list row that shows two capital-flow panels side by side, taken from the
 * MarketWide list in a ConnectItem. Entry 0 of that list fills the left panel and entry 1 fills
 * the right. Within each panel, data entries 0 and 1 fill two pairs of rows, one showing inflow
 * and one showing the remainder. getView inflates a row or reuses a recycled one through its tag,
 * then calls bindData. Every click target opens the connect detail page for one data entry and
 * records a tracking event.
 */
package com.quaroza.quote.ui.market.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import base.stock.data.Region;
import base.stock.data.config.ColorConfigs;
import base.stock.tools.ResourceUtil;
import base.stock.tools.ViewUtilKt;
import base.stock.tools.data.CollectionUtil;

import com.quaroza.kernel.KernelService;
import com.quaroza.kernel.data.quote.MarketDataset;
import com.quaroza.kernel.utils.TrackUtils;
import com.quaroza.market.R;
import com.quaroza.stock.navigation.IMarketUiNavigations;
import com.quaroza.stock.ui.widget.LeftRightTextView;
import com.quaroza.stock.ui.widget.SimpleAutoSizeTextView;

import java.util.List;

/**
 * Caches the looked-up child views of one row; an instance is stored as the row's tag, so a
 * recycled row skips the findViewById lookups.
 */
public class ViewHolderConnect {

    /**
     * Left panel views, filled from the first MarketWide entry.
     */
    private View layoutFlowLeft;
    private TextView dateLeft;
    private TextView titleLeft;
    private TextView amountLeft;
    private LeftRightTextView lrtvHkShInflow; //港股通南向 沪 流入金额
    private LeftRightTextView lrtvHkShRemain; //港股通南向 沪 剩余流入金额
    private LeftRightTextView lrtvHkSzInflow; //港股通南向 深 流入金额
    private LeftRightTextView lrtvHkSzRemain;//港股通南向 深 剩余流入金额

    /**
     * Right panel views, filled from the second MarketWide entry.
     */
    private View layoutFlowRight;
    private TextView dateRight;
    private SimpleAutoSizeTextView titleRight;
    private TextView amountRight;
    private LeftRightTextView lrtvShHkInflow;//A股通北向 沪 流入金额
    private LeftRightTextView lrtvShHkRemain;//A股通北向 沪 剩余流入金额
    private LeftRightTextView lrtvSzHkInflow;//A股通北向 深 流入金额
    private LeftRightTextView lrtvSzHkRemain;//A股通北向 深 剩余流入金额

    /**
     * The layout must contain every id looked up here, because findViewById returns null for a
     * missing id and the font calls below would then throw a NullPointerException.
     */
    public ViewHolderConnect(View view) {
        this.layoutFlowLeft = view.findViewById(R.id.layout_flow_left);
        this.dateLeft = view.findViewById(R.id.text_date_left);
        this.titleLeft = view.findViewById(R.id.text_flow_left_title);
        this.amountLeft = view.findViewById(R.id.text_flow_left_amount);
        this.lrtvHkShInflow = view.findViewById(R.id.lrtv_hk_sh_inflow);
        this.lrtvHkShRemain = view.findViewById(R.id.lrtv_hk_sh_remain);
        this.lrtvHkSzInflow = view.findViewById(R.id.lrtv_hk_sz_inflow);
        this.lrtvHkSzRemain = view.findViewById(R.id.lrtv_hk_sz_remain);
        this.layoutFlowRight = view.findViewById(R.id.layout_flow_right);
        this.dateRight = view.findViewById(R.id.text_date_right);
        this.titleRight = view.findViewById(R.id.text_flow_right_title);
        this.amountRight = view.findViewById(R.id.text_flow_right_amount);
        this.lrtvShHkInflow = view.findViewById(R.id.lrtv_sh_hk_inflow);
        this.lrtvShHkRemain = view.findViewById(R.id.lrtv_sh_hk_remain);
        this.lrtvSzHkInflow = view.findViewById(R.id.lrtv_sz_hk_inflow);
        this.lrtvSzHkRemain = view.findViewById(R.id.lrtv_sz_hk_remain);
        // Only the four inflow rows get the bold default font on their right text; the remainder
        // rows keep the style from the layout.
        lrtvHkShInflow.getTextRight().setTypeface(ResourceUtil.getDefaultFont(view.getContext()), Typeface.BOLD);
        lrtvShHkInflow.getTextRight().setTypeface(ResourceUtil.getDefaultFont(view.getContext()), Typeface.BOLD);
        lrtvHkSzInflow.getTextRight().setTypeface(ResourceUtil.getDefaultFont(view.getContext()), Typeface.BOLD);
        lrtvSzHkInflow.getTextRight().setTypeface(ResourceUtil.getDefaultFont(view.getContext()), Typeface.BOLD);
        ViewUtilKt.softenShadows(layoutFlowLeft);
        ViewUtilKt.softenShadows(layoutFlowRight);
    }

    public static void pickDataAddItem(MarketListAdapter adapter, MarketDataset dataset, boolean newMore) {
    }

    /**
     * The item must be a ConnectItem, or the cast below throws ClassCastException, and a recycled
     * convertView must carry a ViewHolderConnect tag.
     */
    public static View getView(final ViewGroup parent, View convertView, final Context context, final MarketDataset.MarketBaseItem item) {
        ViewHolderConnect holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_market_connect, parent, false);
            // Runs only for a newly inflated row; a recycled row is the same view object and keeps
            // this state.
            convertView.setEnabled(false);
            holder = new ViewHolderConnect(convertView);
            convertView.setTag(holder);

            // Registered once per inflated view rather than on every bind, so recycling a row does
            // not register it again.
            KernelService.getAndroidService().addExposureTarget(convertView,"行情","港股Tab","市场_沪深港通",null,null);
        } else {
            holder = (ViewHolderConnect) convertView.getTag();
        }
        holder.bindData(context, (ConnectItem) item);
        return convertView;
    }

    /**
     * Each panel and each row is written only when its list has enough entries. When an entry is
     * missing, those views are left untouched and keep whatever a previous bind of the recycled
     * row put there.
     */
    public void bindData(Context context, ConnectItem item) {
        // Guards get(0) against an empty or too-short MarketWide list.
        if (CollectionUtil.moreOrEqualThan(item.getMarketWide(), 1)) {
            final MarketDataset.MarketWide wide1 = item.getMarketWide().get(0);
            dateLeft.setText(wide1.getDateString());
            titleLeft.setText(wide1.getFlowTitleString());
            amountLeft.setText(wide1.getFlowAmountSpannable());

            // The first data entry feeds the upper inflow row and its remainder row. Only the
            // right text of the remainder row is set here.
            if (CollectionUtil.moreOrEqualThan(wide1.getData(), 1)) {
                final MarketDataset.MarketConnect hkShInflow = wide1.getData().get(0);
                lrtvHkShInflow.setTextLeft(hkShInflow.getName());
                lrtvHkShInflow.setTextRight(hkShInflow.getInflowString());
                // The colour is derived from the raw inflow value, not from its formatted string.
                lrtvHkShInflow.setTextColorRight(ColorConfigs.getColor(hkShInflow.getInflow()));
                lrtvHkShRemain.setTextRight(hkShInflow.getRemainderString());
                // The lambda captures this bind's entry, so a tap opens the detail page for the
                // entry bound most recently.
                lrtvHkShInflow.setOnClickListener(view -> {
                    IMarketUiNavigations.Companion.startConnectDetailPage(context, hkShInflow.getId(), hkShInflow.getName());
                    TrackUtils.onAppBehavior("港股Tab","沪深港通-港股通");
                });
                lrtvHkShInflow.setOnClickListener(view -> {
                    IMarketUiNavigations.Companion.startConnectDetailPage(context, hkShInflow.getId(), hkShInflow.getName());
                    TrackUtils.onAppBehavior("港股Tab","沪深港通-港股通");
                });
            }

            // A second data entry is needed before index 1 is read. With only one entry, the lower
            // rows keep their earlier content.
            if (CollectionUtil.moreOrEqualThan(wide1.getData(), 2)) {
                final MarketDataset.MarketConnect hkSzInflow = wide1.getData().get(1);
                lrtvHkSzInflow.setTextLeft(hkSzInflow.getName());
                lrtvHkSzInflow.setTextRight(hkSzInflow.getInflowString());
                lrtvHkSzInflow.setTextColorRight(ColorConfigs.getColor(hkSzInflow.getInflow()));
                lrtvHkSzRemain.setTextRight(hkSzInflow.getRemainderString());
                lrtvHkSzInflow.setOnClickListener(view -> {
                    IMarketUiNavigations.Companion.startConnectDetailPage(context, hkSzInflow.getId(), hkSzInflow.getName());
                    TrackUtils.onAppBehavior("港股Tab","沪深港通-港股通");
                });
                lrtvHkSzInflow.setOnClickListener(view -> {
                    IMarketUiNavigations.Companion.startConnectDetailPage(context, hkSzInflow.getId(), hkSzInflow.getName());
                    TrackUtils.onAppBehavior("港股Tab","沪深港通-港股通");
                });
            }

            // The list is read again at tap time, and an empty list makes the tap do nothing.
            // Binding again replaces this listener, so the panel always points at the latest item.
            layoutFlowLeft.setOnClickListener(view -> {
                if (!CollectionUtil.isEmpty(wide1.getData())) {
                    final MarketDataset.MarketConnect data = wide1.getData().get(0);
                    IMarketUiNavigations.Companion.startConnectDetailPage(context, data.getId(), data.getName());
                    TrackUtils.onAppBehavior("港股Tab","沪深港通-港股通");
                }
            });
        }

        // Mirrors the left panel for the second MarketWide entry and uses its own tracking label.
        if (CollectionUtil.moreOrEqualThan(item.getMarketWide(), 2)) {
            final MarketDataset.MarketWide wide2 = item.getMarketWide().get(1);
            dateRight.setText(wide2.getDateString());
            titleRight.setText(wide2.getFlowTitleString());
            amountRight.setText(wide2.getFlowAmountSpannable());

            // The first entry of the second panel fills the upper inflow row and its remainder
            // row.
            if (CollectionUtil.moreOrEqualThan(wide2.getData(), 1)) {
                final MarketDataset.MarketConnect shHkInflow = wide2.getData().get(0);
                lrtvShHkInflow.setTextLeft(shHkInflow.getName());
                lrtvShHkInflow.setTextRight(shHkInflow.getInflowString());
                lrtvShHkInflow.setTextColorRight(ColorConfigs.getColor(shHkInflow.getInflow()));
                lrtvShHkRemain.setTextRight(shHkInflow.getRemainderString());
                lrtvShHkInflow.setOnClickListener(view -> {
                    IMarketUiNavigations.Companion.startConnectDetailPage(context, shHkInflow.getId(), shHkInflow.getName());
                    TrackUtils.onAppBehavior("港股Tab","沪深港通-A股通");
                });
                lrtvShHkInflow.setOnClickListener(view -> {
                    IMarketUiNavigations.Companion.startConnectDetailPage(context, shHkInflow.getId(), shHkInflow.getName());
                    TrackUtils.onAppBehavior("港股Tab","沪深港通-A股通");
                });
            }

            // Index 1 is read only when the second panel has at least two data entries.
            if (CollectionUtil.moreOrEqualThan(wide2.getData(), 2)) {
                final MarketDataset.MarketConnect szHkInflow = wide2.getData().get(1);
                lrtvSzHkInflow.setTextLeft(szHkInflow.getName());
                lrtvSzHkInflow.setTextRight(szHkInflow.getInflowString());
                lrtvSzHkInflow.setTextColorRight(ColorConfigs.getColor(szHkInflow.getInflow()));
                lrtvSzHkRemain.setTextRight(szHkInflow.getRemainderString());
                lrtvSzHkInflow.setOnClickListener(view -> {
                    IMarketUiNavigations.Companion.startConnectDetailPage(context, szHkInflow.getId(), szHkInflow.getName());
                    TrackUtils.onAppBehavior("港股Tab","沪深港通-A股通");
                });
                lrtvSzHkInflow.setOnClickListener(view -> {
                    IMarketUiNavigations.Companion.startConnectDetailPage(context, szHkInflow.getId(), szHkInflow.getName());
                    TrackUtils.onAppBehavior("港股Tab","沪深港通-A股通");
                });
            }

            // Same tap-time check as the left panel, opening the first data entry of the second
            // MarketWide.
            layoutFlowRight.setOnClickListener(view -> {
                if (!CollectionUtil.isEmpty(wide2.getData())) {
                    final MarketDataset.MarketConnect data = wide2.getData().get(0);
                    IMarketUiNavigations.Companion.startConnectDetailPage(context, data.getId(), data.getName());
                    TrackUtils.onAppBehavior("港股Tab","沪深港通-A股通");
                }
            });
        }
    }


    /**
     * The list item that getView casts to. It stores the given MarketWide list by reference, so
     * later changes to that list show up on the next bind.
     */
    public static class ConnectItem extends MarketDataset.MarketBaseItem {
        List<MarketDataset.MarketWide> marketWide;

        public ConnectItem(Region region, List<MarketDataset.MarketWide> marketWide) {
            super(region, 7);
            this.marketWide = marketWide;
        }

        public List<MarketDataset.MarketWide> getMarketWide() {
            return marketWide;
        }
    }

}
