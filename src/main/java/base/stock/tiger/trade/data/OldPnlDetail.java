/*
 * Models one row of a trade detail list, serialised with GsonHelper and shown through
 * ListTableItem. The four columns are the end time as a date, the order orientation text, the
 * formatted quantity and the formatted average price. Commission, realized PnL and start time are
 * carried but not displayed. compareTo orders rows by end time, newest first.
 */
package base.stock.tiger.trade.data;

import base.stock.data.ListTableItem;
import base.stock.tools.GsonHelper;
import base.stock.tools.NumberUtil;
import base.stock.tools.TimeUtil;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.quaroza.kernel.data.trade.OrderOrientation;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 列表列：交易时间、方向、数量、单价
 */
public class OldPnlDetail implements ListTableItem {

    /**
     * TypeToken captures the generic list type so Gson can build OldPnlDetail elements instead of
     * untyped maps.
     */
    private static final Type TYPE_LIST = new TypeToken<List<OldPnlDetail>>() {
    }.getType();

    private OrderOrientation action;
    private int quantity;
    private double avgPrice;//均价
    private double commission;//佣金
    private double realizedPnL;//已平盈亏

    private long startTime;
    private long endTime;

    /**
     * Both overloads share TYPE_LIST. This one reads an already parsed JsonElement, and the next
     * reads a raw string.
     */
    public static List<OldPnlDetail> listFromJson(JsonElement json) {
        return GsonHelper.fromJson(json, TYPE_LIST);
    }

    public static List<OldPnlDetail> listFromJson(String json) {
        return GsonHelper.fromJson(json, TYPE_LIST);
    }

    /**
     * toJson and listToJson both delegate to GsonHelper.toJson and produce the same output.
     */
    public static String toJson(List<OldPnlDetail> list) {
        return GsonHelper.toJson(list);
    }

    public String getQuantityString() {
        return NumberUtil.formatInteger(quantity, true);
    }

    public String getAvgPriceString() {
        return NumberUtil.formatPrice(avgPrice);
    }

    /**
     * 序列化列表
     */
    public static String listToJson(List<OldPnlDetail> list) {
        return GsonHelper.toJson(list);
    }

    // ListTableItem
    @Override
    public CharSequence getColumn1() {
        return TimeUtil.toDate(getEndTime());
    }

    @Override
    public CharSequence getColumn2() {
        // A missing orientation leaves the cell null rather than empty text.
        if (getAction() != null) {
            return getAction().getDisplayString();
        } else {
            return null;
        }
    }

    @Override
    public CharSequence getColumn3() {
        return getQuantityString();
    }

    @Override
    public CharSequence getColumn4() {
        return getAvgPriceString();
    }

    @Override
    public int compareTo(ListTableItem another) {
        // 根据字段「结束时间」降序排列
        if (another instanceof OldPnlDetail) {
            // The arguments are swapped to get descending order. With this.endTime 100 and
            // another.endTime 200, Long.compare(200, 100) is positive, so the later row sorts
            // first.
            return Long.compare(((OldPnlDetail) another).endTime, endTime);
        }
        // Items of any other ListTableItem type compare as equal to this row.
        return 0;
    }

    public OrderOrientation getAction() {
        return action;
    }

    public void setAction(OrderOrientation action) {
        this.action = action;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public double getAvgPrice() {
        return avgPrice;
    }

    public void setAvgPrice(double avgPrice) {
        this.avgPrice = avgPrice;
    }

    public double getCommission() {
        return commission;
    }

    public void setCommission(double commission) {
        this.commission = commission;
    }

    public double getRealizedPnL() {
        return realizedPnL;
    }

    public void setRealizedPnL(double realizedPnL) {
        this.realizedPnL = realizedPnL;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

}
