/*
 * Binds IPO stocks to list rows for the calendar screen. setArray replaces the rows and redraws
 * them. Each ViewHolder lays out its price, volume and date lines by market and allocation state,
 * and colors the status label. On a tap it opens the stock detail, or passes an issue-button tap
 * to the registered OnIssueListener.
 */
package com.quaroza.ipocalendar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import base.stock.data.Region;
import base.stock.data.contract.SecType;
import base.stock.discovery.data.IpoStocksData;
import base.stock.tools.ResourceUtil;
import base.stock.tools.StringUtil;
import base.stock.tools.data.CollectionUtil;
import base.stock.tools.view.ViewUtil;

import com.quaroza.kernel.data.IBContract;
import com.quaroza.kernel.navigations.Navigations;
import com.quaroza.market.R;
import com.quaroza.stock.ui.widget.LeftRightTextView;
import com.quaroza.stock.utils.UIUtils;

import java.util.ArrayList;

public class IpoCalendarAdapter extends RecyclerView.Adapter<IpoCalendarAdapter.ViewHolder> {
    /**
     * Owned by the adapter: setArray copies into it rather than keeping the caller's list.
     */
    ArrayList<IpoStocksData.IPOStock> list = new ArrayList<>();
    /**
     * May be null, in which case issue taps are ignored.
     */
    OnIssueListener onIssueListener;

    public interface OnIssueListener {
        void onIssue();
    }

    /**
     * Null or empty data leaves the list empty, and the whole list is redrawn each time.
     */
    public void setArray(ArrayList<IpoStocksData.IPOStock> data) {
        this.list.clear();
        if (!CollectionUtil.isEmpty(data)) {
            this.list.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(ViewUtil.newInstance(parent, R.layout.ipo_calendar_stock_item));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.onBind(this.list.get(position));
    }

    @Override
    public int getItemCount() {
        return this.list.size();
    }

    public void setOnIssueListener(OnIssueListener onIssueListener) {
        this.onIssueListener = onIssueListener;
    }

    /**
     * Keeps the stock last bound, so click handling uses the row's current stock after recycling.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LeftRightTextView firstText;
        LeftRightTextView fourthText;
        View layoutSecond;
        TextView name;
        LeftRightTextView secondText;
        TextView status;
        /**
         * Field initializers run after super(itemView), so itemView is already set here and the
         * constructor can attach the listener.
         */
        TextView issue = (TextView) this.itemView.findViewById(R.id.issue);
        IpoStocksData.IPOStock stock;
        LeftRightTextView thirdText;
        TextView title;
        View titleBkg;
        View bottomBkg;
        View tigerMark;

        public ViewHolder(View itemView) {
            super(itemView);
            this.firstText = (LeftRightTextView) itemView.findViewById(R.id.first_text);
            this.secondText = (LeftRightTextView) itemView.findViewById(R.id.second_text);
            this.thirdText = (LeftRightTextView) itemView.findViewById(R.id.third_text);
            this.fourthText = (LeftRightTextView) itemView.findViewById(R.id.fourth_text);
            this.layoutSecond = itemView.findViewById(R.id.layout_second);
            this.name = (TextView) itemView.findViewById(R.id.stock_name);
            this.status = (TextView) itemView.findViewById(R.id.status);
            this.issue.setOnClickListener(this);
            // The row and the issue button share onClick, which tells them apart by view.
            this.itemView.setOnClickListener(this);
            this.title = (TextView) itemView.findViewById(R.id.title);
            this.titleBkg = itemView.findViewById(R.id.title_bkg);
            this.bottomBkg = itemView.findViewById(R.id.bottom_bkg);
            this.tigerMark = itemView.findViewById(R.id.tiger_mark);
        }

        public int getMarketIconId(Region region) {
            return UIUtils.getRegionImageRes(region);
        }

        public void onBind(IpoStocksData.IPOStock stock) {
            this.stock = stock;
            // The issue button shows only for stocks with OPEN status.
            ViewUtil.setVisibleOrGone(this.issue, "OPEN".equals(stock.getStatus()));
            TextView textView = this.name;
            textView.setText(IpoCalendarAdapter.mergeIpoCalendarText(textView.getContext(), stock.getName(), stock.getSymbol()));
            // setCompoundDrawables draws using the drawable's bounds, so they are set to its
            // intrinsic size first; without this the icon would not show.
            Drawable marketIconId = ResourceUtil.getDrawable(getMarketIconId(stock.getRegion()));
            marketIconId.setBounds(0, 0, marketIconId.getIntrinsicWidth(), marketIconId.getIntrinsicHeight());
            this.name.setCompoundDrawables(marketIconId, null, null, null);
            // There are three layouts, and each sets every line's visibility because rows are
            // recycled. CN-region rows show one line, labelled as the subscription period or the
            // allotment day. Allocated stocks show issue price, latest price and listing date.
            // Other stocks show the price range, then offer volume for US or minimum lot
            // otherwise, then listing date.
            if (stock.getRegion().isCn()) {
                ViewUtil.setVisibleOrGone(this.firstText, true);
                ViewUtil.setVisibleOrGone(this.secondText, false);
                ViewUtil.setVisibleOrGone(this.layoutSecond, false);
                if (stock.isPurchase()) {
                    this.firstText.setTextLeft(R.string.common_period_of_subscription);
                } else {
                    this.firstText.setTextLeft(R.string.common_allotment_day);
                }
                this.firstText.setTextRight(stock.getDate());
            } else if (stock.isAllocated()) {
                ViewUtil.setVisibleOrGone(this.firstText, true);
                ViewUtil.setVisibleOrGone(this.secondText, true);
                ViewUtil.setVisibleOrGone(this.layoutSecond, true);
                this.firstText.setTextLeft(R.string.common_issue_price);
                this.firstText.setTextRight(stock.getListedPrice());
                this.secondText.setTextLeft(R.string.common_price_4);
                this.secondText.setTextRight(stock.getLatestPrice());
                this.thirdText.setTextLeft(R.string.common_listing_date);
                this.thirdText.setTextRight(stock.getDate());
            } else {
                ViewUtil.setVisibleOrGone(this.firstText, true);
                ViewUtil.setVisibleOrGone(this.secondText, true);
                ViewUtil.setVisibleOrGone(this.layoutSecond, true);
                this.firstText.setTextLeft(R.string.common_issue_price);
                this.firstText.setTextRight(stock.getPriceRange());
                if (stock.getRegion().isUs()) {
                    this.secondText.setTextLeft(R.string.common_offer_volume);
                    this.secondText.setTextRight(stock.getShares());
                } else {
                    this.secondText.setTextLeft(R.string.common_minimum_lot);
                    this.secondText.setTextRight(stock.getMinQty());
                }
                this.thirdText.setTextLeft(R.string.common_listing_date);
                this.thirdText.setTextRight(stock.getDate());
            }
            // The total change line is filled for every stock, colored by getStockColor.
            this.fourthText.setTextLeft(R.string.common_total_chg);
            this.fourthText.setTextRight(stock.getTotalChangeRate());
            this.fourthText.setTextColorRight(stock.getStockColor());
            // The title background is hidden when there is no title, so a recycled row does not
            // keep the previous stock's title.
            if (!TextUtils.isEmpty(stock.getTitle())) {
                ViewUtil.setVisibleOrGone(this.titleBkg, true);
                this.title.setText(stock.getTitle());
            } else {
                ViewUtil.setVisibleOrGone(this.titleBkg, false);
            }
            updateStatus(stock);
        }

        private void updateStatus(IpoStocksData.IPOStock stock) {
            // With no status, the bottom area is hidden and the status text is left as it was.
            if (TextUtils.isEmpty(stock.getStatus())) {
                ViewUtil.setVisibleOrGone(this.bottomBkg, false);
                return;
            }
            // Allocated stocks hide the bottom area but still get their status text set below.
            if (stock.isAllocated()) {
                ViewUtil.setVisibleOrGone(this.bottomBkg, false);
            } else {
                ViewUtil.setVisibleOrGone(this.bottomBkg, true);
            }
            String status = stock.getStatus();
            int c;
            // Maps the status string to a case number, then sets text and color. LOCKED, CANCELLED
            // and CLOSED share the end color, and PENDING and BOOKING share the appointment color;
            // an unknown status leaves the label untouched.
            switch (status) {
                case "LOCKED":
                    c = 0;
                    break;
                case "ALLOCATED":
                    c = 1;
                    break;
                case "CANCELLED":
                    c = 2;
                    break;
                case "OPEN":
                    c = 3;
                    break;
                case "PENDING":
                    c = 4;
                    break;
                case "BOOKING":
                    c = 5;
                    break;
                case "CLOSED":
                    c = 6;
                    break;
                default:
                    c = -1;
                    break;
            }
            switch (c) {
                case 0:
                    this.status.setText(R.string.common_locked);
                    this.status.setTextColor(ResourceUtil.getColor(R.color.ipo_calendar_end));
                    return;
                case 1:
                    this.status.setText(R.string.common_listed);
                    this.status.setTextColor(ResourceUtil.getColor(R.color.ipo_calendar_already));
                    return;
                case 2:
                    this.status.setText(R.string.common_canceled);
                    this.status.setTextColor(ResourceUtil.getColor(R.color.ipo_calendar_end));
                    return;
                case 3:
                    this.status.setText(R.string.common_issuance_opening);
                    this.status.setTextColor(ResourceUtil.getColor(R.color.ipo_calendar_issue_start));
                    return;
                case 4:
                    this.status.setText(R.string.common_submitted_4);
                    this.status.setTextColor(ResourceUtil.getColor(R.color.ipo_calendar_appointment));
                    return;
                case 5:
                    this.status.setText(R.string.common_appointment_opening);
                    this.status.setTextColor(ResourceUtil.getColor(R.color.ipo_calendar_appointment));
                    return;
                case 6:
                    this.status.setText(R.string.common_issurance_end);
                    this.status.setTextColor(ResourceUtil.getColor(R.color.ipo_calendar_end));
                    return;
                default:
                    return;
            }
        }

        @Override
        public void onClick(View v) {
            if (v == this.itemView) {
                // A row tap opens the stock detail for a stock contract built from the symbol, the
                // name and the region's enum name. parseOptionKey runs before navigation.
                IBContract contract = new IBContract(this.stock.getSymbol(), this.stock.getName(), this.stock.getRegion().name(), SecType.STK.name());
                contract.parseOptionKey();
                Navigations.startStockDetail(v.getContext(), contract);
            } else if (v.getId() == R.id.issue && IpoCalendarAdapter.this.onIssueListener != null) {
                IpoCalendarAdapter.this.onIssueListener.onIssue();
            }
        }
    }

    /**
     * The name is first shortened by cutStringByLen with a limit of 20. For example, name Alpha
     * and symbol ALP give Alpha(ALP), with (ALP) in the theme's secondary text color.
     */
    private static CharSequence mergeIpoCalendarText(Context context, String stockName, String symbol) {
        String name = StringUtil.cutStringByLen(stockName, 20);
        SpannableStringBuilder text = new SpannableStringBuilder(name);
        int colorSecondary = ResourceUtil.getColorFromTheme(context, android.R.attr.textColorSecondary);
        text.append(StringUtil.getColorIntTextSpannable(String.format("(%s)", symbol), colorSecondary));
        return text;
    }
}
