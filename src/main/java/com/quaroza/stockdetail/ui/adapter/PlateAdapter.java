/*
 * Shows sector blocks two to a row. getCount halves the list size, rounding up, and getView maps
 * row p to items 2p and 2p + 1, so the holder fills a left cell and a right cell. Tapping a block
 * name reads the block back from that view's tag and opens its package list page with
 * PackageType.PLATE and the region given to the constructor.
 */
package com.quaroza.stockdetail.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import base.stock.data.Region;

import com.quaroza.kernel.data.quote.MarketDataset;
import com.quaroza.kernel.data.quote.PackageType;
import com.quaroza.stock.navigation.IMarketUiNavigations;
import com.quaroza.stock.ui.adapter.MyArrayAdapter;
import com.quaroza.stock.utils.UIUtils;
import com.quaroza.stockdetail.R;

public class PlateAdapter extends MyArrayAdapter<MarketDataset.Block> {

    private LayoutInflater inflater;
    private Region region;

    public PlateAdapter(Context context, Region region) {
        super(context, 0);
        inflater = LayoutInflater.from(context);
        this.region = region;
    }

    @Override
    public int getCount() {
        // Divides by 2.0 and rounds half up, so an odd count gets a row for its last block: 5
        // blocks give round(2.5) = 3 rows, and 4 blocks give 2.
        return (int) Math.round(getList().size() / 2.0);
    }

    /**
     * One listener is shared by every name cell; it finds which block was tapped through the tag
     * set in bindData.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MarketDataset.Block block = (MarketDataset.Block) v.getTag();
            // A view with no block tag does nothing when tapped.
            if (block != null) {
                IMarketUiNavigations.Companion.startPackageListPage(getContext(),
                        PackageType.PLATE, block.getId(), block.getName(), region);
            }
        }
    };

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int size = getList().size();
        MarketDataset.Block blockLeft = null, blockRight = null;
        // Example: row 2 reads indices 4 and 5; with 5 blocks, index 5 is out of range, so the
        // right block stays null.
        int indexLeft = position * 2;

        if (indexLeft < size) {
            blockLeft = getItem(indexLeft);
        }
        int indexRight = indexLeft + 1;
        if (indexRight < size) {
            blockRight = getItem(indexRight);
        }

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_stock_belonged_plate, parent, false);
            convertView.setTag(new ItemViewHolder(convertView));
        }
        ItemViewHolder holder = (ItemViewHolder) convertView.getTag();
        holder.bindData(blockLeft, blockRight);
        return convertView;
    }


    class ItemViewHolder {

        TextView plateNameLeft;
        TextView plateRatioLeft;
        TextView plateNameRight;
        TextView plateRatioRight;

        ItemViewHolder(View convertView) {
            plateNameLeft = (TextView) convertView.findViewById(R.id.text_plate_name_left);
            plateRatioLeft = (TextView) convertView.findViewById(R.id.text_plate_ratio_left);
            plateNameRight = (TextView) convertView.findViewById(R.id.text_plate_name_right);
            plateRatioRight = (TextView) convertView.findViewById(R.id.text_plate_ratio_right);
        }

        public void bindData(MarketDataset.Block blockLeft, MarketDataset.Block blockRight) {

            // A cell is written only when its block is present; with a null block the recycled
            // views keep whatever text, tag and listener they had before.
            if (blockLeft != null) {
                plateNameLeft.setText(blockLeft.getName());
                plateNameLeft.setTag(blockLeft);
                plateNameLeft.setOnClickListener(onClickListener);
                plateRatioLeft.setText(blockLeft.getChangePercentString());
                // The ratio's text color is set from the block's change percent.
                UIUtils.setTextColorByChange(plateRatioLeft, blockLeft.getChangePercent());
            }

            if (blockRight != null) {
                plateNameRight.setText(blockRight.getName());
                plateNameRight.setTag(blockRight);
                plateNameRight.setOnClickListener(onClickListener);
                plateRatioRight.setText(blockRight.getChangePercentString());
                UIUtils.setTextColorByChange(plateRatioRight, blockRight.getChangePercent());
            }
        }

    }
}
