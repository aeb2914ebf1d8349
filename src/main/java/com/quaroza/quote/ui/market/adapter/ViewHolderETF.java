/*
 * Turns the ETF groups of a market dataset into list rows, and fills a row layout that shows up to
 * three ETF blocks. pickDataAddItem adds an optional header row for each group, then an EtfItem
 * that holds the group's block list. getView later inflates or reuses the row view and calls
 * bindData on the holder cached in the view's tag. bindData writes each block's name, lead ETF
 * figures and mini chart into the matching slot. It also wires a click that opens the package list
 * page for that block and may record a tracking event.
 */
package com.quaroza.quote.ui.market.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import base.stock.data.Region;
import base.stock.tools.data.CollectionUtil;

import com.quaroza.kernel.data.quote.MarketDataset;
import com.quaroza.kernel.data.quote.PackageType;
import com.quaroza.kernel.utils.TrackUtils;
import com.quaroza.market.R;
import com.quaroza.stock.navigation.IMarketUiNavigations;
import com.quaroza.stock.ui.widget.ThumbTimeChart;
import com.quaroza.stock.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class ViewHolderETF {
    /**
     * Views of the first of three fixed slots; slot n shows etfBlocks.get(n-1) in bindData, and
     * slots 2 and 3 below follow the same pattern.
     */
    ViewGroup block1;
    TextView title1;
    TextView etfName1;
    TextView change1;
    TextView ratio1;
    ThumbTimeChart chart1;

    ViewGroup block2;
    TextView title2;
    TextView etfName2;
    TextView change2;
    TextView ratio2;
    ThumbTimeChart chart2;

    ViewGroup block3;
    TextView title3;
    TextView etfName3;
    TextView change3;
    TextView ratio3;
    ThumbTimeChart chart3;

    /**
     * Looks up every slot view once, so a reused row keeps these references instead of searching
     * the view tree on each bind; an id missing from the layout leaves its field null.
     */
    public ViewHolderETF(View view) {
        block1 = view.findViewById(R.id.layout_etf_1);
        title1 = view.findViewById(R.id.text_etf_title_1);
        etfName1 = view.findViewById(R.id.text_etf_name_1);
        change1 = view.findViewById(R.id.text_etf_change_value_1);
        ratio1 = view.findViewById(R.id.text_etf_change_ratio_1);
        chart1 = view.findViewById(R.id.thumb_chart_1);

        block2 = view.findViewById(R.id.layout_etf_2);
        title2 = view.findViewById(R.id.text_etf_title_2);
        etfName2 = view.findViewById(R.id.text_etf_name_2);
        change2 = view.findViewById(R.id.text_etf_change_value_2);
        ratio2 = view.findViewById(R.id.text_etf_change_ratio_2);
        chart2 = view.findViewById(R.id.thumb_chart_2);

        block3 = view.findViewById(R.id.layout_etf_3);
        title3 = view.findViewById(R.id.text_etf_title_3);
        etfName3 = view.findViewById(R.id.text_etf_name_3);
        change3 = view.findViewById(R.id.text_etf_change_value_3);
        ratio3 = view.findViewById(R.id.text_etf_change_ratio_3);
        chart3 = view.findViewById(R.id.thumb_chart_3);
    }

    public static void pickDataAddItem(MarketListAdapter adapter,
                                       MarketDataset dataset,
                                       boolean onMarketScreen) {
        // Each ETF group yields one row, or two when package names are shown; an empty list adds
        // nothing.
        List<MarketDataset.ETF> etfs = dataset.getEtf();
        for (MarketDataset.ETF etf : etfs) {
            // When the adapter hides package names, no header is added and the ETF row follows
            // directly after the previous group's row.
            if (!adapter.isHidePackageName()) {
                adapter.add(new ViewHolderHeader.HeaderItem(adapter.getRegion(), etf.getName(),
                        etf.getId(), new ArrayList<>(), ""));
            }
            // The literal 5 is passed to the base item as this row's type, along with the group's
            // hot ETF block list.
            adapter.add(new EtfItem(adapter.getRegion(), etf.getName(), etf.getHotETFList(), 5));
        }
    }

    public static View getView(ViewGroup parent,
                               View convertView,
                               Context context,
                               MarketDataset.MarketBaseItem item) {
        ViewHolderETF holder;
        // A null convertView means no reusable row exists, so the layout is inflated and its new
        // holder is stored as the tag; otherwise the tag's holder is reused, which relies on
        // convertView having been created by this method.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_hot_etf, parent, false);
            holder = new ViewHolderETF(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderETF) convertView.getTag();
        }
        // The cast expects only EtfItem rows to be routed here; any other item type throws
        // ClassCastException.
        holder.bindData((EtfItem) item);
        return convertView;
    }


    /**
     * Row item for one ETF group: the group name goes into the base item's nameCn, and the block
     * list is kept by reference as given.
     */
    public static class EtfItem extends MarketDataset.MarketBaseItem {

        public List<MarketDataset.ETFBlock> getEtfBlocks() {
            return etfBlocks;
        }

        List<MarketDataset.ETFBlock> etfBlocks;

        public EtfItem(Region region, String title, List<MarketDataset.ETFBlock> etfBlocks, int type) {
            super(region, type);
            this.nameCn = title;
            this.etfBlocks = etfBlocks;
        }
    }


    public void bindData(EtfItem item) {
        // A null or empty block list returns before any view is touched, so every slot keeps what
        // it showed before.
        if (item.getEtfBlocks() == null) return;
        final List<MarketDataset.ETFBlock> etfBlocks = item.getEtfBlocks();
        if (CollectionUtil.isEmpty(etfBlocks)) return;
        // Slots are filled in order; with two blocks, for example, slots 1 and 2 are set and slot
        // 3 is left as it was.
        if (etfBlocks.size() >= 1) {
            MarketDataset.ETFBlock etfBlock = etfBlocks.get(0);
            title1.setText(etfBlock.getName());
            // The block's hot ETF supplies the name, both change figures and the chart symbol for
            // this slot.
            MarketDataset.HotETF hotETF = etfBlock.getHotETF();
            etfName1.setText(hotETF.getName());
            // Both text views take their color from the change percent; the setText calls below
            // then replace the text with the preformatted ratio and value strings, so that text is
            // what remains.
            UIUtils.setChangePercentAndColor(ratio1, hotETF.getChangePercent());
            UIUtils.setChangePercentAndColor(change1, hotETF.getChangePercent());
            // The chart line color comes from the same change percent, so chart and figures use
            // the same color.
            chart1.setSymbol(hotETF.getSymbol(), UIUtils.getColorByChange(hotETF.getChangePercent()));
            ratio1.setText(hotETF.getChangeRatioString());
            change1.setText(hotETF.getChangeValueString());
            // Setting the listener on every bind replaces the one from the previous item; the
            // lambda reads the block back from the captured list when clicked.
            block1.setOnClickListener((view) -> {
                MarketDataset.ETFBlock thisETFBlock = etfBlocks.get(0);
                // Opens the ETF package list for this block's id and name, then records the
                // tracking event.
                IMarketUiNavigations.Companion.startPackageListPage(view.getContext(),
                        PackageType.STOCK_ETF,
                        thisETFBlock.getId(),
                        thisETFBlock.getName(),
                        null);
                onAppBehaviorETFView(item.getRegion(), thisETFBlock);
            });
        }
        if (etfBlocks.size() >= 2) {
            MarketDataset.ETFBlock etfBlock = etfBlocks.get(1);
            title2.setText(etfBlock.getName());
            MarketDataset.HotETF hotETF = etfBlock.getHotETF();
            etfName2.setText(hotETF.getName());
            UIUtils.setChangePercentAndColor(ratio2, hotETF.getChangePercent());
            UIUtils.setChangePercentAndColor(change2, hotETF.getChangePercent());
            chart2.setSymbol(hotETF.getSymbol(), UIUtils.getColorByChange(hotETF.getChangePercent()));
            ratio2.setText(hotETF.getChangeRatioString());
            change2.setText(hotETF.getChangeValueString());
            block2.setOnClickListener((view) -> {
                MarketDataset.ETFBlock thisETFBlock = etfBlocks.get(1);
                IMarketUiNavigations.Companion.startPackageListPage(view.getContext(),
                        PackageType.STOCK_ETF,
                        thisETFBlock.getId(),
                        thisETFBlock.getName(),
                        null);
                onAppBehaviorETFView(item.getRegion(), thisETFBlock);
            });
        }
        if (etfBlocks.size() >= 3) {
            MarketDataset.ETFBlock etfBlock = etfBlocks.get(2);
            title3.setText(etfBlock.getName());
            MarketDataset.HotETF hotETF = etfBlock.getHotETF();
            etfName3.setText(hotETF.getName());
            UIUtils.setChangePercentAndColor(ratio3, hotETF.getChangePercent());
            UIUtils.setChangePercentAndColor(change3, hotETF.getChangePercent());
            chart3.setSymbol(hotETF.getSymbol(), UIUtils.getColorByChange(hotETF.getChangePercent()));
            ratio3.setText(hotETF.getChangeRatioString());
            change3.setText(hotETF.getChangeValueString());
            block3.setOnClickListener((view) -> {
                MarketDataset.ETFBlock thisETFBlock = etfBlocks.get(2);
                IMarketUiNavigations.Companion.startPackageListPage(view.getContext(),
                        PackageType.STOCK_ETF,
                        thisETFBlock.getId(),
                        thisETFBlock.getName(),
                        null);
                onAppBehaviorETFView(item.getRegion(), thisETFBlock);
            });
        }
    }

    /**
     * Records an event only for a US region with a block id that starts with package_us_etf; the
     * null check keeps startsWith from being called on a missing id.
     */
    private void onAppBehaviorETFView(Region region, MarketDataset.ETFBlock thisETFBlock) {
        if (region.isUs() && thisETFBlock.getId() != null && thisETFBlock.getId().startsWith("package_us_etf")) {
            // The event label is the block name followed by a fixed suffix.
            TrackUtils.onAppBehavior("美股Tab", thisETFBlock.getName() + "-热门ETF-美股");
        }
    }
}
