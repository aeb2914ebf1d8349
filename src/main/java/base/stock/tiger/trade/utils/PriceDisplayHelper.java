/*
 * Builds display strings for trade screens: order totals with their currency, and margin,
 * liquidity and commission figures taken from a CheckOrderResult. Order totals come from the
 * order's own price or, when loss is ignored, from shares times latest price. Orders priced in GBX
 * are converted to GBP through ExchangeModel. The CheckOrderResult figures are all formatted
 * through one private helper, or through signed formatting for the margin change.
 */
package base.stock.tiger.trade.utils;

import android.text.TextUtils;

import base.stock.data.Currency;
import base.stock.tiger.trade.data.CheckOrderResult;
import base.stock.tiger.trade.model.ExchangeModel;
import base.stock.tools.NumberUtil;

import com.quaroza.kernel.data.ContractInfo;
import com.quaroza.kernel.data.trade.Order;

public class PriceDisplayHelper {

    /**
     * 计算出订单总额，英股GBX价格转换为GBP显示
     */
    public static String getTotalPriceTextInMainCurrency(Order order) {
       return getTotalPriceTextInMainCurrency(order, false);
    }

    /**
     * 计算出订单总额，英股GBX价格转换为GBP显示
     */
    public static String getTotalPriceTextInMainCurrency(Order order, boolean ignoreLossAmount) {
        return getTotalPriceTextInMainCurrency(order, ignoreLossAmount, null);
    }

    /**
     * 计算出订单总额，英股GBX价格转换为GBP显示
     */
    public static String getTotalPriceTextInMainCurrency(Order order, boolean ignoreLossAmount, ContractInfo info) {
        // The currency derived from the order's region is only a fallback; a non-empty currency on
        // the order takes precedence.
        String currency = ExchangeModel.getCurrencyUnit(order.getRegion());
        if (!TextUtils.isEmpty(order.getCurrency())) {
            currency = order.getCurrency();
        }

        double totalPrice = order.getTotalPrice(info);
        // When ignoring loss, the total is recomputed as shares times latest price, replacing the
        // info-based total.
        if (ignoreLossAmount) {
            totalPrice = order.getTotalShares() * order.getLatestPrice();
        }
        // The GBP conversion applies only when the order is a UK order and its currency matches
        // GBX; otherwise the total is shown in its own currency unchanged.
        if (order.isUk() && Currency.GBX.isSameName(currency)) { // 英股价格如果是GBX，转换成GBP
            return ExchangeModel.valueToStringWithCurrency(
                    ExchangeModel.exchange(totalPrice, currency, Currency.GBP.getName()), Currency.GBP.getName());
        }
        return ExchangeModel.valueToStringWithCurrency(totalPrice, currency);
    }
    
    public static String getUkTotalPriceText(Order order) {
        return getUkTotalPriceText(order, false);
    }
    
    /**
     * Returns the total in the order currency, or in GBP when the order is in GBX. It then appends
     * the same original amount converted to the main currency in parentheses, in the form "amount
     * CUR(amount MAIN)".
     */
    public static String getUkTotalPriceText(Order order, boolean ignoreLossAmount) {
        double totalPriceOrigin = order.getTotalPrice(); // 委托时候的钱，
        if (ignoreLossAmount) {
            totalPriceOrigin = order.getTotalShares() * order.getLatestPrice();          
        }        
        String totalPriceStr = NumberUtil.formatPrice(totalPriceOrigin) + " " + order.getCurrency();
        
        if (Currency.GBX.isSameName(order.getCurrency())) { // 英股价格换算成英镑
            double totalGbp = ExchangeModel.exchange(totalPriceOrigin, order.getCurrency(), Currency.GBP.getName());
            totalPriceStr = NumberUtil.formatPrice(totalGbp) + " " + Currency.GBP.getName();
        }
        String mainCurrency = ExchangeModel.getMainCurrency();
        // Converts from totalPriceOrigin in the order's currency, not from the GBP figure, so the
        // bracketed value does not depend on the GBX step.
        totalPriceStr = totalPriceStr + "(" + NumberUtil.formatPrice(ExchangeModel.exchange(totalPriceOrigin, order.getCurrency(), mainCurrency)) + " " + mainCurrency + ")";
        return totalPriceStr;
    }

    /**
     * 组合信用额度
     */
    public static String getEquityWithLoanText(CheckOrderResult result) {
        return valueToStringWithCurrency(result.getEquityWithLoan());
    }

    /**
     * 下单后使用
     * @param isMinMd 是否是min模式
     */
    public static String getMarginAfterOrderText(CheckOrderResult result, boolean isMinMd) {
        return valueToStringWithCurrency(result.getMarginAfterOrder(isMinMd));
    }

    /**
     * 订单冻结使用
     * @param isMinMd 是否是min模式
     */
    public static String getOrderMarginChangeText(CheckOrderResult result, boolean isMinMd) {
        // Uses signed formatting with no currency handling, unlike the other CheckOrderResult
        // texts.
        return NumberUtil.formatPriceWithSign(result.getOrderMargin(isMinMd));
    }

    /**
     * 组合清算
     */
    public static String getExcessLiquidityText(CheckOrderResult result) {
        return valueToStringWithCurrency(result.getExcessLiquidity());
    }

    /**
     * 风险参考
     */
    public static String getOvernightLiquidationText(CheckOrderResult result) {
        return valueToStringWithCurrency(result.getOvernightLiquidation());
    }

    /**
     * U股：组合保证金
     * HK股：可用现金
     */
    public static String getAvailableEEText(CheckOrderResult result) {
        return valueToStringWithCurrency(result.getAvailableEE());
    }

    /**
     * 预估手续费
     */
    public static String getOrderCommissionText(CheckOrderResult result) {
        // A valid fixed commission wins. Otherwise, equal min and max (compared as exact doubles)
        // show one value, and different ones show "min-max".
        if (result.isFixedCommissionValid()) {
            return valueToStringWithCurrency(result.getCommission());
        } else {
            if (result.getMinCommission() == result.getMaxCommission()) {
                return valueToStringWithCurrency(result.getMinCommission());
            } else {
                return valueToStringWithCurrency(result.getMinCommission()) + "-" +
                        valueToStringWithCurrency(result.getMaxCommission());
            }
        }
    }

    /**
     * Despite its name, it adds no currency code; it only passes the value to
     * NumberUtil.formatNumber with true.
     */
    private static String valueToStringWithCurrency(double value) {
        return NumberUtil.formatNumber(value, true);
    }

}
