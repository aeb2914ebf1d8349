/*
 * Routes trade-data reads to one of three lazily created storages (omnibus, virtual or IB),
 * picking one on each call from the account mode flags. It also filters and sorts orders on top of
 * those storages. Asset, holding and order getters all pass through currentStorage, so a change of
 * account mode changes what they return with no other state involved. Order lists are filtered in
 * place. Then sortAndFindMatchedBracketOrders stamps each attached or OCA order with shared group
 * sort data before sorting, so the comparators keep a bracket or OCA group together at the
 * position of its newest member.
 */
package base.stock.tiger.trade.model;

import android.text.TextUtils;

import base.stock.data.Currency;
import base.stock.data.SegType;
import base.stock.data.contract.Contract;
import base.stock.tiger.trade.data.GlobalAsset;
import base.stock.tiger.trade.data.IAsset;
import base.stock.tiger.trade.data.omnibus.OmnibusAsset;
import base.stock.tools.StringUtil;
import base.stock.tools.data.CollectionUtil;

import com.quaroza.kernel.data.Holding;
import com.quaroza.kernel.data.trade.Order;
import com.quaroza.kernel.data.trade.OrderLeg;
import com.quaroza.kernel.data.trade.OrderSortData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ElmeRioDataModel {

    /**
     * Creates all three storages up front; otherwise each getter below creates its storage on its
     * first call.
     */
    public static void init() {
        iBInstance();
        omnibusInstance();
        virtualInstance();
    }

    private static IbTradeDataStorage ibTradeDataStorage;

    private static OmnibusTradeDataStorage omnibusTradeDataStorage;

    private static VirtualTradeDataStorage virtualTradeDataStorage;

    /**
     * Created on first call and kept for the life of the process; the virtual and IB getters below
     * follow the same pattern.
     */
    public static OmnibusTradeDataStorage omnibusInstance() {
        if (omnibusTradeDataStorage == null) {
            omnibusTradeDataStorage = new OmnibusTradeDataStorage();
        }
        return omnibusTradeDataStorage;
    }

    public static VirtualTradeDataStorage virtualInstance() {
        if (virtualTradeDataStorage == null) {
            virtualTradeDataStorage = new VirtualTradeDataStorage();
        }
        return virtualTradeDataStorage;
    }

    public static IbTradeDataStorage iBInstance() {
        if (ibTradeDataStorage == null) {
            ibTradeDataStorage = new IbTradeDataStorage();
        }
        return ibTradeDataStorage;
    }

    @Deprecated
    public static IAsset getAssets() {
        return getMainAssets();
    }

    /**
     * true maps to FUT and false to SEC.
     */
    public static IAsset getAssets(boolean isFuture) {
        return getAssets(isFuture ? SegType.FUT : SegType.SEC);
    }

    public static IAsset getAssets(SegType segType) {
        // a missing segment type falls back to SEC
        return currentStorage().getAsset(segType == null ? SegType.SEC : segType);
    }

    public static IAsset getAssets(Contract contract) {
        return getAssets(SegType.fromContract(contract));
    }

    public static IAsset getMainAssets() {
        return currentStorage().getAsset();
    }

    /**
     * Omnibus is checked before virtual, so omnibus wins if both flags are set; IB is used when
     * neither is set.
     */
    public static BaseTradeDataStorage currentStorage() {
        if (TigerAccountModel.isUsingOmnibus()) {
            return omnibusInstance();
        } else if (ElmeRioModel.isUsingVirtual()) {
            return virtualInstance();
        } else {
            return iBInstance();
        }
    }

    public static Map<Long, Order> getOrders() {
        return currentStorage().getOrders();
    }

    /**
     * 持仓(包含股票期货)
     *
     * @Deprecated 使用{@link ElmeRioDataModel#getHoldings(SegType)}
     */
    @Deprecated
    public static Map<String, Holding> getHoldings() {
        return currentStorage().getHoldings();
    }

    public static Map<String, Holding> getHoldings(SegType segType) {
        return currentStorage().getHoldings(segType);
    }

    /**
     * 获取当前账户持仓，包含新币
     */
    public static Map<String, Holding> getCurrentAccountHoldings() {
        // Omnibus and virtual storages answer with getAllHoldings; any other mode uses the mixed
        // holdings map of the current storage.
        if (ElmeRioModel.isUsingOmnibus()) {
            return omnibusInstance().getAllHoldings();
        } else if (ElmeRioModel.isUsingVirtual()) {
            return virtualInstance().getAllHoldings();
        } else {
            return currentStorage().getHoldings();
        }
    }

    public static Map<String, Holding> getOmnibusHoldings(SegType segType) {
        return omnibusInstance().getHoldings(segType);
    }

    /**
     * 持仓(包含股票期货)
     *
     * @Deprecated 使用{@link ElmeRioDataModel#getHolding(Contract)}
     */
    @Deprecated
    public static Holding getHolding(String tradeKey) {
        return currentStorage().getHolding(tradeKey);
    }

    public static Holding getHolding(Contract contract) {
        if (contract == null) {
            return null;
        }
        if (contract.isDigiccy()) {
            String tradeKey = contract.getTradeKey();
            // The key is rewritten only when it ends in CC, StringUtil.getSize reports 2 for '.',
            // and its last dot segment (dot included) is at most five characters. The result keeps
            // the text before the first dot plus the last dot segment, so a key shaped like X.Y.CC
            // that passes becomes X.CC.
            if (tradeKey.endsWith("CC") && StringUtil.getSize(tradeKey, '.') == 2 && tradeKey.substring(tradeKey.lastIndexOf(".")).length() <= 5) {
                tradeKey = tradeKey.substring(0, tradeKey.indexOf(".")) + tradeKey.substring(tradeKey.lastIndexOf("."));
            }
            return currentStorage().getHolding(tradeKey);
        } else {
            return currentStorage().getHolding(contract.getTradeKey());
        }
    }

    /* 0 is false, not 0 is true */
    @Deprecated
    public static boolean haveHolding(String tradeKey) {
        Holding holding = getHolding(tradeKey);
        // Any nonzero position counts as a holding, negative ones included.
        return holding != null && holding.getPosition() != 0;
    }

    /* 0 is false, not 0 is true */
    public static boolean haveHolding(Contract contract) {
        Holding holding = getHolding(contract);
        return holding != null && holding.getPosition() != 0;
    }

    public static boolean haveHolding() {
        return currentStorage().haveHolding();
    }

    public static double getTotalUpnlInMainCurrency() {
        return currentStorage().getTotalUpnlInMainCurrency();
    }

    public static String getMainCurrency() {
        // IB accounts report their own main currency, while omnibus and virtual accounts always
        // use USD.
        if (!TigerAccountModel.isUsingOmnibus() && !TigerAccountModel.isUsingVirtual()) {
            return iBInstance().getMainCurrency();
        }
        return Currency.USD.getName();

    }

    public static boolean needWarnDayTrade() {
        // The day-trade warning is read from the securities (SEC) asset.
        return getAssets(false).isDayTradeLimited();
    }

    public static Order getOrder(long orderId) {
        Map<Long, Order> orders = getOrders();
        // Returns null when the storage has no order map or the id is absent.
        return orders != null ? orders.get(orderId) : null;
    }


    public static List<Order> getActiveOrders(String tradeKey) {
        Map<Long, Order> orders = getOrders();
        // Copies the map values into a new list so that the in-place filtering leaves the storage
        // map untouched. A null or empty tradeKey matches no order, so the result is then an empty
        // list.
        return orders != null ? filterOrderList(new ArrayList<>(orders.values()), tradeKey, COMPARATOR_TIME_REVERSE_WITH_ATTACH) : null;
    }

    /**
     * segtype must be non-null. FUT keeps future orders and DIGI keeps digital-currency orders;
     * any other segment keeps orders that are neither future, digital-currency nor fund orders.
     */
    public static List<Order> getFilteredOrders(final boolean filterUninvolved, SegType segtype) {
        Map<Long, Order> orders = getOrders();
        List<Order> list = new ArrayList<>();
        if (!CollectionUtil.isEmpty(orders)) {
            for (Map.Entry<Long, Order> entry : orders.entrySet()) {
                if (segtype.isFut()) {
                    if (null != entry.getValue() && entry.getValue().isFuture())
                        list.add(entry.getValue());
                } else if (segtype.isDigi()) {
                    if (null != entry.getValue() && entry.getValue().isDigiccy())
                        list.add(entry.getValue());
                } else {
                    if (null != entry.getValue() && !entry.getValue().isFuture() && !entry.getValue().isDigiccy() && !entry.getValue().isFund())
                        list.add(entry.getValue());
                }
            }
        }
        return filterOrderList(list, filterUninvolved, COMPARATOR_TIME_REVERSE_WITH_ATTACH);
    }

    /**
     * Default order: bracket and OCA groups stay together, otherwise newest last-modified time
     * first, then higher order id first.
     */
    public final static Comparator<Order> COMPARATOR_TIME_REVERSE_WITH_ATTACH = new TimeReverseWithAttachComparator();

    private static class TimeReverseWithAttachComparator implements Comparator<Order> {

        /**
         * Per-thread scratch objects for orders without group sort data. Two are needed because
         * the two sides of one compare each fill one, and ThreadLocal stops sorts on different
         * threads from sharing them.
         */
        private final ThreadLocal<OrderSortData> lLocal = new OrderSortData.Local();

        private final ThreadLocal<OrderSortData> rLocal = new OrderSortData.Local();

        @Override
        public int compare(final Order _l, final Order _r) {
            // Both orders are in the same bracket group when their group key matches; the key is
            // the parent id for an additional order and the order's own id for the parent. The
            // parent sorts first, then profit-side additional orders before the other additional
            // orders.
            if (_l.isAttachOrderCompat() && _r.isAttachOrderCompat()
                && (_l.isAdditional() ? _l.getParentId() : _l.getOrderId())
                == (_r.isAdditional() ? _r.getParentId() : _r.getOrderId())) {
                if (!_l.isAdditional() && _r.isAdditional()) {
                    return -1;
                }
                if (_l.isAdditional() && !_r.isAdditional()) {
                    return 1;
                }
                if (_l.isAdditionalProfitCompat() && !_r.isAdditionalProfitCompat()) {
                    return -1;
                }
                if (!_l.isAdditionalProfitCompat() && _r.isAdditionalProfitCompat()) {
                    return 1;
                }
                return 0;
            }

            // Within the same OCA group, the OCA LMT leg sorts before the other legs.
            if (_l.isOcaOrder() && _r.isOcaOrder() && _l.getOcaGroupId() == _r.getOcaGroupId()) {
                if (_l.isOcaLMT() && !_r.isOcaLMT()) {
                    return -1;
                }
                if (!_l.isOcaLMT() && _r.isOcaLMT()) {
                    return 1;
                }
                return 0;
            }

            // Orders from different groups compare by their group's shared data, so a whole group
            // moves to the slot of its newest member.
            return compare(getSortData(_l, lLocal.get()), getSortData(_r, rLocal.get()));
        }

        /**
         * Parent group data wins over OCA group data. A zero time marks data that was never set;
         * in that case the order's own time, id and symbol are written into the scratch object.
         */
        private OrderSortData getSortData(final Order order, final OrderSortData sortData) {
            if (order.get_ParentSortData().getLastModifiedTime() != 0) {
                return order.get_ParentSortData();
            } else if (order.get_OcaSortData().getLastModifiedTime() != 0) {
                return order.get_OcaSortData();
            } else {
                return sortData.set(order.getLastModifiedTime(), order.getOrderId(), order.getSymbol());
            }
        }

        /**
         * Sorts descending by time, then by order id: (t=200, id=3) comes before (t=200, id=2),
         * which comes before (t=100, id=9).
         */
        protected int compare(final OrderSortData l, final OrderSortData r) {
            if (l.getLastModifiedTime() > r.getLastModifiedTime()) {
                return -1;
            }
            if (l.getLastModifiedTime() < r.getLastModifiedTime()) {
                return 1;
            }
            if (l.getOrderId() > r.getOrderId()) {
                return -1;
            }
            if (l.getOrderId() < r.getOrderId()) {
                return 1;
            }
            return 0;
        }
    }

    /**
     * Sorts by symbol ascending, then by the base time and id order; the bracket and OCA group
     * rules in compare(Order, Order) are still checked first.
     */
    public final static Comparator<Order> COMPARATOR_SYMBOL_ASC_TIME_REVERSE_WITH_ATTACH = new TimeReverseWithAttachComparator() {
        @Override
        protected int compare(final OrderSortData l, final OrderSortData r) {
            if (l.getSymbol().compareTo(r.getSymbol()) < 0) {
                return -1;
            }
            if (l.getSymbol().compareTo(r.getSymbol()) > 0) {
                return 1;
            }
            return super.compare(l, r);
        }
    };

    /**
     * Sorts by symbol descending, then by time and id as in the base comparator.
     */
    public final static Comparator<Order> COMPARATOR_SYMBOL_DESC_TIME_REVERSE_WITH_ATTACH = new TimeReverseWithAttachComparator() {
        @Override
        protected int compare(final OrderSortData l, final OrderSortData r) {
            if (l.getSymbol().compareTo(r.getSymbol()) > 0) {
                return -1;
            }
            if (l.getSymbol().compareTo(r.getSymbol()) < 0) {
                return 1;
            }
            return super.compare(l, r);
        }
    };

    public static List<Order> sortOrders(List<Order> orderList, boolean filterUninvolved) {
        return sortOrders(orderList, filterUninvolved, COMPARATOR_TIME_REVERSE_WITH_ATTACH);
    }

    /**
     * The list is filtered and sorted in place, and the same instance is returned.
     */
    public static List<Order> sortOrders(List<Order> orderList, boolean filterUninvolved, Comparator comparator) {
        return filterOrderList(orderList, filterUninvolved, comparator);
    }

    /**
     * Drops null, hidden and completed orders and every order whose key does not match, then sorts
     * the rest.
     */
    private static List<Order> filterOrderList(List<Order> orderList, String tradeKey, Comparator comparator) {
        if (orderList != null) {
            for (Iterator<Order> iterator = orderList.iterator(); iterator.hasNext(); ) {
                Order ele = iterator.next();
                if (ele == null || ele.isHide() || ele.isComplete() || !equalsKey(ele, tradeKey)) {
                    iterator.remove();
                }
            }
        }
        sortAndFindMatchedBracketOrders(orderList, comparator);

        return orderList;
    }

    /**
     * Only a non-empty key can match. Non-MLEG orders use Order.equalsKey; MLEG orders also match
     * on their trade key or on the key of any of their legs.
     */
    private static boolean equalsKey(Order order, String tradeKey) {
        if (tradeKey != null && !tradeKey.isEmpty()) {
            if (!order.isMLEG()) {
                return order.equalsKey(tradeKey);
            } else {
                if (order.equalsKey(tradeKey)) {
                    return true;
                }

                if (TextUtils.equals(order.getTradeKey(), tradeKey)) {
                    return true;
                }

                List<OrderLeg> orderLegs = order.getOrderLegs();
                if (null != orderLegs) {
                    for (OrderLeg ele : orderLegs) {
                        if (TextUtils.equals(ele.getKey(), tradeKey)) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Always drops nulls; hidden and completed orders are removed only when filterUninvolved is
     * true.
     */
    private static List<Order> filterOrderList(List<Order> orderList, boolean filterUninvolved, Comparator comparator) {
        if (orderList != null) {
            for (Iterator<Order> iterator = orderList.iterator(); iterator.hasNext(); ) {
                Order ele = iterator.next();
                if (ele == null || (filterUninvolved && (ele.isHide() || ele.isComplete()))) {
                    iterator.remove();
                }
            }
        }
        sortAndFindMatchedBracketOrders(orderList, comparator);
        return orderList;
    }

    /**
     * Works in two passes. The first records, for each bracket group and each OCA group, the
     * newest member's time, id and symbol; the second gives every member the same OrderSortData
     * instance. Example: a parent (t=100, id=5) and its child (t=120, id=6) both end up sorting as
     * (120, 6).
     */
    public static void sortAndFindMatchedBracketOrders(List<Order> orderList, Comparator comparator) {
        if (orderList == null || orderList.isEmpty()) {
            return;
        }
        Map<Long, OrderSortData> attachMap = new HashMap<>();
        Map<Long, OrderSortData> ocaMap = new HashMap<>();
        for (Order order : orderList) {
            if (order.isAttachOrderCompat()) {
                Long targetId = order.isAdditional() ? order.getParentId() : order.getOrderId();
                OrderSortData sortData = attachMap.get(targetId);
                if (sortData == null) {
                    sortData = new OrderSortData();
                    attachMap.put(targetId, sortData);
                }
                //let sortData use time and orderId like compare
                if (sortData.getLastModifiedTime() == 0
                        || sortData.getLastModifiedTime() < order.getLastModifiedTime()
                        || sortData.getLastModifiedTime() == order.getLastModifiedTime() && sortData.getOrderId() < order.getOrderId()) {
                    sortData.set(order.getLastModifiedTime(), order.getOrderId(), order.getSymbol());
                }
            }

            if (order.isOcaOrder()) {
                Long ocaGroupId = order.getOcaGroupId();
                OrderSortData sortData = ocaMap.get(ocaGroupId);
                if (sortData == null) {
                    sortData = new OrderSortData();
                    ocaMap.put(ocaGroupId, sortData);
                }

                // Applies the same newest-member rule as the bracket groups, keyed by OCA group
                // id.
                if (sortData.getLastModifiedTime() == 0
                        || sortData.getLastModifiedTime() < order.getLastModifiedTime()
                        || sortData.getLastModifiedTime() == order.getLastModifiedTime() && sortData.getOrderId() < order.getOrderId()) {
                    sortData.set(order.getLastModifiedTime(), order.getOrderId(), order.getSymbol());
                }
            }
        }
        // Runs after the first pass, so each group's data is final before it is attached to the
        // members.
        for (Order order : orderList) {
            if (order.isAttachOrderCompat()) {
                OrderSortData sortData = attachMap.get(order.isAdditional() ? order.getParentId() : order.getOrderId());
                if (sortData != null) {
                    order.set_ParentSortData(sortData);
                }
            }
            if (order.isOcaOrder()) {
                OrderSortData sortData = ocaMap.get(order.getOcaGroupId());
                if (sortData != null) {
                    order.set_OcaSortData(sortData);
                }
            }
        }
        // Sorting last lets the comparator read the group data that was just attached.
        Collections.sort(orderList, comparator);
    }

    public static OmnibusAsset getOmnibusAsset(SegType segType, Currency other) {
        // The asset is returned, via exchange(other), only when the mode flag and the actual
        // storage type agree; otherwise a new default OmnibusAsset is returned. The shortcut
        // getters below pass null as the currency.
        if (ElmeRioModel.isUsingOmnibus() && currentStorage() instanceof OmnibusTradeDataStorage) {
            OmnibusAsset asset = ((OmnibusTradeDataStorage) currentStorage()).getAsset(segType);
            return asset.exchange(other);
        } else if (ElmeRioModel.isUsingVirtual() && currentStorage() instanceof VirtualTradeDataStorage) {
            OmnibusAsset asset = ((VirtualTradeDataStorage) currentStorage()).getAsset(segType);
            return asset.exchange(other);
        } else {
            return new OmnibusAsset();
        }
    }

    public static OmnibusAsset getOmnibusSecAsset() {
        return getOmnibusAsset(SegType.SEC, null);
    }

    public static OmnibusAsset getOmnibusFutAsset() {
        return getOmnibusAsset(SegType.FUT, null);
    }

    public static OmnibusAsset getOmnibusDigiAsset() {
        return getOmnibusAsset(SegType.DIGI, null);
    }

    public static OmnibusAsset getOmnibusFundAsset() {
        return getOmnibusAsset(SegType.FUND, null);
    }

    public static boolean hasOmnibusFundAsset() {
        // A NaN net liquidation is read as no fund asset; the digital-currency check below uses
        // the same rule.
        return !Double.isNaN(getOmnibusFundAsset().getNetLiquidation());
    }

    public static boolean hasOmnibusDigiccyAsset() {
        return !Double.isNaN(getOmnibusDigiAsset().getNetLiquidation());
    }

    public static GlobalAsset getGlobalSecAsset() {
        // Only the IB storage in FdOrNd mode yields its asset; any other case gets a new default
        // GlobalAsset.
        if (ElmeRioModel.isUsingFdOrNd() && currentStorage() instanceof IbTradeDataStorage) {
            return ((IbTradeDataStorage) currentStorage()).getAsset();
        }
        return new GlobalAsset();
    }

    /**
     * Clears all three storages, not just the current one, so a later mode switch finds no
     * leftover data.
     */
    public static void clear() {
        iBInstance().clear();
        omnibusInstance().clear();
        virtualInstance().clear();
    }

    public static void clearOrders() {
        iBInstance().clearOrders();
        omnibusInstance().clearOrders();
        virtualInstance().clearOrders();
    }

    /**
     * 获取指定类型、指定货币的账户净值
     */
    public static double getNetLiquidation(SegType segType, Currency exchangeCurrency) {
        return getAssets(segType).getNetLiquidation(exchangeCurrency);
    }

    /**
     * Today's P&L of the segment asset in the given currency; a null segment falls back to SEC
     * through getAssets.
     */
    public static double getTodayPnl(SegType segType, Currency exchangeCurrency) {
        return getAssets(segType).getTodayPnl(exchangeCurrency);
    }
}
