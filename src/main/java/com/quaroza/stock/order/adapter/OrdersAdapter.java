/*
 * Backs a list of orders. It holds the orders, drops repeated order IDs when pages are appended,
 * and binds each row through ItemHolder to show symbol, prices, quantities, direction and status.
 * The figures shown depend on whether the order is a future, a fund or another kind. Rows share
 * two pieces of adapter state: the collapsed map, where a true entry shows that order's inline
 * action row, and selectedOrdersSet, the IDs ticked in selection mode. Ticks, cancel clicks and
 * old-style action screens are reported through the listeners and callback set on the adapter.
 */
package com.quaroza.stock.order.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.stock.data.SegType;
import base.stock.tiger.trade.model.TigerAccountModel;
import base.stock.tiger.trade.model.ElmeRioModel;
import base.stock.tools.ResourceUtil;
import base.stock.tools.ViewUtilKt;
import base.stock.tools.data.CollectionUtil;
import base.stock.tools.hardware.DensityUtil;
import base.stock.tools.view.Toasts;
import base.stock.tools.view.ViewUtil;

import com.quaroza.common.OnOkCallback;
import com.quaroza.common.QuickModifyOrderProvider;
import com.quaroza.kernel.data.trade.Order;
import com.quaroza.kernel.utils.TrackUtils;
import com.quaroza.stock.order.OrderNavigations;
import com.quaroza.stock.order.R;
import com.quaroza.stock.order.utils.OrderListRender;
import com.quaroza.stock.order.utils.OrderUtils;
import com.quaroza.stock.order.widget.OrderActionsView;
import com.quaroza.stock.order.widget.OrderActionsViewListener;
import com.quaroza.stock.order.widget.OrderListItemTagsView;
import com.quaroza.stock.ui.widget.DashLineView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class OrdersAdapter extends CollapsedOrderAdapter {
    private final int TYPE_ITEM = 0;
    /**
     * With no header rows, getViewTypeCount returns 1 and getItemViewType returns 0 for any
     * position from 0 up.
     */
    private final int headerCount = 0;

    /**
     * True while rows show checkboxes; bindData, the header holder and the row click handler all
     * branch on it.
     */
    private boolean isSelectedState = false;
    /**
     * IDs of orders ticked in selection mode; onCheckedChange and selectedAllButLessTwenty keep it
     * to at most twenty, and setSelectedEnable empties it.
     */
    private Set<Long> selectedOrdersSet = new TreeSet<>();
    /**
     * Passed to OrderNavigations when a tap opens the old-style action screen.
     */
    public boolean isShowInStockDetail = false;
    /**
     * Keyed by order ID; a true value shows that order's action row, and a row tap resets every
     * entry to false before flipping the tapped one, so at most one row is open.
     */
    private Map<Long, Boolean> collapsed = new HashMap<>();
    /**
     * When false, a row tap opens the action screen instead of toggling the inline action row.
     */
    boolean useNewOrderActionStyle = true;
    boolean forceHideAssociatedAction = false;
    /**
     * Forwarded with forceHideAssociatedAction to OrderActionsView.updateView.
     */
    boolean inactiveOrGone = true;
    private OrderActionsViewListener orderActionsViewListener;
    private int ordersCount = 0;

    public OrderActionsViewListener getOrderActionsViewListener() {
        return orderActionsViewListener;
    }

    public void setOrderActionsViewListener(OrderActionsViewListener orderActionsViewListener) {
        this.orderActionsViewListener = orderActionsViewListener;
    }

    // Sorts by last modified time, then places additional orders right after their parent
    // and OCA orders right after the order of the same OCA group.
    @Deprecated
    public static Collection<Order> sortOrders(Collection<? extends Order> orders, final boolean isDescend) {
        // Buckets by kind: OCA orders for which isOcaLMT() is true act as group leaders, recording
        // their group ID and joining others; other OCA orders wait in allOca, additionals in
        // additionals, and everything else goes to others.
        Map<Long, Order> additionals = new HashMap<>();
        Map<Long, Order> allOca = new HashMap<>();
        Set<Long> allOcaGroupIdSet = new HashSet<>();
        Map<Long, Order> others = new HashMap<>();

        if (!CollectionUtil.isEmpty(orders)) {
            for (Order order : orders) {
                if (order.isOca()) {
                    if (order.isOcaLMT()) {
                        allOcaGroupIdSet.add(order.getOcaGroupId());
                        others.put(order.getOrderId(), order);
                    } else {
                        allOca.put(order.getOrderId(), order);
                    }
                } else if (order.isAdditional()) {
                    additionals.put(order.getOrderId(), order);
                } else {
                    others.put(order.getOrderId(), order);
                }
            }
        }

        // An additional whose parent is in others is kept for insertion right after that parent;
        // one whose parent is absent is treated as top-level and sorted by its own time.
        Map<Long, Order> orphanAdditionals = new HashMap<>();
        Map<Long, Order> siblingAdditionals = new HashMap<>();
        for (Map.Entry<Long, Order> e : additionals.entrySet()) {
            if (others.containsKey(e.getValue().getParentId())) {
                siblingAdditionals.put(e.getKey(), e.getValue());
            } else {
                orphanAdditionals.put(e.getKey(), e.getValue());
            }
        }
        additionals.clear();
        others.putAll(orphanAdditionals);

        // Likewise, an OCA order whose group has a leader is inserted after it later; without a
        // leader it is sorted on its own.
        Map<Long, Order> ocaChildren = new HashMap<>();
        Map<Long, Order> ocaOrphan = new HashMap<>();
        for (Map.Entry<Long, Order> e : allOca.entrySet()) {
            if (allOcaGroupIdSet.contains(e.getValue().getOcaGroupId())) {
                ocaChildren.put(e.getKey(), e.getValue());
            } else {
                ocaOrphan.put(e.getKey(), e.getValue());
            }
        }
        allOcaGroupIdSet.clear();
        allOca.clear();
        others.putAll(ocaOrphan);

        List<Order> list = new ArrayList<>();
        for (Map.Entry<Long, Order> e : others.entrySet()) {
            list.add(others.get(e.getKey()));
        }
        // Only top-level orders are sorted, and equal times return 0, so ties keep HashMap
        // iteration order. Example, descending: A at time 5 and B at time 9 give [B, A].
        Collections.sort(list, (lhs, rhs) -> {
            if (lhs.getLastModifiedTime() > rhs.getLastModifiedTime()) {
                return isDescend ? -1 : 1;
            } else if (lhs.getLastModifiedTime() < rhs.getLastModifiedTime()) {
                return isDescend ? 1 : -1;
            }
            return 0;
        });

        // Each additional goes right after the first entry whose order ID equals its parent ID;
        // continuing the example, C with parent A gives [B, A, C]. Several additionals of one
        // parent each land at i+1, so later ones sit above earlier ones, and HashMap iteration
        // order decides which is later.
        for (Order item : siblingAdditionals.values()) {
            for (int i = 0; i < list.size(); i++) {
                if (item.getParentId() == list.get(i).getOrderId()) {
                    list.add(i + 1, item);
                    break;
                }
            }
        }

        // Runs after the additionals pass, so an OCA child lands after the first entry with its
        // group ID, whether that entry was sorted or already inserted.
        for (Order item : ocaChildren.values()) {
            for (int i = 0; i < list.size(); i++) {
                if (item.getOcaGroupId() == list.get(i).getOcaGroupId()) {
                    list.add(i + 1, item);
                    break;
                }
            }
        }
        return list;
    }

    public SegType segType;
    /**
     * Every order ID added through addDataWithDuplicateRemoval since the last refresh; later pages
     * check against it to skip orders already shown.
     */
    private Set<Long> orderIds = new HashSet<>();
    /**
     * Scratch list reused by addDataWithDuplicateRemoval to filter one batch before adding it.
     */
    private List<Order> ORDER_LIST_CACHE = new ArrayList<>();

    public OrdersAdapter(Context context, SegType segType) {
        super(context, 0);
        this.segType = segType;
    }

    public void setOrdersCount(int count) {
        ordersCount = count;
        notifyDataSetChanged();
    }

    public void setUseNewOrderActionStyle(boolean useNewOrderActionStyle) {
        this.useNewOrderActionStyle = useNewOrderActionStyle;
    }

    public void setForceHideAssociatedAction(boolean forceHideAssociatedAction) {
        this.forceHideAssociatedAction = forceHideAssociatedAction;
    }

    public void setInactiveOrGone(boolean inactiveOrGone) {
        this.inactiveOrGone = inactiveOrGone;
    }

    public void setCallback(OnOkCallback callback) {
        this.callback = callback;
    }

    /**
     * Entering or leaving selection mode drops earlier ticks and rebinds all rows so the
     * checkboxes appear or vanish.
     */
    public void setSelectedEnable(boolean isSelectedState) {
        this.isSelectedState = isSelectedState;
        selectedOrdersSet.clear();
        notifyDataSetChanged();
    }

    /**
     * Ticks the first twenty orders in list order that canCancel accepts, skipping rejected ones;
     * false only clears. Example: with 30 cancellable orders, the first 20 are ticked. The
     * listener is then called once with a null order and the selected flag.
     */
    public void selectedAllButLessTwenty(boolean selected) {
        selectedOrdersSet.clear();
        if (selected) {
            int count = 0;
            for (Order order : super.getList()) {
                if (count >= 20) {
                    break;
                } else if (order.canCancel(!ElmeRioModel.isUsingFdOrNd())) {
                    selectedOrdersSet.add(order.getOrderId());
                    count++;
                }
            }
        }
        notifyDataSetChanged();
        if (orderSelectedListener != null) {
            orderSelectedListener.onSelected(null, selected);
        }
    }

    @Override
    public void set(Collection<? extends Order> orders) {
        super.set(orders);
        for (int i = 1; i < getCount(); i++) {
            Order item = getItem(i - 1);
            if (item != null && !collapsed.containsKey(item.getOrderId())) {
                collapsed.put(item.getOrderId(), false);
            }
        }
    }

    private OnOkCallback callback;

    QuickModifyOrderProvider listener;

    public void setListener(QuickModifyOrderProvider listener) {
        this.listener = listener;
    }

    public interface OrderSelectedListener {
        void onSelected(Order order, boolean isSelected);
    }

    OrderSelectedListener orderSelectedListener;

    public void setOrderSelectedListener(OrderSelectedListener orderSelectedListener) {
        this.orderSelectedListener = orderSelectedListener;
    }

    public void addAll(Collection<? extends Order> collection) {
        super.addAll(collection);
    }

    /**
     * Returned in current list order; ticked IDs no longer in the list are left out.
     */
    public ArrayList<Order> getSelectedOrder() {
        ArrayList<Order> results = new ArrayList<>();
        for (Order order : super.getList()) {
            if (selectedOrdersSet.contains(order.getOrderId())) {
                results.add(order);
            }
        }
        return results;
    }

    /**
     * Appends a page, dropping any order whose ID was already added since the last refresh,
     * including repeats inside the same batch. Example: IDs seen {1, 2} and batch [2, 3, 3] add
     * only 3. A refresh first empties both the list and the ID set, so a null batch with refresh
     * leaves the list empty.
     */
    public void addDataWithDuplicateRemoval(Collection<Order> orders, boolean isToRefresh) {
        // Change notification is paused so clear and addAll do not each redraw; it is turned back
        // on and one notifyDataSetChanged follows.
        setNotifyOnChange(false);

        if (isToRefresh) {
            clear();
            orderIds.clear();
        }
        if (orders != null) {
            ORDER_LIST_CACHE.clear();
            ORDER_LIST_CACHE.addAll(orders);
            Iterator<Order> iterator = ORDER_LIST_CACHE.iterator();
            while (iterator.hasNext()) {
                Order next = iterator.next();
                // Set.add returns false for an ID already present, which is the duplicate test.
                boolean flag = orderIds.add(next.getOrderId());
                if (!flag) {
                    iterator.remove();
                }
            }
            addAll(ORDER_LIST_CACHE);
        }
        setNotifyOnChange(true);
        notifyDataSetChanged();
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only ItemHolder rows are created, matching the single view type; a recycled view carries
        // its holder in its tag.
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_order, parent, false);
            convertView.setTag(new ItemHolder(convertView));
        }
        viewHolder = (ViewHolder) convertView.getTag();
        viewHolder.bindData(getItem(position), position);
        return convertView;
    }


    @Override
    public Order getItem(int position) {
        // Positions out of range, negatives included, yield null instead of throwing.
        if (position >= 0 && position < getCount()) {
            return mObjects.get(position);
        } else {
            return null;
        }
    }

    /**
     * Enforces the twenty-order cap: a twenty-first tick shows a toast and unticks the box. That
     * setChecked(false) fires this listener again with false, which removes an ID that was never
     * added and reports the order as unselected.
     */
    private void onCheckedChange(CompoundButton checkBox, boolean isChecked, final Order order) {
        if (isChecked) {
            if (selectedOrdersSet.size() < 20) {
                selectedOrdersSet.add(order.getOrderId());
            } else {
                Toasts.showOnMainThread(R.string.common_up_to_orders_can);
                checkBox.setChecked(false);
                return;
            }
        } else {
            selectedOrdersSet.remove(order.getOrderId());
        }
        if (orderSelectedListener != null) {
            orderSelectedListener.onSelected(order, isChecked);
        }

    }

    @Override
    public int getViewTypeCount() {
        return headerCount + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCount) {
            return position;
        } else {
            return headerCount;
        }
    }

    /**
     * Base for the row holders; getView casts the view tag to it before binding.
     */
    abstract class ViewHolder {
        abstract void bindData(Order order, int position);
    }


    /**
     * Holds a column header. The constructor sets the first title, and bindData swaps the first
     * two titles for futures segments and lines the first column up with the checkbox column.
     */
    class PinnedViewHolder extends ViewHolder {
        private TextView listHeaderColumn1;
        private TextView listHeaderColumn2;
        private TextView listHeaderColumn3;
        private View placeHolder;

        PinnedViewHolder(View view) {
            listHeaderColumn1 = view.findViewById(R.id.text_order_list_header_column1);
            listHeaderColumn2 = view.findViewById(R.id.text_order_list_header_column2);
            listHeaderColumn3 = view.findViewById(R.id.text_order_list_header_column3);
            placeHolder = view.findViewById(R.id.placeholder);
            listHeaderColumn1.setText(OrderUtils.Companion.getNameSymbolStringRes());
        }

        @Override
        void bindData(Order order, int position) {
            if (segType != null && segType.isFut()) {
                listHeaderColumn1.setText(R.string.common_contract_order_type);
                listHeaderColumn2.setText(R.string.common_commission_stop);
            }
            // In selection mode the placeholder is invisible but keeps its space and the first
            // column loses its 15dp left padding; otherwise the placeholder is removed and the
            // padding restored.
            placeHolder.setVisibility(isSelectedState ? View.INVISIBLE : View.GONE);
            if (isSelectedState) {
                listHeaderColumn1.setPadding(0, 0, 0, 0);
            } else {
                listHeaderColumn1.setPadding(DensityUtil.dp2px(15f), 0, 0, 0);
            }
        }
    }

    /**
     * Holds the views of one order row; bindData resets each view's state because the holder is
     * reused across orders.
     */
    class ItemHolder extends ViewHolder {
        View spaceLeft;
        View itemView;
        ImageView region;
        ImageView orderType;
        FrameLayout placeHolder;
        DashLineView placeHolderLine;
        TextView name;
        TextView code;
        TextView typeAndPrice;
        TextView typeAndPriceModify;
        TextView currPrice;
        TextView currPriceModify;
        TextView totalQuantity;
        TextView totalQuantityModify;
        TextView filledQuantity;
        TextView orientation;
        TextView state;
        OrderListItemTagsView vTags;
        TextView statusDesc;
        CheckBox checkBox;
        View delayTag;
        OrderActionsView actionsLayout;
        LinearLayout nameLayout;
        LinearLayout codeLayout;

        ItemHolder(View convertView) {
            spaceLeft = convertView.findViewById(R.id.space_left);
            itemView = convertView.findViewById(R.id.layout_list_item);
            region = convertView.findViewById(R.id.image_region);
            orderType = convertView.findViewById(R.id.image_order_type);
            placeHolder = convertView.findViewById(R.id.place_holder);
            placeHolderLine = convertView.findViewById(R.id.place_holder_line);
            name = convertView.findViewById(R.id.text_order_item_name);
            code = convertView.findViewById(R.id.text_order_item_code);
            typeAndPrice = convertView.findViewById(R.id.text_order_item_type_price);
            typeAndPriceModify = convertView.findViewById(R.id.text_order_item_type_price_modify);
            currPrice = convertView.findViewById(R.id.text_order_item_current_price);
            currPriceModify = convertView.findViewById(R.id.text_order_item_current_price_modify);
            totalQuantity = convertView.findViewById(R.id.text_order_item_total_quantity);
            totalQuantityModify = convertView.findViewById(R.id.text_order_item_total_quantity_modify);
            filledQuantity = convertView.findViewById(R.id.text_order_item_filled_quantity);
            state = convertView.findViewById(R.id.text_order_item_state);
            orientation = convertView.findViewById(R.id.text_order_item_orientation);
            vTags = convertView.findViewById(R.id.tags);
            statusDesc = convertView.findViewById(R.id.text_status_desc);
            checkBox = convertView.findViewById(R.id.checkbox_select_item);
            delayTag = convertView.findViewById(R.id.image_delay);
            actionsLayout = convertView.findViewById(R.id.order_actions_layout);
            nameLayout = convertView.findViewById(R.id.layout_order_item_name);
            codeLayout = convertView.findViewById(R.id.layout_region_code);
            // Lets links inside the status description respond to taps.
            statusDesc.setMovementMethod(LinkMovementMethod.getInstance());
        }

        void bindData(final Order order, int position) {
            // Removing the listener first means restoring this row's tick on a recycled view does
            // not run the previous order's handler; a new one is attached after binding.
            checkBox.setOnCheckedChangeListener(null);
            ViewUtil.setVisibleOrGone(checkBox, isSelectedState);
            // Boxes of orders that canCancel rejects are shown but disabled.
            checkBox.setEnabled(order.canCancel(!ElmeRioModel.isUsingFdOrNd()));
            if (isSelectedState) {
                checkBox.setChecked(selectedOrdersSet.contains(order.getOrderId()));
            }
            OrderListRender.renderRegion(order, region);
            name.setText(order.getFirstLineInfo());
            code.setText(order.getSecondLineInfo());
            vTags.bind(order);
            // A resource ID of 0 means no type icon, so the icon view is removed.
            int typeIcon = OrderUtils.Companion.getOrderTypeIconRes(order);
            if (typeIcon != 0) {
                orderType.setImageResource(typeIcon);
                orderType.setVisibility(View.VISIBLE);
            } else {
                orderType.setVisibility(View.GONE);
            }
            initPlaceHolder(order,position,placeHolder,placeHolderLine);
            // The delay tag shows only for orders for which isHk() is true, and then only when
            // isLevel0Price() is true.
            if (order.isHk()) {
                ViewUtil.setVisibleOrGone(delayTag, order.isLevel0Price());
            } else {
                ViewUtil.setVisibleOrGone(delayTag, false);
            }
            // These three are made visible again because the fund branch hides them and the view
            // may be recycled.
            typeAndPrice.setVisibility(View.VISIBLE);
            totalQuantityModify.setVisibility(View.VISIBLE);
            filledQuantity.setVisibility(View.VISIBLE);
            // Future rows put the stop price in the type-and-price slot, the limit price in the
            // current price slot, and the type text in place of the code line. Fund rows show
            // total quantity and cash amount only. Other rows show price and type, the latest
            // price and quantities.
            if (order.isFuture()) {
                typeAndPrice.setText(order.getFutureStopPriceString());
                typeAndPrice.setTextColor(ResourceUtil.getColorFromTheme(getContext(), android.R.attr.textColorTertiary));
                currPrice.setText(order.getFutureLimitPriceString());
                code.setText(order.getTypeText());
                code.setTextColor(order.getFutureTypeTextColor(getContext()));
                currPriceModify.setText(order.getModifyLimitPriceString(!TigerAccountModel.isUsingFdOrNd()));
                currPriceModify.setVisibility(View.VISIBLE);
                typeAndPriceModify.setVisibility(View.GONE);

                totalQuantityModify.setText(order.getModifyQuantityOrCashAmountString(!TigerAccountModel.isUsingFdOrNd()));
                totalQuantity.setText(order.getTotalQuantityOrCashAmountWithUnit());
                filledQuantity.setText(order.getFilledQuantityOrCashAmountWithUnit());
            } else if (order.isFund()) {
                currPrice.setText(order.getTotalQuantityString());
                currPriceModify.setVisibility(View.GONE);
                typeAndPrice.setVisibility(View.GONE);
                typeAndPriceModify.setVisibility(View.GONE);
                totalQuantity.setText(order.getTotalCashAmountString());
                totalQuantityModify.setVisibility(View.GONE);
                filledQuantity.setVisibility(View.GONE);
            } else {
                typeAndPrice.setText(order.getPriceAndTypeString());
                typeAndPrice.setTextColor(order.getTypeTextColor(getContext()));
                // A latest price of exactly 0.0 is shown as two dashes.
                if (order.getLatestPrice() == 0.0) {
                    currPrice.setText("--");
                } else {
                    currPrice.setText(order.getLatestPriceString());
                }
                code.setTextColor(ResourceUtil.getColorFromTheme(getContext(), android.R.attr.textColorSecondary));
                typeAndPriceModify.setText(order.getModifyPriceString(!TigerAccountModel.isUsingFdOrNd()));
                typeAndPriceModify.setVisibility(View.VISIBLE);
                currPriceModify.setVisibility(View.GONE);
                totalQuantityModify.setText(order.getModifyQuantityOrCashAmountString(!TigerAccountModel.isUsingFdOrNd()));
                totalQuantity.setText(order.getTotalQuantityOrCashAmountWithUnit());
                filledQuantity.setText(order.getFilledQuantityOrCashAmountWithUnit());
            }

            // Orders for which isMLEG() is true show two dashes instead of a single direction.
            CharSequence orientationText = "--";
            if (!order.isMLEG()) {
                orientationText = order.getOrientation().getDisplayString();
            }
            orientation.setText(orientationText);
            state.setText(order.getStatusString());
            initStatusDesc(order, statusDesc);
            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> onCheckedChange(buttonView, isChecked, order));
            // The action row shows only with the new style, outside selection mode, and when the
            // collapsed map holds true for this order.
            boolean isShowActionsLayout = useNewOrderActionStyle && !isSelectedState && collapsed.containsKey(order.getOrderId()) && collapsed.get(order.getOrderId());
            ViewUtil.setVisibleOrGone(actionsLayout, isShowActionsLayout);
            if (isShowActionsLayout) {
                // The adapter-level listener is read at click time, so a listener set later still
                // receives cancels.
                actionsLayout.setOrderActionsViewListener(v -> {
                    if (orderActionsViewListener != null) {
                        orderActionsViewListener.onCancelActionClicked(v);
                    }
                });
                actionsLayout.setPosition("交易-订单");
                // The callback, when run, records a click event only for orders for which isMLEG()
                // is true.
                actionsLayout.updateView(order, inactiveOrGone, forceHideAssociatedAction, () -> {
                    if (order.isMLEG()) {
                        Map<String, String> eventContext = new HashMap<>();
                        eventContext.put("sec_type", order.getSecType().name());
                        TrackUtils.onActionClick("订单列表", "order_list_mleg_share", eventContext);
                    }
                    return null;
                });
            } else {
                // Cleared so a recycled row with a hidden action row keeps no listener from an
                // earlier order.
                actionsLayout.setOrderActionsViewListener(null);
            }
            itemView.setOnClickListener(v -> {
                // Taps within 300 ms of the previous one are ignored.
                if (ViewUtil.isFastClick(300L, false)) {
                    return;
                }
                // In selection mode a tap on a cancellable row toggles its box, which then passes
                // through onCheckedChange and its cap; cash-exchange orders ignore taps.
                if (isSelectedState && order.canCancel(!ElmeRioModel.isUsingFdOrNd())) {
                    checkBox.setChecked(!checkBox.isChecked());
                    return;
                } else if (order.isCashExchange()) {
                    return;
                }
                Activity activty = ViewUtilKt.contextToActivity(getContext());
                // The old style opens the action screen; if no Activity can be found from the
                // context, the inline toggle below runs instead.
                if (!useNewOrderActionStyle && activty != null) {
                    boolean showFutureDetail = true;
                    OrderNavigations.Companion.showOrderAction(activty, order, showFutureDetail, isShowInStockDetail, callback, listener);
                } else  {
                    // Accordion toggle: all entries are reset to false, then this order gets the
                    // opposite of its earlier value, so tapping an open row closes it. Example:
                    // {1: true, 2: false} with a tap on 2 gives {1: false, 2: true}.
                    boolean isCollapsedFinal = collapsed.containsKey(order.getOrderId()) && Boolean.TRUE.equals(collapsed.get(order.getOrderId()));
                    for (Map.Entry<Long, Boolean> entry : collapsed.entrySet()) {
                        entry.setValue(false);
                    }
                    collapsed.put(order.getOrderId(), !isCollapsedFinal);
                    notifyDataSetChanged();

                }
            });

            // Selection mode narrows the left spacer to the dp_6 dimension to leave room for the
            // checkbox.
            if (isSelectedState) {
                ViewUtil.setViewWidth(spaceLeft, (int) ResourceUtil.getDimension(R.dimen.dp_6));
            } else {
                ViewUtil.setViewWidth(spaceLeft, (int) ResourceUtil.getDimension(R.dimen.padding_global_horizontal));
            }

            // Rows for which isDigiccy() is true get a fixed 90dp name column; other rows set its
            // width to 0.
            if (order.isDigiccy()) {
                ViewUtil.setViewWidth(nameLayout, DensityUtil.dp2px(90f));
            } else {
                ViewUtil.setViewWidth(nameLayout, 0);
            }
        }
    }
}
