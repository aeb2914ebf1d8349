/*
 * Lists dividend records below a header row whose date label flips the sort direction. The
 * adapter's count includes that extra header row, so list position 0 is the header and position n
 * is item n-1. Tapping the label turns the comparator's strategy, sorts the backing list in place
 * and refreshes. Each record row shows region, name, symbol, date, currency and a signed colored
 * amount, and opens stock detail when tapped.
 */
package base.stock.trade.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import base.stock.data.config.ColorConfigs;
import base.stock.tiger.trade.data.Dividend;
import base.stock.tiger.trade.utils.StrategyTurnable;
import base.stock.tools.NumberUtil;

import com.quaroza.kernel.data.IBContract;
import com.quaroza.kernel.navigations.Navigations;
import com.quaroza.stock.ui.adapter.MyArrayAdapter;
import com.quaroza.stock.utils.UIUtils;

import java.util.Collections;
import java.util.Comparator;

class DividendAdapter extends MyArrayAdapter<Dividend> {

    private DividendComparator dividendComparator;

    DividendAdapter(Context context, int resource) {
        super(context, resource);
        dividendComparator = new DividendComparator();
    }

    @Override
    public int getCount() {
        // An empty list reports 0 rather than 1, so no lone header appears. Example: three
        // dividends give a count of 4.
        if (super.getCount() == 0) return 0;
        return super.getCount() + 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The header is inflated anew on every call and never recycled; its label reflects the
        // comparator's current state.
        if (position == 0) return getHeaderView(parent);
        return getContentView(getItem(position - 1), convertView, parent);
    }

    private View getHeaderView(ViewGroup parent) {
        View headView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_dividend_record_header, parent, false);
        final TextView dateTextLabel = headView.findViewById(R.id.text_date_label);
        dateTextLabel.setOnClickListener((v) -> {
            dividendComparator.turnStrategy();
            Collections.sort(getList(), dividendComparator);
            notifyDataSetChanged();
        });
        dividendComparator.updateTextViewState(dateTextLabel);
        return headView;
    }

    private View getContentView(Dividend dividend, View convertView, ViewGroup parent) {
        // The header view carries no tag, so a recycled header arriving as convertView is replaced
        // by a fresh row rather than cast to DividendHolder.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_dividend, parent, false);
            convertView.setTag(new DividendHolder(convertView));
        }
        ((DividendHolder) convertView.getTag()).bindData(convertView, dividend);
        return convertView;
    }


    static class DividendComparator extends StrategyTurnable implements Comparator<Dividend> {

        @Override
        public int compare(Dividend o1, Dividend o2) {
            // Equal timestamps compare as 0. getStrategy() multiplies the
            // result, so its sign sets the direction.
            return (o1.getTimestamp() < o2.getTimestamp() ? -1 : (o1.getTimestamp() > o2.getTimestamp() ? 1 : 0)) * getStrategy();
        }
    }

    private static class DividendHolder {
        ImageView region;
        TextView name;
        TextView code;
        TextView date;
        TextView currency;
        TextView amount;

        DividendHolder(View v) {
            region = v.findViewById(R.id.image_dividend_region);
            name = v.findViewById(R.id.text_dividend_name);
            code = v.findViewById(R.id.text_dividend_code);
            date = v.findViewById(R.id.text_dividend_date);
            currency = v.findViewById(R.id.text_dividend_currency);
            amount = v.findViewById(R.id.text_dividend_amount);
        }

        private void bindData(final View itemView, final Dividend dividend) {
            UIUtils.setRegionIcon(region, dividend.getRegion());
            name.setText(dividend.getName());
            code.setText(dividend.getSymbol());
            currency.setText(dividend.getCurrency());
            amount.setText(NumberUtil.formatNumberAsOrigin(dividend.getAmount()));
            // Only amounts above zero get the positive color; zero and negative amounts both use
            // the color for -1.0.
            amount.setTextColor(ColorConfigs.getColor(dividend.getAmount() > 0.0 ? 1.0 : -1.0));
            date.setText(dividend.getDateText());
            // The detail screen is opened from the record's symbol and name only.
            itemView.setOnClickListener((v) -> Navigations.startStockDetail(v.getContext(), new IBContract(dividend.getSymbol(), dividend.getName())));
        }
    }
}
