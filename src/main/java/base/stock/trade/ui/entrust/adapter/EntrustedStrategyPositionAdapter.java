/*
 * Lists a strategy's positions as rows showing region icon, name, code, quantity, latest price,
 * average cost, unrealized profit and profit ratio. setData replaces the contents with the
 * elements of the given list and notifies the list view. getView reuses rows through a ViewHolder
 * kept in the view tag. Both profit cells share one color taken from the item, and the code text
 * size depends on how long the name is.
 */
package base.stock.trade.ui.entrust.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import base.stock.data.Region;
import base.stock.tiger.trade.data.entrust.AdvisorStrategyPositionInfo;
import base.stock.tools.StringUtil;
import base.stock.tools.view.ViewUtil;
import base.stock.trade.ui.R;

import com.quaroza.stock.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class EntrustedStrategyPositionAdapter extends BaseAdapter {
    /**
     * The adapter's own list, which is never null; setData copies elements into it, so later
     * changes to the caller's list do not show until setData is called again.
     */
    private List<AdvisorStrategyPositionInfo> positionInfos = new ArrayList<>();
    private Context context;

    public EntrustedStrategyPositionAdapter(Context context) {
        this.context = context;
        // Passing null just clears the already empty list and notifies the list view.
        setData(null);
    }

    public void setData(List<AdvisorStrategyPositionInfo> infos) {
        positionInfos.clear();
        if (infos != null) {
            positionInfos.addAll(infos);
        }
        notifyDataSetChanged();
    }

    @Override
    public boolean isEmpty() {
        return positionInfos.isEmpty();
    }

    @Override
    public int getCount() {
        return positionInfos.size();
    }

    @Override
    public AdvisorStrategyPositionInfo getItem(int position) {
        return positionInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across setData calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_entrusted_strategy_position, null);
            holder = new ViewHolder();
            // Views are looked up once per inflated row and kept in the holder for reuse.
            holder.holdingRegion = convertView.findViewById(R.id.entrusted_holding_region);
            holder.holdingName = convertView.findViewById(R.id.entrusted_holding_name);
            holder.holdingCode = convertView.findViewById(R.id.entrusted_holding_code);
            holder.holdingPosition = convertView.findViewById(R.id.entrusted_holding_position);
            holder.holdingPrice = convertView.findViewById(R.id.entrusted_holding_price);
            holder.holdingCost = convertView.findViewById(R.id.entrusted_holding_cost);
            holder.holdingProfit = convertView.findViewById(R.id.entrusted_holding_profit);
            holder.holdingLoss = convertView.findViewById(R.id.entrusted_holding_loss);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AdvisorStrategyPositionInfo info = getItem(position);
        holder.holdingName.setText(info.getNameCN());
        holder.holdingCode.setText(info.getSymbol());
        // Example: a name of 13 UTF-16 units gives the smaller code size, while 12 or fewer gives
        // the larger one; both branches set the size, so recycled rows are reset.
        if (StringUtil.getLengthUtf16(info.getNameCN()) > 12) {
            ViewUtil.setTextSize(holder.holdingCode, R.dimen.text_list_item_stock_name_small);
        } else {
            ViewUtil.setTextSize(holder.holdingCode, R.dimen.text_dual_line_big);
        }
        // The region icon is chosen from the market string through Region.fromString.
        UIUtils.setRegionIcon(holder.holdingRegion, Region.fromString(info.getMarket()));
        holder.holdingPosition.setText(String.valueOf(info.getPosition()));
        holder.holdingPrice.setText(info.getLatestPricePercentileText());
        holder.holdingCost.setText(info.getAverageCostPercentileText());
        holder.holdingProfit.setText(info.getUnrealPnlPercentileText());
        holder.holdingLoss.setText(info.getPnlRatioPercentageText());
        // One color from the item's unrealized pnl is applied to both the profit and the ratio
        // cell.
        int textColor = info.getUnrealPnlTextColor();
        holder.holdingProfit.setTextColor(textColor);
        holder.holdingLoss.setTextColor(textColor);
        return convertView;
    }

    private static class ViewHolder {
        ImageView holdingRegion;
        AppCompatTextView holdingName;
        TextView holdingCode;
        TextView holdingPosition;
        TextView holdingPrice;
        TextView holdingCost;
        TextView holdingProfit;
        TextView holdingLoss;
    }
}
