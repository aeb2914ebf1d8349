/*
 * Binds each order in the all-orders list to one row layout, adding per-row display rules to the
 * collapsible, duplicate-free list it inherits. The constructor turns on tweet-share state lookup,
 * and addAll gives each new order an entry in the expand map. getView inflates a row or reuses a
 * recycled one, and its ViewHolder fills in name, tags, type icon, quantity, price, side, status
 * and open time. Quantity and price take one of three layouts: fund orders, CDP orders while
 * setIsCDPOrder is on, and all other orders. Each row finishes by wiring the inherited expand
 * toggle and status note.
 */
package com.quaroza.stock.order.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.stock.tiger.trade.model.TigerAccountModel;
import base.stock.tools.LanguageUtil;
import base.stock.tools.ResourceUtil;
import base.stock.tools.TimeUtil;
import base.stock.tools.view.ViewUtil;

import com.quaroza.common.OnOkCallback;
import com.quaroza.common.QuickModifyOrderProvider;
import com.quaroza.kernel.data.trade.Order;
import com.quaroza.stock.order.R;
import com.quaroza.stock.order.utils.OrderListRender;
import com.quaroza.stock.order.utils.OrderUtils;
import com.quaroza.stock.order.widget.OrderActionsView;
import com.quaroza.stock.order.widget.OrderListItemTagsView;
import com.quaroza.stock.ui.widget.DashLineView;

import java.util.Collection;
import java.util.List;

public class OrderAllAdapter extends CollapsedOrderAdapter {
    /**
     * This is the only view type; because getViewTypeCount returns 1, the inherited getCount adds
     * no extra rows.
     */
    private final int TYPE_ITEM = 0;
    QuickModifyOrderProvider listener;
    OnOkCallback callback;
    private int filledOrderCount = 0;
    private boolean isCDPOrder = false;

    /**
     * A resource id of zero is passed because rows are inflated in getView. The tweet-share
     * observer is registered here, once per adapter.
     */
    public OrderAllAdapter(Context context) {
        super(context, 0);
        cacheTweetOrderSharedStateFromServer();
    }

    public void setListener(QuickModifyOrderProvider listener) {
        this.listener = listener;
    }

    public void setIsCDPOrder(boolean isCDPOrder) {
        this.isCDPOrder = isCDPOrder;
    }

    public void setFilledOrderCount(int filledOrderCount) {
        this.filledOrderCount = filledOrderCount;
        // Stores the count and redraws every row.
        this.notifyDataSetChanged();
    }

    public void setCallback(OnOkCallback callback) {
        this.callback = callback;
    }

    @Override
    public void addAll(Collection<? extends Order> collection) {
        // This override also runs when addOrdersWithDuplicateRemoval adds a batch. Entries already
        // in the map keep their value, so a row that was open stays open after more orders load.
        // The loop reads index i - 1, so it visits positions 0 to getCount() - 2. An order with no
        // entry counts as closed.
        super.addAll(collection);
        for (int i = 1; i < getCount(); i++) {
            Order current = getItem(i - 1);
            if (current == null) {
                continue;
            }
            if (!collapsed.containsKey(current.getOrderId())) {
                collapsed.put(current.getOrderId(), false);
            }
        }
    }

    /**
     * Walks from the end and swaps any main order that sits right after its own additional order,
     * so the main order comes first. For example, [A with parent 7, M with id 7] becomes [M, A].
     * Each swap moves the main order up by one place.
     */
    private void resetAdditionOrder(List<Order> originList) {
        if (originList != null && originList.size() > 1) {
            for (int i = originList.size() - 1; i >= 1; i--) {
                Order order = originList.get(i);
                Order lastOrder = originList.get(i - 1);

                //交换顺序，使得附加单排在主单的后面
                if (order.isMainOrder() && lastOrder.isAdditional() &&
                        order.getOrderId() == lastOrder.getParentId()) {
                    originList.set(i - 1, order);
                    originList.set(i, lastOrder);
                }
            }
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row and its tagged ViewHolder are reused as they are; a new row is inflated
        // and tagged only when convertView is null.
        View rowView = convertView;
        ViewHolder holder;

        if (rowView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            rowView = inflater.inflate(R.layout.list_item_order_all, parent, false);
            holder = new ViewHolder(rowView);
            rowView.setTag(holder);
        }


        int type = getItemViewType(position);
        if (type == TYPE_ITEM) {
            holder = (ViewHolder) rowView.getTag();
            // getItem returns null outside the count, and in that case the row keeps its previous
            // content.
            if (getItem(position) != null) {
                holder.bindData(getItem(position), position);
            }
        }


        return rowView;
    }


    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    /**
     * Keeps the row's child views so that recycled rows skip findViewById.
     */
    class ViewHolder {

        View itemView;
        TextView orientation;
        ImageView region;
        TextView name;
        TextView code;
        TextView nav;
        TextView quantity;
        TextView quantityModify;
        TextView price;
        TextView priceModify;
        TextView vStatus;
        TextView dealDate;
        TextView dealTime;
        ImageView orderType;
        OrderListItemTagsView vTags;
        FrameLayout placeHolder;
        DashLineView placeHolderLine;
        OrderActionsView orderActions;
        TextView statusDesc;
        LinearLayout nameLayout;
        LinearLayout codeLayout;
        /**
         * Holds the price colour from the layout, read before any order changes it.
         */
        ColorStateList priceDefaultColors;

        ViewHolder(View view) {
            itemView = view.findViewById(R.id.layout_list_item);
            orientation = (TextView) view.findViewById(R.id.text_item_order_history_orientation);
            region = (ImageView) view.findViewById(R.id.image_region);
            name = (TextView) view.findViewById(R.id.text_item_order_history_name);
            code = (TextView) view.findViewById(R.id.text_item_order_history_code);
            nav = (TextView) view.findViewById(R.id.text_item_nav);
            quantity = (TextView) view.findViewById(R.id.text_order_item_total_quantity);
            quantityModify = (TextView) view.findViewById(R.id.text_order_item_total_quantity_modify);
            price = (TextView) view.findViewById(R.id.text_order_item_type_price);
            priceModify = (TextView) view.findViewById(R.id.text_order_item_type_price_modify);
            vStatus = (TextView) view.findViewById(R.id.text_item_order_history_status);
            dealDate = (TextView) view.findViewById(R.id.text_item_order_history_deal_date);
            dealTime = (TextView) view.findViewById(R.id.text_item_order_history_deal_time);
            orderType = (ImageView) view.findViewById(R.id.image_order_type);
            vTags = (OrderListItemTagsView) view.findViewById(R.id.tags);
            placeHolder = (FrameLayout) view.findViewById(R.id.place_holder);
            placeHolderLine = (DashLineView) view.findViewById(R.id.place_holder_line);
            orderActions = view.findViewById(R.id.order_actions_layout);
            statusDesc = view.findViewById(R.id.text_status_desc);
            nameLayout = view.findViewById(R.id.layout_order_item_name);
            codeLayout = view.findViewById(R.id.layout_region_code);
            // Set once here so that links which initStatusDesc puts into the note can be tapped.
            statusDesc.setMovementMethod(LinkMovementMethod.getInstance());
            priceDefaultColors = price.getTextColors();
        }

        /**
         * Every view is set on each bind, because a recycled row still shows the previous order
         * until it is overwritten.
         */
        void bindData(final Order order, int position) {
            OrderListRender.renderRegion(order, region);
            // English text uses size 11 instead of 14.
            name.setTextSize(LanguageUtil.isEnglish() ? 11 : 14);
            name.setText(order.getFirstLineInfo());
            code.setText(order.getSecondLineInfo());

            // 支持在订单列表中添加标识给订单进行区分
            vTags.bind(order);

            // A value of zero means the order type has no icon, so the image view is removed from
            // the layout.
            int iconRes = OrderUtils.Companion.getOrderTypeIconRes(order);
            if (iconRes != 0) {
                orderType.setImageResource(iconRes);
                orderType.setVisibility(View.VISIBLE);
            } else {
                orderType.setVisibility(View.GONE);
            }

            // Takes the row position so the next order can be compared with this one.
            initPlaceHolder(order, position, placeHolder, placeHolderLine);

            // The layout colour is restored first. Only the non-CDP stock branch sets a per-order
            // colour, and without this a recycled row would keep the previous order's colour.
            price.setTextColor(priceDefaultColors);
            if (order.isFund()) {
                // Filled fund orders show the filled quantity and other fund orders show the
                // total; canceled fund orders show a fixed string in place of the NAV.
                quantity.setText(order.getStatus() != null && order.getStatus().isFilled() ? order.getFilledQuantityString() : order.getTotalQuantityString());
                price.setText(order.getTotalCashAmountString());

                nav.setText(order.isCanceled() ? ResourceUtil.getString(R.string.common_22) : order.getFundNavString());

                ViewUtil.showView(nav);
                ViewUtil.hideViews(priceModify, quantityModify);
            } else {
                if (isCDPOrder) {
                    String q;
                    String p;
                    // Filled values are shown when the order is complete, or when it was partially
                    // settled and then canceled. Otherwise the row shows the total quantity and --
                    // as the amount.
                    if (order.isComplete() || (order.isPartiallySettled() && order.isCanceled())) {
                        q = order.getFilledQuantityString();
                        p = order.getFilledCashAmountString(false);
                    } else {
                        q = order.getTotalQuantityString();
                        p = "--";
                    }

                    quantity.setText(q);
                    price.setText(p);
                    quantityModify.setVisibility(View.GONE);
                    priceModify.setVisibility(View.GONE);
                } else {
                    quantity.setText(order.getTotalQuantityOrCashAmountWithUnit());
                    // The flag passed to both modify strings is the inverse of isUsingFdOrNd.
                    quantityModify.setText(order.getModifyQuantityOrCashAmountString(!TigerAccountModel.isUsingFdOrNd()));

                    price.setText(order.getPriceAndTypeString());
                    price.setTextColor(order.getTypeTextColor(getContext()));
                    priceModify.setText(order.getModifyPriceString(!TigerAccountModel.isUsingFdOrNd()));

                    ViewUtil.showViews(priceModify, quantityModify);
                }
                ViewUtil.hideView(nav);
            }

            // Multi-leg orders have no single side, so -- is shown instead.
            CharSequence orientationString = order.isMLEG() ? "--" : order.getOrientation().getDisplayString();
            orientation.setText(orientationString);

            vStatus.setText(order.getStatusString());

            // Both the date and the time are formatted from the order's open time.
            dealDate.setText(TimeUtil.toString(order.getOpenTime(), "yy/MM/dd"));
            dealTime.setText(TimeUtil.toString(order.getOpenTime(), "HH:mm:ss"));

            // The CDP flag also decides whether row clicks are tracked for the CDP page. The
            // status note is set last.
            setCollapseAction(itemView, orderActions, order, isCDPOrder);
            initStatusDesc(order, statusDesc);
        }
    }
}
