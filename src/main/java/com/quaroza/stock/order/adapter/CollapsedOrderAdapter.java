/*
 * Holds a list of orders for a list view and provides row-binding helpers for subclasses. Incoming
 * batches are merged without repeated order ids, and the list is sorted again after each merge.
 * The collapsed map records which rows have their action bar open: a row click flips that row's
 * entry, clears every other entry and redraws the list. initPlaceHolder and initStatusDesc read
 * only the given order and the order after it, so any row binding can call them. For star-investor
 * users, a data-set observer sends each newly seen order id once to the community service for its
 * tweet-share state, until clearOrderPermissionCache empties that record.
 */
package com.quaroza.stock.order.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import base.stock.tiger.trade.model.TigerAccountModel;
import base.stock.tiger.trade.model.ElmeRioDataModel;
import base.stock.tiger.trade.model.ElmeRioModel;
import base.stock.tools.ResourceUtil;
import base.stock.tools.TimeUtil;
import base.stock.tools.view.TextViewUtil;
import base.stock.tools.view.ViewUtil;

import com.quaroza.kernel.KernelService;
import com.quaroza.kernel.data.community.User;
import com.quaroza.kernel.data.trade.Order;
import com.quaroza.kernel.data.trade.OrderStatus;
import com.quaroza.kernel.navigations.Navigations;
import com.quaroza.kernel.utils.TrackUtils;
import com.quaroza.stock.navigation.ITradeUPNavigations;
import com.quaroza.stock.order.R;
import com.quaroza.stock.order.widget.OrderActionsView;
import com.quaroza.stock.ui.adapter.MyArrayAdapter;
import com.quaroza.stock.ui.richText.LinkClickSpan;
import com.quaroza.stock.ui.widget.DashLineView;
import com.quaroza.stock.utils.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 支持折叠展开操作的ArrayAdapter
 */
public class CollapsedOrderAdapter extends MyArrayAdapter<Order> {
    /**
     * Maps an order id to whether that row's action bar is shown; true means shown, whatever the
     * name suggests. An id missing from the map counts as false.
     */
    protected Map<Long, Boolean> collapsed = new HashMap<>();
    /**
     * Holds every order id added since the last reset and is used to drop repeats across batches,
     * so it has to be cleared together with the list.
     */
    private Set<Long> orderIds = new HashSet<>();
    /**
     * Working copy of the incoming batch, so duplicates can be removed through an iterator without
     * changing the caller's list.
     */
    private List<Order> ORDER_LIST_CACHE = new ArrayList<>();
    /**
     * Holds the ids already sent for tweet-share state; an id is added at the moment it is
     * requested, so it is not requested twice.
     */
    private List<Long> tweetPermissionOrderIds = new ArrayList<>();

    public CollapsedOrderAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }

    @Override
    public boolean isEmpty() {
        return mObjects.isEmpty();
    }

    @Override
    public int getCount() {
        // Adds one row for each view type beyond the first; with a single view type the count
        // equals the base adapter's count.
        return super.getCount() + getViewTypeCount() - 1;
    }

    @Override
    public Order getItem(int position) {
        // Returns null for positions outside the count, so callers can look ahead with position +
        // 1 from the last row.
        if (position < 0 || position >= getCount()) return null;
        return mObjects.get(position);
    }

    /**
     * Notifications stay off while the list is rebuilt, so observers see one change instead of one
     * per step. With reset false, ids from earlier batches still count: if ids 1 and 2 are present
     * and the batch holds 2, 3, 3, only the first 3 is added.
     */
    public void addOrdersWithDuplicateRemoval(List<Order> orders, boolean reset) {
        setNotifyOnChange(false);
        if(reset) {
            clear();
            orderIds.clear();
        }

        if(orders != null) {
            ORDER_LIST_CACHE.clear();
            ORDER_LIST_CACHE.addAll(orders);

            for(Iterator<Order> it = ORDER_LIST_CACHE.iterator(); it.hasNext(); ) {
                Order order = it.next();
                // Set.add returns false for an id already seen, in this batch or an earlier one,
                // and that order is then dropped from the copy.
                if(!orderIds.add(order.getOrderId())) {
                    it.remove();
                }
            }
            addAll(ORDER_LIST_CACHE);
            // Sorting runs after adding, so the whole merged list is ordered, not just the new
            // batch.
            ElmeRioDataModel.sortOrders(mObjects, false);
        }
        // Automatic notification is turned back on before the single explicit notify that follows.
        setNotifyOnChange(true);
        notifyDataSetChanged();
    }

    /**
     * Draws a connector below a row that links it to the next row of the same group. A main order
     * followed by its own additional order, or two OCA orders of one group, get a solid line, but
     * only for omnibus accounts. A profit additional order followed by a loss additional order
     * with the same parent gets a dashed line. Hidden connectors stay INVISIBLE and keep their
     * space, except on plain orders, which use GONE.
     */
    protected void initPlaceHolder(Order order, int position, FrameLayout placeHolder, DashLineView placeHolderLine) {
        // This is null on the last row, and every branch below treats null as having no following
        // group member.
        Order nextOrder = getItem(position + 1);

        if (order.isMainOrder()) {
            ViewUtil.setVisibleOrInvisible(placeHolder, ElmeRioModel.isUsingOmnibus() && nextOrder != null && nextOrder.isAdditional() && order.getOrderId() == nextOrder.getParentId());
            placeHolderLine.enableDash(false);
        } else if (order.isAdditional()) {
            if (order.isAdditionalProfit()) {
                if(nextOrder != null && nextOrder.isAdditionalLoss() && nextOrder.getParentId() == order.getParentId()) {
                    ViewUtil.setVisibleOrInvisible(placeHolder, true);
                    placeHolderLine.enableDash(true);
                } else {
                    ViewUtil.setVisibleOrInvisible(placeHolder, false);
                }
            } else {
                ViewUtil.setVisibleOrInvisible(placeHolder, false);
            }
        } else if(order.isOca()) {
            ViewUtil.setVisibleOrInvisible(placeHolder, ElmeRioModel.isUsingOmnibus() && nextOrder != null && nextOrder.isOca() && order.getOcaGroupId() == nextOrder.getOcaGroupId());
            placeHolderLine.enableDash(false);
        } else {
            ViewUtil.setVisibleOrGone(placeHolder, false);
        }
    }

    /**
     * The branches are checked in order and the first match wins, so a cancel remark takes
     * priority over a submit message and over the session notes. An order that matches none of
     * them hides the view.
     */
    protected void initStatusDesc(Order order, TextView statusDesc) {
        final OrderStatus status = order.getStatus();

        if (!TextUtils.isEmpty(order.getRemark()) && status != null && status.isCanceled()) {
            statusDesc.setVisibility(View.VISIBLE);
            if (KernelService.getAndroidService().isTradeUp() && order.isOptionComboSequence()) {
                String text = ResourceUtil.getString(R.string.common_reasons, order.getRemark());
                String mMyAccess = ResourceUtil.getString(R.string.common_check_my_access);
                SpannableString textSpannable = new SpannableString(text + " " + mMyAccess);

                // The span covers only the appended label. For a full text of length n that ends
                // in a label of length k, it runs from n - k to n. Tapping it opens the option
                // upgrade page.
                textSpannable.setSpan(new LinkClickSpan(ResourceUtil.getColorFromTheme(statusDesc.getContext(), android.R.attr.textColorLink), (v) -> ITradeUPNavigations.Companion.startOptionUpgradePage(v.getContext())),
                        textSpannable.length() - mMyAccess.length(),
                        textSpannable.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                statusDesc.setText(textSpannable);
            } else {
                statusDesc.setText(ResourceUtil.getString(R.string.common_reasons, order.getRemark()));
            }
        } else if (!TextUtils.isEmpty(order.getMessage()) && status != null && status.isSubmitted()) {
            statusDesc.setVisibility(View.VISIBLE);
            // Links in the message open the in-app browser. The transparent highlight removes the
            // coloured box on tap, and the link movement method lets the spans receive clicks.
            statusDesc.setText(UIUtils.parseLinks(order.getMessage(), (view, url) -> Navigations.startInnerBrowser(view.getContext(), url)));
            statusDesc.setHighlightColor(Color.TRANSPARENT);
            TextViewUtil.setLinkMovementMethod(statusDesc);
        } else if (TigerAccountModel.isUsingOmnibus() && order.isHk() && TimeUtil.isHKPreRthLate(order.getTimestamp())) {
            statusDesc.setVisibility(View.VISIBLE);
            statusDesc.setText(R.string.common_from_to_the);
        } else if (TigerAccountModel.isUsingOmnibus() && order.isHk() && TimeUtil.isHKPostRth(order.getTimestamp())) {
            statusDesc.setVisibility(View.VISIBLE);
            statusDesc.setText(R.string.common_postmarket_trading_session_the_hong);
        } else if(TigerAccountModel.isUsingOmnibus()  && !TextUtils.isEmpty(order.getSpecialFilledOrderDesc())){
            statusDesc.setVisibility(View.VISIBLE);
            statusDesc.setText(order.getSpecialFilledOrderDesc());
        } else {
            statusDesc.setVisibility(View.GONE);
        }
    }

    protected void setCollapseAction(View itemView, OrderActionsView orderActions, Order order, boolean fromCDPPage) {
        // The action bar is visible only when this order's map entry is true.
        boolean isCollapsed = collapsed.containsKey(order.getOrderId()) && Boolean.TRUE.equals(collapsed.get(order.getOrderId()));
        ViewUtil.setVisibleOrGone(orderActions, isCollapsed);
        isCollapsed = collapsed.containsKey(order.getOrderId()) && Boolean.TRUE.equals(collapsed.get(order.getOrderId()));
        ViewUtil.setVisibleOrGone(orderActions, isCollapsed);
        if(isCollapsed) {
            // The callback records share clicks for multi-leg orders only and returns null as its
            // result.
            orderActions.updateView(order, null, false, false, () -> {
                if (order.isMLEG()) {
                    Map<String, String> data = new HashMap<>();
                    data.put("sec_type", order.getSecType().name());
                    TrackUtils.onActionClick("订单列表", "order_list_mleg_share", data);
                }
                return null;
            });
        }
        itemView.setOnClickListener((view) -> {
            // A click within 300 ms of the previous one is ignored, so a double tap does not open
            // the row and then close it again.
            if (ViewUtil.isFastClick(300, false)) {
                return;
            }
            // Cash exchange orders never expand; for them only the tracking below runs.
            if(!order.isCashExchange()) {
                boolean collapse = collapsed.containsKey(order.getOrderId()) && Boolean.TRUE.equals(collapsed.get(order.getOrderId()));
                // Every other entry is set to false first, so at most one mapped row is open at a
                // time. The redraw then rebinds all rows from the map.
                for(Map.Entry<Long, Boolean> entry : collapsed.entrySet()) {
                    entry.setValue(false);
                }
                collapsed.put(order.getOrderId(), !collapse);
                notifyDataSetChanged();
            }

            // Tracking runs on every click from the CDP page, including clicks on cash exchange
            // orders.
            if (fromCDPPage) {
                Map<String, String> maps = new HashMap<>();
                maps.put("track_sign", "aholdings.b16073.c16074.behavior.action");
                maps.put("requirement_id", "213");
                TrackUtils.onActionClick("待结算CDP订单页", "查看订单按钮", maps);
            }
        });
    }

    /**
     * Only users flagged as star investors register the observer, so other users never request
     * share state. Each call registers one more observer.
     */
    protected void cacheTweetOrderSharedStateFromServer() {
        User user = KernelService.getCommunityService().getUser();
        if(user != null && Boolean.TRUE.equals(user.getStarInvestorFlag())) {
            registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    // Only ids not requested before are sent, and an empty difference skips the
                    // request.
                    List<Long> orderIds = getOrderDiffIds();
                    if (orderIds.size() > 0) {
                        KernelService.getCommunityService().getTweetOrderSharedState(orderIds, null);
                    }
                }
            });
        }
    }

    /**
     * Each returned id is recorded as requested before the request goes out, whatever its result,
     * so it is not sent again until clearOrderPermissionCache runs.
     */
    private  List<Long> getOrderDiffIds(){
        List<Long> orderIds = new ArrayList<>();
        for(Order order : getList()){
            if(!tweetPermissionOrderIds.contains(order.getOrderId())){
                orderIds.add(order.getOrderId());
                tweetPermissionOrderIds.add(order.getOrderId());
            }
        }
        return orderIds;
    }

    /**
     * Empties the requested-id record, so the next data change asks again for every order in the
     * list.
     */
    public void clearOrderPermissionCache(){
        tweetPermissionOrderIds.clear();
    }
}
