/*
 * Pairs a source and a target currency for a conversion and builds the texts shown for it, from a
 * plain label to a confirmation with formatted amounts. Pairs come from Currency constants, from
 * codes resolved through Currency.getCurrencyByName (where unknown codes become Currency.NULL), or
 * from an order symbol of the form "SRC.DST". Equality and hashing go by currency codes ignoring
 * case, so pairs built from different instances still match in sets and maps.
 */
package base.stock.data;

import android.text.TextUtils;

import base.stock.R;
import base.stock.tools.NumberUtil;
import base.stock.tools.ResourceUtil;

import com.google.gson.annotations.SerializedName;

import java.math.RoundingMode;
import java.util.Locale;

/**
 * 兑换类型
 */

public class ExchangeType implements Cloneable {

    public ExchangeType(Currency srcCurrency, Currency dstCurrency) {
        this.srcCurrency = srcCurrency;
        this.dstCurrency = dstCurrency;
    }

    /**
     * Unknown codes do not fail here; they leave Currency.NULL in place, whose labels are empty.
     */
    public ExchangeType(String srcCurrencyName, String dstCurrencyName) {
        this.srcCurrency = Currency.getCurrencyByName(srcCurrencyName);
        this.dstCurrency = Currency.getCurrencyByName(dstCurrencyName);
    }

    /**
     * Gson reads and writes the two currencies under these JSON keys.
     */
    @SerializedName("sourceCurrency")
    private Currency srcCurrency;
    @SerializedName("targetCurrency")
    private Currency dstCurrency;

    public String getName() {
        return getSrcCurrency().getDetailName() + ResourceUtil.getString(R.string.common_exchange_3) + getDstCurrency().getDetailName();
    }

    public String getConfirmText() {
        return ResourceUtil.getString(R.string.common_s_s, getSrcCurrencyDetail(), getDstCurrencyDetail());
    }

    /**
     * The target amount is formatted with FLOOR rounding, so the amount shown as received is never
     * rounded up.
     */
    public String getAmountConfirmText(double srcAmount, double dstAmount) {
        return ResourceUtil.getString(R.string.common_s_s, NumberUtil.formatNumber(srcAmount, true) + getSrcCurrencyDetail(), NumberUtil.formatNumber(dstAmount, true, RoundingMode.FLOOR) + getDstCurrencyDetail());
    }

    public Currency getSrcCurrency() {
        return srcCurrency;
    }

    public Currency getDstCurrency() {
        return dstCurrency;
    }

    public String getSrcExchangeType() {
        return srcCurrency.getName();
    }

    public String getDstExchangeType() {
        return dstCurrency.getName();
    }

    /**
     * This is an identity check: only the shared CNH constant gets the conversion label, and any
     * other instance falls back to its short label.
     */
    public String getSrcCurrencyDetail() {
        if (getSrcCurrency() == Currency.CNH) {
            return ResourceUtil.getString(R.string.common_cnh_convert);
        }
        return getSrcCurrency().getDetailName();
    }

    public String getDstCurrencyDetail() {
        if (getDstCurrency() == Currency.CNH) {
            return ResourceUtil.getString(R.string.common_cnh_convert);
        }
        return getDstCurrency().getDetailName();
    }

    public String getSrcCurrencyName() {
        return getSrcCurrency().getName();
    }

    public String getDstCurrencyName() {
        return getDstCurrency().getName();
    }

    @Override
    public boolean equals(Object obj) {
        // For null or a non-ExchangeType, Object.equals gives false.
        if (obj == null || !(obj instanceof ExchangeType)) {
            return super.equals(obj);
        } else {
            return getSrcCurrency().isSameName(((ExchangeType) obj).getSrcCurrency()) && getDstCurrency().isSameName(((ExchangeType) obj).getDstCurrency());
        }
    }

    @Override
    public int hashCode() {
        // equals compares currency names ignoring case, so the names are hashed in one case.
        return (getSrcCurrency().name + getDstCurrency().name).toUpperCase(Locale.ROOT).hashCode();
    }

    /**
     * Splits on a literal dot: "USD.HKD" gives USD to HKD, and "CNY.USD" resolves CNY through the
     * CNH alias. Anything other than exactly two known codes returns null, such as "USD.XYZ",
     * "USD" or "A.B.C".
     */
    public static ExchangeType fromOrderSymbol(String symbol) {
        if (!TextUtils.isEmpty(symbol)) {
            String[] currencyArray = symbol.split("\\" + ".");
            if (currencyArray != null && currencyArray.length == 2) {
                Currency srcCurrency = Currency.getCurrencyByName(currencyArray[0]);
                Currency dstCurrency = Currency.getCurrencyByName(currencyArray[1]);
                if (srcCurrency != null && srcCurrency != Currency.NULL && dstCurrency != null && dstCurrency != Currency.NULL) {
                    return new ExchangeType(srcCurrency, dstCurrency);
                }
            }
        }
        return null;
    }
}
