/*
 * Lists futures contracts that expire, one row each with name, date and a settlement badge.
 * setData replaces the contents of the adapter's own list, and getView binds each row through a
 * ViewHolder stored as the row's tag.
 */
package base.stock.trade.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import base.stock.tiger.trade.data.ExpireFuture;
import base.stock.tools.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class ExpireFutureAdapter extends BaseAdapter {

    List<ExpireFuture> data = new ArrayList<>();
    Context context;

    public ExpireFutureAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies the elements into the adapter's list after clearing it, so later changes to the
     * caller's list do not reach the adapter.
     */
    public void setData(List<ExpireFuture> list) {
        this.data.clear();
        this.data.addAll(list);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public ExpireFuture getItem(int position) {
        // Out-of-range positions give null rather than throwing.
        if (position < 0 || position >= data.size()) {
            return null;
        }
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only new rows get a holder; a recycled row keeps the holder its tag already carries.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_expire_future, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        holder = (ViewHolder) convertView.getTag();
        holder.bind(getItem(position));
        return convertView;
    }

    class ViewHolder {
        TextView name;
        TextView time;
        TextView icon;

        ViewHolder(View item) {
            name = item.findViewById(R.id.text_view_left);
            time = item.findViewById(R.id.text_view_right);
            icon = item.findViewById(R.id.text_view_icon);
        }

        void bind(ExpireFuture item) {
            name.setText(item.getNameCn());
            time.setText(item.getDate());
            // Cash-settled contracts get the fin label and cash colors; all others get the del
            // label with physical-settlement colors.
            if (item.isCashSettle()) {
                icon.setText(R.string.common_fin);
                icon.setTextColor(ResourceUtil.getColor(R.color.color_cash_settle));
                icon.setBackground(ResourceUtil.getDrawable(R.drawable.bg_cash_settle));
            } else {
                icon.setText(R.string.common_del);
                icon.setTextColor(ResourceUtil.getColor(R.color.color_physical_settle));
                icon.setBackground(ResourceUtil.getDrawable(R.drawable.bg_physical_settle));
            }
        }
    }
}
