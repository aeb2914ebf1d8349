/*
 * Lists fund transfer history entries. Each row is a PrefItemView whose title is built from the
 * formatted amount, with the creation time on the right, and tapping it opens the transfer detail
 * screen for that record's id. setData copies the given list, with null clearing it, and notifies.
 * Rows are reused through a ViewHolder kept in the view tag.
 */
package base.stock.trade.ui.entrust.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import base.stock.tiger.trade.data.entrust.FundTransferHistoryInfo;
import base.stock.trade.ui.R;
import base.stock.widget.PrefItemView;

import com.quaroza.stock.navigation.ITradeNavigations;

import java.util.ArrayList;
import java.util.List;

public class FundTransferRecordsAdapter extends BaseAdapter {
    /**
     * The adapter's own list, never null; it starts empty, so the list shows no rows until setData
     * is called.
     */
    private List<FundTransferHistoryInfo> records = new ArrayList<>();
    private Context context;

    public FundTransferRecordsAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces all records; null leaves the list empty.
     */
    public void setData(List<FundTransferHistoryInfo> data) {
        records.clear();
        if (data != null) {
            records.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public FundTransferHistoryInfo getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids change whenever setData reorders or replaces
        // records.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_fund_transfer_record, null);
            holder = new ViewHolder();
            holder.itemView = convertView.findViewById(R.id.transfer_record_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FundTransferHistoryInfo info = getItem(position);
        // The title string resource is filled with the record's formatted amount.
        holder.itemView.setTitle(context.getString(R.string.common_nan_296, info.getFormattedAmount()));
        holder.itemView.setRightText(info.getCreatedTimeText());
        // Replaced on each bind so that a reused row opens the detail of the record it now shows.
        holder.itemView.setOnClickListener(view -> {
            ITradeNavigations.Companion.startEntrustTransferDetail(context, info.getId());
        });

        return convertView;
    }

    private static class ViewHolder {
        PrefItemView itemView;
    }
}
