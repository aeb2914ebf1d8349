/*
 * Renders a warrant-ratio row from a WIRatioItem: good/bad and bull/bear percentages in two
 * contrasting colours, plus put and call strings from the IV average. getView inflates the layout
 * once, registers the row view as an exposure target, attaches the holder and then binds on every
 * call. The holder is also the click listener for three panel views, and onClick maps each panel
 * id to a key for the distribution page.
 */
package com.quaroza.quote.ui.market.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import base.stock.data.Region;
import base.stock.data.config.ColorConfigs;
import base.stock.tools.NumberUtil;
import base.stock.tools.ViewUtilKt;

import com.quaroza.kernel.KernelService;
import com.quaroza.kernel.data.quote.MarketDataset;
import com.quaroza.kernel.data.quote.WarrantRatioPair;
import com.quaroza.kernel.navigations.Navigations;
import com.quaroza.market.R;

public class ViewHolderWarrantRatio implements View.OnClickListener {
    TextView goodRatio;
    TextView badRatio;
    TextView bullRatio;
    TextView bearRatio;
    TextView putValue;
    TextView callValue;

    /**
     * Listeners and shadow softening are applied once per inflated view and not on each bind. The
     * same holder instance serves as the listener for all three panels.
     */
    public ViewHolderWarrantRatio(View view) {
        goodRatio = view.findViewById(R.id.tv_good_ratio);
        badRatio = view.findViewById(R.id.tv_bad_ratio);
        bullRatio = view.findViewById(R.id.tv_bull_ratio);
        bearRatio = view.findViewById(R.id.tv_bear_ratio);
        putValue = view.findViewById(R.id.tv_put_value);
        callValue = view.findViewById(R.id.tv_call_value);
        view.findViewById(R.id.warrant_bull_bear_ratio).setOnClickListener(this);
        view.findViewById(R.id.warrant_long_short_ratio).setOnClickListener(this);
        view.findViewById(R.id.warrant_hsi_ivs).setOnClickListener(this);
        ViewUtilKt.softenShadows(view.findViewById(R.id.warrant_bull_bear_ratio));
        ViewUtilKt.softenShadows(view.findViewById(R.id.warrant_long_short_ratio));
        ViewUtilKt.softenShadows(view.findViewById(R.id.warrant_hsi_ivs));
    }

    public static void pickDataAddItem(MarketListAdapter adapter, MarketDataset marketDataset, boolean showHeader) {

    }

    public static View getView(ViewGroup parent, View convertView, Context context, MarketDataset.MarketBaseItem item) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_market_warrent_ratio, parent, false);
            // The row view itself is disabled. Taps are handled by the listeners on its three
            // panels.
            convertView.setEnabled(false);
            convertView.setTag(new ViewHolderWarrantRatio(convertView));
            // Registration happens only when a view is inflated, so each row view is registered
            // once however often it is recycled.
            KernelService.getAndroidService().addExposureTarget(convertView, "\u884c\u60c5", "\u6e2f\u80a1Tab",
                    "\u5e02\u573a_\u7a9d\u8f6e\u725b\u718a", null, null);
        }
        ViewHolderWarrantRatio holder = (ViewHolderWarrantRatio) convertView.getTag();
        // The item must be a WIRatioItem for the cast.
        holder.bindData((WIRatioItem) item);
        return convertView;
    }

    /**
     * Each section is written only when its part of the pair is non-null. If a part is null, its
     * TextViews are left as they were.
     */
    public void bindData(WIRatioItem data) {
        final WarrantRatioPair warrantRatioPair = data.getWarrantRatioPair();
        if (warrantRatioPair.getGoodBadRatio() != null) {
            goodRatio.setText(NumberUtil.doubleToIntPercentageString(warrantRatioPair.getGoodBadRatio().getGoodRatio()));
            badRatio.setText(NumberUtil.doubleToIntPercentageString(warrantRatioPair.getGoodBadRatio().getBadRatio()));
            // Colours come from ColorConfigs for the values 1 and -1, so good and bull share one
            // colour while bad and bear share the other.
            goodRatio.setTextColor(ColorConfigs.getColor(1.));
            badRatio.setTextColor(ColorConfigs.getColor(-1.));
        }
        if (warrantRatioPair.getBullBear() != null) {
            bullRatio.setText(NumberUtil.doubleToIntPercentageString(warrantRatioPair.getBullBear().getBullRatio()));
            bearRatio.setText(NumberUtil.doubleToIntPercentageString(warrantRatioPair.getBullBear().getBearRatio()));
            bullRatio.setTextColor(ColorConfigs.getColor(1.));
            bearRatio.setTextColor(ColorConfigs.getColor(-1.));
        }

        if (warrantRatioPair.getIvAvg() != null) {
            putValue.setText(warrantRatioPair.getIvAvg().getPutString());
            callValue.setText(warrantRatioPair.getIvAvg().getCallString());
        }
    }

    /**
     * Dispatches on the clicked view's id. Any id other than the three panels does nothing.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.warrant_bull_bear_ratio) {
            Navigations.startWIDistribution(v.getContext(), "warrant_bull_bear");
        } else if (i == R.id.warrant_long_short_ratio) {
            Navigations.startWIDistribution(v.getContext(), "warrant_long_short");
        } else if (i == R.id.warrant_hsi_ivs) {
            Navigations.startWIDistribution(v.getContext(), "warrant_ivs");
        }
    }

    /**
     * List item carrying a WarrantRatioPair. Its type is supplied by the caller rather than fixed
     * by the class.
     */
    public static class WIRatioItem extends MarketDataset.MarketBaseItem {
        WarrantRatioPair warrantRatioPair;

        public WIRatioItem(Region region, WarrantRatioPair warrantRatioPair, int type) {
            super(region, type);
            this.warrantRatioPair = warrantRatioPair;
        }

        public WarrantRatioPair getWarrantRatioPair() {
            return warrantRatioPair;
        }
    }
}
