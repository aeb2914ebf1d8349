package base.stock.tiger.trade.data.entrust;

import base.stock.tools.GsonHelper;
import base.stock.tools.NumberUtil;

import java.io.Serializable;

/** What a transfer into the advisor account will do, shown before the user confirms it. */
public class FundTransferPreviewInfo implements Serializable {

    String ownerName;
    String type;
    double amount;
    String currency;

    public static FundTransferPreviewInfo parseFrom(String json) {
        return GsonHelper.fromJson(json, FundTransferPreviewInfo.class);
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getType() {
        return type;
    }

    public String getFormattedAmountWithCurrency() {
        return NumberUtil.formatNumber(amount, true) + " " + (currency == null ? "" : currency);
    }
}
