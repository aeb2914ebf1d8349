/*
 * Binds deposit and withdrawal transactions to rows, with one extra tips row after the last item
 * that links to customer service. getCount adds that row only when there are items, and getView
 * serves the last position as that row. Item rows are recycled through a holder stored in the view
 * tag. The comparator orders by timestamp, and its direction comes from StrategyTurnable's
 * getStrategy.
 */
package base.stock.trade.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import base.stock.data.config.ColorConfigs;
import base.stock.tiger.trade.data.Transactions;
import base.stock.tiger.trade.model.ElmeRioModel;
import base.stock.tiger.trade.utils.StrategyTurnable;
import base.stock.tools.NumberUtil;
import base.stock.tools.view.ViewUtil;

import com.quaroza.kernel.KernelService;
import com.quaroza.stock.ui.BaseStockActivity;
import com.quaroza.stock.ui.adapter.MyArrayAdapter;

import java.util.Comparator;

class TransactionAdapter extends MyArrayAdapter<Transactions> {

    private final BaseStockActivity activity;
    /**
     * A single instance is exposed through the getter, so any strategy state set on it carries
     * over between sorts.
     */
    private final TransactionComparator transactionComparator = new TransactionComparator();

    public TransactionComparator getTransactionComparator() {
        return transactionComparator;
    }

    TransactionAdapter(BaseStockActivity activity, int itemLayoutResId) {
        super(activity, itemLayoutResId);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // No items gives 0, so the tips row is hidden. Otherwise, 5 items give 6 rows, with the
        // tips row at position 5.
        if (super.getCount() == 0) {
            return 0;
        }
        return super.getCount() + 1;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        // Item positions 0 to n-1 map straight to getItem; only the last position is the tips row,
        // despite the method's name.
        if (position == getCount() - 1) {
            return getHeaderView1(parent);
        } else {
            Transactions item = getItem(position);
            return getContentView(item, convertView, parent);
        }
    }

    private View getContentView(Transactions item, View convertView, final ViewGroup parent) {
        // Only views carrying a holder are reused. The tips row has no tag, so a recycled tips
        // view is re-inflated instead of being cast.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_transcation, parent, false);
            convertView.setTag(new TransactionDividendViewHolder(convertView));
        }
        TransactionDividendViewHolder holder = (TransactionDividendViewHolder) convertView.getTag();
        holder.bindData(item);
        return convertView;
    }

    private View getHeaderView1(ViewGroup parent) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.list_item_transcation_group_tips, parent, false);
        // Tapping the linked text opens customer service for this activity through
        // KernelService.userService.
        ViewUtil.addLink((TextView) view.findViewById(R.id.text_not_empty_tips), R.string.mobile_comm_common_contact_customer_service, R.string.mobile_comm_common_customer_service, true, R.color.text_link2, (v, link) -> {
            KernelService.userService.showCustomerService(activity);
        });
        return view;
    }

    static class TransactionComparator extends StrategyTurnable implements Comparator<Transactions> {

        @Override
        public int compare(Transactions lhs, Transactions rhs) {
            // Double.compare returns -1, 0 or 1, which is multiplied by the strategy. For example,
            // timestamps 100 and 200 compare to -1, and a strategy of -1 flips that to 1,
            // reversing the order.
            return Double.compare(lhs.getTimestamp(), rhs.getTimestamp()) * getStrategy();
        }
    }

    private static class TransactionDividendViewHolder {
        TextView date, amount, currency, op, detail;

        void bindData(Transactions item) {
            date.setText(item.getDate());
            amount.setText(NumberUtil.formatNumber(item.getAmount(), true));
            currency.setText(item.getCurrency() != null ? item.getCurrency() : "");
            // The same current ElmeRioModel flag decides both the deposit or withdrawal label and
            // its colour, so the two always agree.
            op.setText(item.isDeposit(ElmeRioModel.isUsingFdOrNd()) ? R.string.common_deposit_6 : R.string.common_withdrawal_1);
            op.setTextColor(ColorConfigs.getColor(item.isDeposit(ElmeRioModel.isUsingFdOrNd())));
            // A missing description shows as empty text instead of null.
            detail.setText(item.getTypeDesc(ElmeRioModel.isUsingFdOrNd()) != null ? item.getTypeDesc(ElmeRioModel.isUsingFdOrNd()) : "");
        }

        TransactionDividendViewHolder(View itemView) {
            date = (TextView) itemView.findViewById(R.id.text_date);
            amount = (TextView) itemView.findViewById(R.id.text_amount);
            currency = (TextView) itemView.findViewById(R.id.text_currency);
            op = (TextView) itemView.findViewById(R.id.text_withdraw_or_deposit);
            detail = (TextView) itemView.findViewById(R.id.detail_withdraw_or_deposit);
        }
    }
}
