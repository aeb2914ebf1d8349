/*
 * Holds one account transfer record parsed from JSON by GsonHelper.fromJsonUnderScore and turns
 * its raw fields into display values. getDate and getTime split the single statusUpdateTime
 * string. getStatus and getStatusColor map the status word, compared after lowercasing, to a
 * localized label and a color. Both switches share the four status constants, so adding a state
 * means extending both.
 */
package base.stock.tiger.trade.data;

import android.text.TextUtils;

import base.stock.tiger.trade.R;
import base.stock.tools.GsonHelper;
import base.stock.tools.ResourceUtil;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class AccountTransfer {
    /**
     * TypeToken keeps the generic List<AccountTransfer> type that erasure would otherwise lose, so
     * Gson can build the list elements.
     */
    private final static Type LIST_TYPE = new TypeToken<List<AccountTransfer>>() {
    }.getType();

    private static final String ACCEPTED = "accepted";
    private static final String PROCESSED = "processed";
    private static final String FAILED = "failed";
    private static final String PENDING = "pending";

    /**
     * These package-private string fields are filled by Gson through reflection, not through the
     * setters below.
     */
    String acctAtBroker; // 转账账户
    String brokerName;//转账券商
    String statusUpdateTime; //转账时间
    String statusAtTiger; // 转账状态

    public String getAcctAtBroker() {
        return acctAtBroker;
    }

    public void setAcctAtBroker(String acctAtBroker) {
        this.acctAtBroker = acctAtBroker;
    }

    public String getBrokerName() {
        return brokerName;
    }

    public void setBrokerName(String brokerName) {
        this.brokerName = brokerName;
    }

    public String getStatusUpdateTime() {
        return statusUpdateTime;
    }

    public void setStatusUpdateTime(String statusUpdateTime) {
        this.statusUpdateTime = statusUpdateTime;
    }

    public String getStatusAtTiger() {
        return statusAtTiger;
    }

    public void setStatusAtTiger(String statusAtTiger) {
        this.statusAtTiger = statusAtTiger;
    }

    /**
     * Returns the same value as getAcctAtBroker.
     */
    public String getAccountName() {
        return acctAtBroker;
    }

    public String getDate() {

        if (TextUtils.isEmpty(statusUpdateTime)) return null;
        // The first space-separated token is the date part. "A B" gives "A", a value without
        // spaces gives the whole string, and a leading space gives an empty string.
        String[] ss = statusUpdateTime.split(" ");
        if (ss.length > 0) return ss[0];
        return null;
    }

    public String getTime() {

        if (TextUtils.isEmpty(statusUpdateTime)) return null;

        // Only the second token is returned, so "A B C" gives "B" and a value without a space
        // gives null.
        String[] ss = statusUpdateTime.split(" ");
        if (ss.length > 1) return ss[1];
        return null;
    }

    /**
     * Tiger转账状态：Pending/Accepted/Processed/Failed
     */
    public String getStatus() {
        if (null != statusAtTiger) {
            // Lowercasing lets "Processed" and "PROCESSED" both match. A null status or any other
            // word skips the switch and yields null.
            switch (statusAtTiger.toLowerCase()) {
                case ACCEPTED:
                    return ResourceUtil.getString(R.string.common_account_transfer_in_progress);
                case PENDING:
                    return ResourceUtil.getString(R.string.common_reviewing);
                case PROCESSED:
                    return ResourceUtil.getString(R.string.common_account_transfer_succeeded);
                case FAILED:
                    return ResourceUtil.getString(R.string.common_account_transfer_failed);
            }
        }
        return null;
    }

    public static List<AccountTransfer> listFromJson(String json) {
        return GsonHelper.fromJsonUnderScore(json, LIST_TYPE);
    }

    public static String listToJson(JsonElement json) {
        return GsonHelper.toJson(json);
    }

    /**
     * Tiger转账状态：Pending/Accepted/Processed/Failed
     */
    public int getStatusColor() {
        if (null != statusAtTiger) {
            switch (statusAtTiger.toLowerCase()) {
                case ACCEPTED:
                    return ResourceUtil.getColor(R.color.account_transfer_accepted);
                case PENDING:
                    return ResourceUtil.getColor(R.color.account_transfer_pending);
                case PROCESSED:
                    return ResourceUtil.getColor(R.color.account_transfer_processed);
                case FAILED:
                    return ResourceUtil.getColor(R.color.account_transfer_error);
            }
        }
        // Null or unrecognised statuses fall back to grey_8 here, unlike getStatus, which returns
        // null.
        return ResourceUtil.getColor(R.color.grey_8);
    }
}
