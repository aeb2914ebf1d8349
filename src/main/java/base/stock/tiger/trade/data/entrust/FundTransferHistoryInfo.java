/*
 * Parses one transfer, or a list of them, from JSON and formats it for display. Amounts go through
 * NumberUtil.formatNumber with the currency appended, the id is turned into text, and both
 * epoch-millisecond times go through TimeUtil.toFullTime.
 */
package base.stock.tiger.trade.data.entrust;

import base.stock.tools.GsonHelper;
import base.stock.tools.NumberUtil;
import base.stock.tools.TimeUtil;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

/**
 * A transfer of funds between the user's account and the advisor (entrust) account. Times are
 * epoch milliseconds.
 */
public class FundTransferHistoryInfo implements Serializable {

    long id;
    String fromAccountId;
    String toAccountId;
    double amount;
    String currency;
    String statusDesc;
    long createdTime;
    long updatedTime;

    public static FundTransferHistoryInfo parseFrom(String json) {
        return GsonHelper.fromJson(json, FundTransferHistoryInfo.class);
    }

    public static List<FundTransferHistoryInfo> parseListFrom(String json) {
        return GsonHelper.fromJson(json, new TypeToken<List<FundTransferHistoryInfo>>(){}.getType());
    }

    public long getId() {
        return id;
    }

    /**
     * Uses String.valueOf with no grouping, so id 12345 is shown as "12345".
     */
    public String getIdText() {
        return String.valueOf(id);
    }

    public String getFromAccountId() {
        return fromAccountId;
    }

    public String getToAccountId() {
        return toAccountId;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public String getFormattedAmount() {
        return NumberUtil.formatNumber(amount, true);
    }

    public String getFormattedAmountWithCurrency() {
        // A null currency becomes an empty string, but the separating space is still appended, so
        // the text then ends in a space.
        return getFormattedAmount() + " " + (currency == null ? "" : currency);
    }

    public String getCreatedTimeText() {
        // A time of 0, as a missing field leaves it, is still formatted rather than hidden.
        return TimeUtil.toFullTime(createdTime);
    }

    public String getUpdatedTimeText() {
        return TimeUtil.toFullTime(updatedTime);
    }
}
