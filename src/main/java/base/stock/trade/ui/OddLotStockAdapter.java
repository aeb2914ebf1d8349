/*
 * Builds rows for a list of odd-lot holdings. Position 0 is a fixed header, followed by one row
 * per OddLots item showing name, symbol, market icon, quantity and a status button. Positions are
 * offset by one: getCount adds the header and getItem subtracts it. The status button reflects
 * whether a lot has already been applied. When the lot is not yet applied, clicking the button
 * opens the odd-lot sell flow for that contract and quantity.
 */
package base.stock.trade.ui;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.view.ViewCompat;

import base.stock.data.Region;
import base.stock.data.config.ColorConfigs;
import base.stock.tools.ResourceUtil;
import base.stock.tools.data.CollectionUtil;

import com.quaroza.kernel.data.trade.OddLots;
import com.quaroza.stock.navigation.ITradeNavigations;
import com.quaroza.stock.ui.adapter.MyArrayAdapter;
import com.quaroza.stock.utils.UIUtils;

public class OddLotStockAdapter extends MyArrayAdapter<OddLots> {

    /**
     * Kept for theme colour lookup and for navigation from the row's button.
     */
    Activity activity;
    public OddLotStockAdapter(Activity context) {
        super(context, R.layout.list_item_odd_lot_stocks);
        this.activity = context;
    }

    @Override
    public int getCount() {
        // A null or empty list gives 0, so even the header is hidden. Otherwise, 3 lots give 4
        // rows.
        if (CollectionUtil.isEmpty(mObjects)) return 0;
        else return 1 + mObjects.size();
    }

    @Override
    public OddLots getItem(int position) {
        // The header (position 0) and out-of-range positions return null. Position 3 maps to
        // mObjects index 2.
        if (mObjects != null && position > 0 && position <= mObjects.size()) {
            return mObjects.get(position - 1);
        }
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            return LayoutInflater.from(mContext).inflate(R.layout.list_header_odd_lot_stocks, parent, false);
        } else {
            // convertView is always replaced, so rows are never recycled; each call inflates a new
            // view and holder.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_odd_lot_stocks, parent, false);
            if (convertView != null) {
                new ViewHolder(convertView).bindData(getItem(position));
            }
            return convertView;
        }
    }

    @Override
    public boolean isEmpty() {
        // Follows the data list, matching getCount returning 0 when there are no items.
        return CollectionUtil.isEmpty(mObjects);
    }

    class ViewHolder {

        TextView name, code, quantity;
        ImageView region;
        AppCompatTextView status;

        ViewHolder(final View itemView) {
            name = (TextView) itemView.findViewById(R.id.text_odd_lot_stock_name);
            code = (TextView) itemView.findViewById(R.id.text_odd_lot_stock_code);
            region = (ImageView) itemView.findViewById(R.id.image_odd_lot_region);
            status = (AppCompatTextView) itemView.findViewById(R.id.btn_odd_lot_stock_status);
            quantity = (TextView) itemView.findViewById(R.id.text_odd_lot_stock_number);
        }

        /**
         * oddLots must be non-null. getItem returns null only for the header, which getView never
         * binds.
         */
        void bindData(final OddLots oddLots) {
            name.setText(oddLots.getNameCN());
            code.setText(oddLots.getSymbol());
            UIUtils.setRegionIcon(region, Region.convertRegion(oddLots.getMarket()));
            quantity.setText(String.valueOf(oddLots.getQuantity()));

            // An applied lot gets a disabled "submitted" button. Because a disabled view does not
            // deliver clicks, the listener below fires only for lots not yet applied.
            status.setEnabled(!oddLots.isApplied());
            status.setText(oddLots.isApplied() ? R.string.common_submitted : R.string.common_sell_6);

            int color = 0;
            if (oddLots.isApplied()) color = ResourceUtil.getColorFromTheme(activity, android.R.attr.textColorTertiary);
            else color = ColorConfigs.getColor(-1.0);
            // A lookup that yields 0 leaves the text colour and tint untouched.
            if(color != 0) {
                status.setTextColor(color);
                ViewCompat.setBackgroundTintList(status, ColorStateList.valueOf(color));
            }

            status.setOnClickListener(v -> {
                ITradeNavigations.Companion.sellHKOddLots(activity, oddLots.getIBContract(), oddLots.getQuantity(), 0);
            });
        }
    }
}
