/*
 * Shows a list of trade orders as history rows on top of CollapsedOrderAdapter. The constructor
 * can first refresh the shared tweet-order state from the server. addAll puts a default false
 * entry in the inherited collapsed map for newly added orders. getView inflates one row layout,
 * caches its views in a ViewHolder and calls bindData. bindData fills the row in two ways, for
 * fund orders and for all other orders, and then hands the row and its actions view to
 * setCollapseAction.
 */
package com.quaroza.stock.order.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.stock.tools.LanguageUtil;
import base.stock.tools.StringUtil;
import base.stock.tools.TimeUtil;
import base.stock.tools.view.ViewUtil;

import com.quaroza.common.OnOkCallback;
import com.quaroza.kernel.data.trade.Order;
import com.quaroza.stock.order.R;
import com.quaroza.stock.order.utils.OrderListRender;
import com.quaroza.stock.order.utils.OrderUtils;
import com.quaroza.stock.order.widget.OrderActionsView;
import com.quaroza.stock.order.widget.OrderListItemTagsView;
import com.quaroza.stock.ui.widget.DashLineView;

import java.util.Collection;

public class OrderHistoryAdapter extends CollapsedOrderAdapter {

    OnOkCallback callback;
    /**
     * The single view type, so getView binds every row that it returns.
     */
    private final int TYPE_ITEM = 0;

    private int filledOrderCount = 0;

    /**
     * Passes 0 as the second argument to the super constructor; updateSharedState decides whether
     * the server cache is refreshed once at construction.
     */
    public OrderHistoryAdapter(Context context, boolean updateSharedState) {
        super(context, 0);
        if (updateSharedState) {
            cacheTweetOrderSharedStateFromServer();
        }
    }

    /**
     * Calls notifyDataSetChanged so that visible rows are redrawn after the count changes.
     */
    public void setFilledOrderCount(int filledOrderCount) {
        this.filledOrderCount = filledOrderCount;
        notifyDataSetChanged();
    }

    public void setCallback(OnOkCallback callback) {
        this.callback = callback;
    }

    @Override
    public void addAll(Collection<? extends Order> collection) {
        super.addAll(collection);
        for (int i = 1; i < getCount(); i++) {
            Order item = getItem(i - 1);
            // Orders that are already in collapsed keep their value, so a row the user has already
            // toggled keeps its state when more data is appended.
            if (item != null && !collapsed.containsKey(item.getOrderId())) {
                collapsed.put(item.getOrderId(), false);
            }
        }
    }

    /**
     * Matches by order id and copies only the rebates from the incoming order into the stored one;
     * it redraws once for each match found.
     */
    public void updateOrderItem(Order order) {
        for (Order orderItem : mObjects) {
            if (order.getOrderId() == orderItem.getOrderId()) {
                orderItem.setRebates(order.getRebates());
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every row has the same type, so any recycled convertView already carries a ViewHolder
        // tag and can be reused without a type check.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_order_history, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        if (getItemViewType(position) == TYPE_ITEM) {
            ((ViewHolder) (convertView.getTag())).bindData(getItem(position), position);
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }


    class ViewHolder {

        // 新订单布局
        View itemView;
        TextView orientation;
        ImageView region;
        TextView name;
        TextView code;
        TextView nav;
        TextView navAdditional;
        TextView quantity;
        TextView price;
        TextView additional;
        TextView dealDate;
        TextView dealTime;
        ImageView orderType;
        FrameLayout placeHolder;
        DashLineView placeHolderLine;
        OrderActionsView actionsLayout;
        LinearLayout nameLayout;
        LinearLayout codeLayout;
        OrderListItemTagsView vTags;


        ViewHolder(View itemView) {
            this.itemView = itemView.findViewById(R.id.layout_list_item);
            this.orientation = ((TextView) itemView.findViewById(R.id.text_item_order_history_orientation));
            this.region = ((ImageView) itemView.findViewById(R.id.image_region));
            this.name = ((TextView) itemView.findViewById(R.id.text_item_order_history_name));
            this.code = ((TextView) itemView.findViewById(R.id.text_item_order_history_code));
            this.nav = ((TextView) itemView.findViewById(R.id.text_item_nav));
            this.navAdditional = ((TextView) itemView.findViewById(R.id.text_item_nav_additional));
            this.quantity = ((TextView) itemView.findViewById(R.id.text_item_order_history_quantity));
            this.price = ((TextView) itemView.findViewById(R.id.text_item_order_history_price));
            this.additional = ((TextView) itemView.findViewById(R.id.text_item_order_history_additional));
            this.dealDate = ((TextView) itemView.findViewById(R.id.text_item_order_history_deal_date));
            this.dealTime = ((TextView) itemView.findViewById(R.id.text_item_order_history_deal_time));
            this.orderType = ((ImageView) itemView.findViewById(R.id.image_order_type));
            this.placeHolder = ((FrameLayout) itemView.findViewById(R.id.place_holder));
            this.placeHolderLine = ((DashLineView) itemView.findViewById(R.id.place_holder_line));
            this.actionsLayout = ((OrderActionsView) itemView.findViewById(R.id.order_actions_layout));
            this.nameLayout = ((LinearLayout) itemView.findViewById(R.id.layout_order_item_name));
            this.codeLayout = ((LinearLayout) itemView.findViewById(R.id.layout_region_code));
            this.vTags = itemView.findViewById(R.id.tags);

        }

        void bindData(Order order, int position) {

            OrderListRender.renderRegion(order, region);

            // The name uses 11sp when the language is English and 13sp otherwise.
            name.setTextSize(LanguageUtil.isEnglish() ? 11 : 13);
            name.setText(order.getFirstLineInfo());
            // A second line such as "AAPL US$" is shown as "AAPL $".
            String tag = order.getSecondLineInfo().replace("US$", "$");
            code.setText(tag);
            vTags.bind(order);
            int tagRes = OrderUtils.Companion.getOrderTypeIconRes(order);
            // A resource id of 0 means the order has no type icon, so the image is removed from
            // the layout.
            if (tagRes != 0) {
                orderType.setImageResource(tagRes);
                orderType.setVisibility(View.VISIBLE);
            } else {
                orderType.setVisibility(View.GONE);
            }
            initPlaceHolder(order, position, placeHolder, placeHolderLine);

            // In a fund row the price column holds a share count and the quantity column holds the
            // cash amount. The net value is shown as well, and navAdditional is made invisible, so
            // it keeps its space and the columns stay aligned.
            if (order.isFund()) {
                //待成交：待成交读总份数   待成交：部分成交、全部成交，读成交份数
                price.setText(
                        (order.getStatus() != null &&
                                order.getStatus().isFilled()) ? order.getFilledQuantityString() : order.getTotalQuantityString());
                quantity.setText(order.getTotalCashAmountString());
                nav.setText(order.getFundNavString());
                navAdditional.setText("");
                ViewUtil.showViews(nav);
                ViewUtil.invisibleViews(navAdditional);
            } else {
                //成交单价：有成交数量的显示  成交数量：部分成交、全部成交，读成交份数
                price.setText(order.getAvgFillPriceString(order.isMLEG()));
                quantity.setText(order.getFilledQuantityOrCashAmountString());
                // Non-fund rows hide both net value views completely.
                ViewUtil.hideViews(nav, navAdditional);
            }


            // Multi-leg orders have no single buy or sell direction, so they show "--".
            CharSequence orientationText = order.isMLEG() ? "--" : order.getOrientation().getDisplayString();
            orientation.setText(orientationText);
            if (!TextUtils.isEmpty(order.getAdditionalText())) {
                additional.setText(StringUtil.getColorTextSpannable(getContext(), order.getAdditionalText(), R.attr.colorB2));
            } else {
                // Cleared explicitly because a recycled row would otherwise still show the
                // previous order's text.
                additional.setText("");
            }
            // The last-modified time is split into a date column, for example 2024/03/05, and a
            // time column, for example 14:07:09.
            dealDate.setText(TimeUtil.toString(order.getLastModifiedTime(), "yyyy/MM/dd"));
            dealTime.setText(TimeUtil.toString(order.getLastModifiedTime(), "HH:mm:ss"));

            // Done last, after all fields are set; false is passed as the last argument to the
            // inherited collapse handling for this row.
            setCollapseAction(itemView, actionsLayout, order, false);
        }
    }

}
