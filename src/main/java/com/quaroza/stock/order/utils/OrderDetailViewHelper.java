/*
 * Fills a vertical LinearLayout with label/value rows that describe one order. A caller hands an
 * order and optional coupon data to a public updateView, which stores them in fields and runs the
 * private updateView. That method appends rows in a fixed order: direction or premium, then order
 * type, then type-specific quantity and price rows chosen by a switch, then amounts, bond
 * interest, structured-product terms, rebates, time in force, commissions, currency, payment
 * method and the TWAP/VWAP schedule. Every row passes through put2Table overloads that end in one
 * method, which inflates a row and adds it to rootView. The helper never clears rootView, so each
 * call appends a full new set of rows.
 */
package com.quaroza.stock.order.utils;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.stock.tiger.trade.data.omnibus.CouponOrderDetailData;
import base.stock.tiger.trade.data.omnibus.RebateDetail;
import base.stock.tiger.trade.model.TigerAccountModel;
import base.stock.tiger.trade.model.ElmeRioModel;
import base.stock.tools.LanguageUtil;
import base.stock.tools.NumberUtil;
import base.stock.tools.ResourceUtil;
import base.stock.tools.StringUtil;
import base.stock.tools.TimeUtil;
import base.stock.tools.view.TextViewUtil;

import com.quaroza.kernel.data.account.Account;
import com.quaroza.kernel.data.trade.FcnResp;
import com.quaroza.kernel.data.trade.Order;
import com.quaroza.kernel.data.trade.OrderTrailType;
import com.quaroza.kernel.data.trade.OrderType;
import com.quaroza.kernel.ui.StockDialogBaseBuilderKt;
import com.quaroza.stock.model.CommonPrefs;
import com.quaroza.stock.order.R;
import com.quaroza.stock.ui.drawable.PaddingLineDrawable;

public class OrderDetailViewHelper {
    private LinearLayout rootView;
    private LayoutInflater layoutInflater;
    /**
     * Set only by the public updateView, and read by every row builder. put2Table calls
     * order.isBetterPrice(), so this must be non-null before any row is added.
     */
    private Order order;
    private Account account;

    /**
     * May be null. Only the omnibus rebate row reads it.
     */
    private CouponOrderDetailData couponOrderDetailData;

    // 改价、改量展示时使用的账户类型
    private boolean isOmnibus = false;

    /**
     * The modify-column strings depend on isOmnibus, which is fixed here. With an account, it is
     * true for any account that is not IB. Without one, it is true unless TigerAccountModel
     * reports FD or ND in use. Example: account null and FD in use gives false.
     */
    public OrderDetailViewHelper(LinearLayout rootView, LayoutInflater layoutInflater, Account account) {
        this.layoutInflater = layoutInflater;
        this.rootView = rootView;
        this.account = account;
        if (account != null) {
            isOmnibus = !account.isIb();
        } else {
            isOmnibus = !TigerAccountModel.isUsingFdOrNd();
        }
    }

    /**
     * Adds a row with no explain icon, because explainContent is passed as null.
     */
    private void put2Table(Spannable key,
                           Drawable leftIcon,
                           Spannable value,
                           Spannable modifyValue,
                           boolean showBetterPrice) {
        put2Table(key, leftIcon, value, modifyValue, showBetterPrice, null);
    }

    /**
     * The overload that every other put2Table reaches. value shows the current figure and
     * modifyValue shows the pending change from a modify request, often "". Value text is bold
     * only when the UI language is English.
     */
    private void put2Table(Spannable key,
                           Drawable leftIcon,
                           Spannable value,
                           Spannable modifyValue,
                           boolean showBetterPrice,
                           Spannable explainContent) {
        // attachToRoot is false so the row gets layout params from rootView without being attached
        // yet. It is added exactly once, by addView at the end of this method.
        View view = layoutInflater.inflate(R.layout.table_item_order_detail_info, rootView, false);
        view.setBackground(new PaddingLineDrawable(view.getContext(),8));
        ((TextView) view.findViewById(R.id.text_detail_key)).setText(key);
        TextView valueTextView = (TextView) view.findViewById(R.id.text_detail_value);
        TextViewUtil.setTextBold(valueTextView, LanguageUtil.isEnglish());
        valueTextView.setText(value);
        valueTextView.setCompoundDrawablesWithIntrinsicBounds(leftIcon, null, null, null);
        ((TextView) view.findViewById(R.id.text_detail_value_modify)).setText(modifyValue);
        TextViewUtil.setTextBold(((TextView) view.findViewById(R.id.text_detail_value_modify)), LanguageUtil.isEnglish());
        // The badge needs both the caller's flag and the order's own better-price state. INVISIBLE
        // keeps the badge's space, so row widths do not shift between rows.
        view.findViewById(R.id.better_price).setVisibility(showBetterPrice && order.isBetterPrice() ?
                View.VISIBLE : View.INVISIBLE);

        view.findViewById(R.id.ic_explain).setVisibility(explainContent != null ? View.VISIBLE : View.INVISIBLE);
        // Passing null clears any click listener, so only rows that have explainContent open the
        // bottom sheet with a done button.
        view.findViewById(R.id.key_layout)
                .setOnClickListener(explainContent != null ? v ->
                        StockDialogBaseBuilderKt.commonBottomSheet( dialog -> {
                            dialog.setContent(explainContent);
                            dialog.setPositiveButton(R.string.mobile_comm_common_done,null);
                            // The builder block is a Kotlin function type called from Java, so it
                            // must return a value. Null is returned.
                            return null;
                        }).show(view.getContext()) : null);
        rootView.addView(view);
    }

    /**
     * The label is resolved from a string resource. The row has no icon, no better-price badge and
     * no explain text.
     */
    private void put2Table(int title_res,
                           Spannable value,
                           Spannable changedValue) {
        put2Table(new SpannableString(ResourceUtil.getString(title_res)), null, value, changedValue, false);
    }

    /**
     * Same as above, but the modify value arrives as plain text and is wrapped into a span.
     */
    private void put2Table(int title_res,
                           Spannable value,
                           String changedValue) {
        put2Table(new SpannableString(ResourceUtil.getString(title_res)), null, value, new SpannableString(changedValue), false);
    }

    /**
     * The only resource-label overload that forwards showBetterPrice. LMT uses it for the
     * average-price row.
     */
    private void put2Table(int title_res,
                           Spannable value,
                           String changedValue,
                           boolean showBetterPrice) {
        put2Table(new SpannableString(ResourceUtil.getString(title_res)), null, value, new SpannableString(changedValue), showBetterPrice);
    }

    /**
     * A form for plain strings. Both value and changedValue become spans in the String/Drawable
     * overload.
     */
    private void put2Table(int title_res,
                           String value,
                           String changedValue) {
        put2Table(ResourceUtil.getString(title_res), null, value, changedValue);
    }

    /**
     * Lets a row carry a left icon. The order-type rows use this to show the type icon.
     */
    private void put2Table(String key,
                           Drawable leftIcon,
                           String value,
                           String modifyValue) {
        put2Table(new SpannableString(key), leftIcon, new SpannableString(value), new SpannableString(modifyValue), false);
    }

    /**
     * needShowCommissionText picks between the order's commission text and a "--" placeholder. A
     * null order adds nothing at all.
     */
    private void updateView(boolean needShowCommissionText) {


        if (order == null)
            return;

        if (order.isMLEG()) {
            boolean isCredit;
            double fillPrice;
            // For a multi-leg order, an unfilled order that is not partially settled is judged by
            // its limit price; otherwise the average fill price is used.
            if ((order.getStatus() == null || !order.getStatus().isFilled()) && !order.isPartiallySettled()) { // 已成交或 partial settle 时展示均价
                fillPrice = order.getLimitPrice();
            } else {
                fillPrice = order.getAvgFillPrice();
            }
            // Only the sign of the chosen price matters, and zero counts as non-negative. Example:
            // unfilled, limit -1.20 gives isCredit false, which picks the credit label with
            // getDisplayColor(true).
            isCredit = fillPrice >= 0;

            put2Table(R.string.mobile_comm_common_premium,
                    StringUtil.getColorIntTextSpannable(
                            ResourceUtil.getString(isCredit ? R.string.mobile_comm_common_debit : R.string.mobile_comm_common_credit),
                            CommonPrefs.getDisplayColor(!isCredit)), "");
        } else {
            put2Table(R.string.common_trade_direction, order.getOrientation().getDisplayString(), "");
        }


        // Main and additional orders, and OCA legs, show the type icon. An OCA limit leg is
        // labelled with the stop-profit text instead of its own type. The remaining orders have no
        // icon, and TWAP/VWAP use the short type text.
        if (order.isMainOrder() || order.isAdditional()) {
            put2Table(ResourceUtil.getString(R.string.common_order_type),
                    OrderUtils.Companion.getOrderTypeIcon(order),
                    order.getTypeText(),
                    order.getModifyOrderType(isOmnibus)
            );
        } else if (order.isOca()) {
            put2Table(ResourceUtil.getString(R.string.common_order_type),
                    OrderUtils.Companion.getOrderTypeIcon(order),
                    order.isOcaLMT() ?
                            OrderType.STOP_PROFIT.text()
                            : order.getTypeText(),
                    order.getModifyOrderType(isOmnibus)
            );
        } else {
            String orderType = order.getTypeText();
            if (order.getType().isTWAP() || order.getType().isVWAP()) {
                orderType = order.getTypeShortText();
            }
            put2Table(R.string.common_order_type,
                    orderType,
                    order.getModifyOrderType(isOmnibus)
            );
        }
        // A structured-product limit order shows the underlying and the limit price only when the
        // response object is present.
        if (order.isNOTE() && order.getType() == OrderType.LMT) {
            FcnResp fcnResp = order.getFcnResp();
            if (fcnResp != null) {
                put2Table(R.string.mobile_comm_common_limit_underlying,
                        fcnResp.getUnderlying(), "");
                put2Table(R.string.mobile_comm_common_limit_price,
                        String.valueOf(fcnResp.getLimitPrice()), "");
            }
        }

        // Structured products and a null type skip the switch entirely. Any type not listed here
        // adds no quantity or price rows.
        if (order.getType() != null && !order.isNOTE()) {
            switch (order.getType()) {
                case MKT:
                case AM:
                    MKT();
                    break;
                case LMT:
                case AL:
                case LIMIT_GREY:
                    LMT();
                    break;
                case STP:
                    STP();
                    break;
                case STP_LMT:
                    STP_LMT();
                    break;
                case TRAIL:
                    TRAIL();
                    break;
                case TRAIL_PERCENT:
                    TRAIL_PERCENT();
                    break;
                case TRAIL_DIFF:
                    TRAIL_DIFF();
                    break;
                case VWAP:
                case TWAP:
                    // A null wapIsLimit is treated as market, so only an explicit true gives the
                    // limit rows.
                    Boolean wapIsLimit = order.getWapIsLimit();
                    if (wapIsLimit != null && wapIsLimit) {
                        LMT();
                    } else {
                        MKT();
                    }
                    break;
            }
        }
        // Structured products show currency here, before the applied amount. Other orders get
        // their currency row later, after the commission rows.
        if (order.isNOTE() && !TextUtils.isEmpty(order.getCurrency()))
            put2Table(R.string.mobile_comm_common_currency, order.getCurrency(),"");

        if (order.isNOTE()) {
            put2Table(R.string.mobile_comm_common_applied_amount, order.getTotalCashAmountString(),"");
        }

        // Depends on the global ElmeRioModel state, not on the account passed to the constructor.
        if ((ElmeRioModel.isUsingOmnibus() || ElmeRioModel.isUsingVirtual())) {
            put2Table(R.string.common_filled_amount_, order.getFilledCashAmountString(order.isMLEG()), "");
        }

        if (order.isBond()) {
            // Each of the three interest rows falls back to "--" when the bond response or that
            // string is missing.
            Spannable accruedInterestSpan = getStrengthText((order.getBondResp() != null && order.getBondResp().getCommissionedInterestString() != null )? order.getBondResp().getCommissionedInterestString() : "--");
            put2Table(R.string.mobile_comm_common_accrued_int_commi, accruedInterestSpan, "");
            Spannable accruedInterestFilledSpan = getStrengthText((order.getBondResp() != null && order.getBondResp().getFilledInterestString() != null ) ? order.getBondResp().getFilledInterestString() : "--");
            put2Table(R.string.mobile_comm_common_accrued_int_fill, accruedInterestFilledSpan, "");
            Spannable accruedInterestLeavesSpan = getStrengthText((order.getBondResp() != null && order.getBondResp().getLeavesInterestString() != null) ? order.getBondResp().getLeavesInterestString() : "--");
            // The pending-interest row is the only row that carries an explain caption, shown when
            // its label is tapped.
            put2Table(new SpannableString(ResourceUtil.getString(R.string.mobile_comm_common_accrued_int_pend)), null, accruedInterestLeavesSpan, new SpannableString(""),false,
                    new SpannableString(ResourceUtil.getString(R.string.mobile_comm_common_order_detail_bond_ai_caption)));
        }

        // 结构化产品（NOTE）的详情展示
        if (order.isNOTE()) {
            // Each term falls back to an empty value when the response or the field is missing.
            // FCN shows coupon and strike, ELN shows strike only, and shark fin shows rebate and
            // barrier ratios.
            if (order.isFCN()) {
                put2Table(R.string.mobile_comm_common_coupon_notes, (order.getFcnResp() != null) && order.getFcnResp().getCouponPercent() != null ? order.getFcnResp().getCouponPercent() : "", "");
            }
            if (order.isFCN() || order.isEln()) {
                put2Table(R.string.mobile_comm_common_strike, (order.getFcnResp() != null) && order.getFcnResp().getStrikePercent()!= null? order.getFcnResp().getStrikePercent(): "", "");
            }
            if (order.isSharkFin()) {
                put2Table(R.string.mobile_comm_common_ko_coupon, (order.getFcnResp() != null) && order.getFcnResp().getCashRebate()!= null? order.getFcnResp().getCashRebate(): "", "");
                put2Table(R.string.mobile_comm_common_upper_barrier_ratio, (order.getFcnResp() != null) && order.getFcnResp().getUpperBarrierRatio()!= null? order.getFcnResp().getUpperBarrierRatio(): "", "");
                put2Table(R.string.mobile_comm_common_lower_barrier_ratio, (order.getFcnResp() != null) && order.getFcnResp().getLowerBarrierRatio()!= null? order.getFcnResp().getLowerBarrierRatio(): "", "");
            }
        }
        // The rebate row comes from one of two sources. Omnibus reads coupon data and needs
        // isRebated(). Otherwise the order's own discount is used, once the voucher step is
        // finished and the amount is above zero.
        if (ElmeRioModel.isUsingOmnibus()) {
            // 显示返现
            RebateDetail rebateDetail = couponOrderDetailData != null ? couponOrderDetailData.getOrderRebate() : null;
            if (rebateDetail != null && rebateDetail.isRebated()) {
                put2Table(R.string.common_stock_voucher_rebates,  NumberUtil.doubleToString(rebateDetail.getAmount()), "");
            }
        } else {

            if (order.isVoucherDiscountFinish() && order.getOrderDiscountAmount() > 0) {
                put2Table(R.string.common_stock_voucher_rebates, NumberUtil.doubleToString(order.getOrderDiscountAmount()), "");
            }
        }
        if (!order.isNOTE()) {
            // FD/ND setups show the validity period string; others show the time-in-force string.
            if (ElmeRioModel.isUsingFdOrNd()) {
                put2Table(R.string.common_time_in_force, order.getValidTimeString(),"");
            } else {
                put2Table(R.string.common_time_in_force, order.getTimeInForceString(),"");
            }
        }
        // Trading hours are shown only for US stocks.
        if (order.isUs() && order.isStock()) {
            put2Table(R.string.mobile_comm_common_trading_hours, order.getTradingHourString(),"");
        }

        // This tests account.isOmnibus() or the global omnibus state, not the isOmnibus field.
        // Commission rows appear only when the account given is non-omnibus, or when no account is
        // given and the global state is non-omnibus. Example: an omnibus account hides both
        // commission rows.
        boolean needHideCommission = !((account != null && !account.isOmnibus()) || (account == null && !TigerAccountModel.isUsingOmnibus()));
        if (!needHideCommission) {
            if (needShowCommissionText) {
                put2Table(R.string.common_commissions, order.getCommissionText(),"");
            }  else {
                put2Table(R.string.common_commissions, "--","");
            }
        }
        // The discount row also requires commissions to be visible, so it never appears without
        // the commission row above it.
        if (order.isCommissionWaived()
                && order.getCommissionDiscountAmount() > 0
                && !needHideCommission)
            put2Table(R.string.common_commissionfree_discount, NumberUtil.doubleToString(order.getCommissionDiscountAmount()),"");

        // 非 NOTE 订单展示币种
        if (!order.isNOTE() && !TextUtils.isEmpty(order.getCurrency()))
            put2Table(R.string.mobile_comm_common_currency, order.getCurrency(),"");

        // 零股单展示回款方式（Bank card / Prime account）
        if (order.isStockRI()) {
            put2Table(R.string.mobile_comm_common_payment_method, ResourceUtil.getString(order.isBankCardPayment()? R.string.mobile_comm_common_bank_account : R.string.mobile_comm_common_prime_account),"");
        }

        // Runs last, so the schedule rows always sit at the end of the table.
        addWapItems();
    }

    /**
     * Label text is the tracking spread. Quantity is the only row here with a modify column.
     */
    private void TRAIL_DIFF() {
        put2Table(R.string.common_commissioned_quantity,
                order.getTotalQuantityWithUnit(), order.getModifyQuantityString(isOmnibus));
        put2Table(R.string.common_filled_1,
                order.getFilledQuantityWithUnit(),"");
        put2Table(R.string.common_tracking_spread,
                getStrengthText(order.getTrailText()),"");
        put2Table(R.string.common_average_filled_price,
                getStrengthText(order.getAvgFillPriceString(order.isMLEG())),"");
    }

    /**
     * Same rows as TRAIL_DIFF, but the trail row uses the trailing label.
     */
    private void TRAIL_PERCENT() {
        put2Table(R.string.common_commissioned_quantity,
                order.getTotalQuantityWithUnit(), order.getModifyQuantityString(isOmnibus));
        put2Table(R.string.common_filled_1,
                order.getFilledQuantityWithUnit(),"");
        put2Table(R.string.common_trailing_,
                getStrengthText(order.getTrailText()),"");
        put2Table(R.string.common_average_filled_price,
                getStrengthText(order.getAvgFillPriceString(order.isMLEG())),"");
    }

    private void TRAIL() {
        put2Table(R.string.common_commissioned_quantity,
                order.getTotalQuantityWithUnit(), order.getModifyQuantityString(isOmnibus));
        put2Table(R.string.common_filled_1,
                order.getFilledQuantityWithUnit(),"");
        // The trail label follows the trail type: AMOUNT shows the spread label, and any other
        // value, null included, shows the trailing label.
        if (order.getTrailType() == OrderTrailType.AMOUNT) {
            put2Table(R.string.common_tracking_spread,
                    getStrengthText(order.getTrailText()),"");
        } else {
            put2Table(R.string.common_trailing_,
                    getStrengthText(order.getTrailText()),"");
        }
        put2Table(R.string.common_average_filled_price,
                getStrengthText(order.getAvgFillPriceString(order.isMLEG())), "");
    }

    /**
     * Both the stop price and the limit price carry modify columns. The estimated total price row
     * comes last.
     */
    private void STP_LMT() {
        put2Table(R.string.common_commissioned_quantity,
                order.getTotalQuantityWithUnit(), order.getModifyQuantityString(isOmnibus));
        put2Table(R.string.common_filled_1,
                order.getFilledQuantityWithUnit(),"");
        put2Table(R.string.common_stoploss_price,
                getStrengthText(order.getStopPriceText(order.isMLEG())),
                order.getModifyStopPriceString(isOmnibus));
        put2Table(R.string.common_average_filled_price,
                getStrengthText(order.getAvgFillPriceString(order.isMLEG())), "");
        put2Table(R.string.mobile_comm_common_lmt,
                getStrengthText(order.getLimitPriceString(order.isMLEG())),
                order.getModifyLimitPriceString(isOmnibus));
        // 加入total price
        put2Table(R.string.common_total_price_estimated,
                getStrengthText(order.getTotalPriceString()),
                "");
    }


    /**
     * Same as STP_LMT without the limit and total rows.
     */
    private void STP() {
        put2Table(R.string.common_commissioned_quantity,
                order.getTotalQuantityWithUnit(), order.getModifyQuantityString(isOmnibus));
        put2Table(R.string.common_filled_1,
                order.getFilledQuantityWithUnit(),"");
        put2Table(R.string.common_stoploss_price,
                getStrengthText(order.getStopPriceText(order.isMLEG())),
                order.getModifyStopPriceString(isOmnibus));
        put2Table(R.string.common_average_filled_price,
                getStrengthText(order.getAvgFillPriceString(order.isMLEG())), "");
    }

    private void LMT() {
        // Bonds use nominal-value labels for the commissioned and filled rows. The values
        // themselves come from the same quantity getters.
        put2Table(order.isBond() ? R.string.mobile_comm_common_comm_nv : R.string.common_commissioned_quantity,
                order.getTotalQuantityWithUnit(), order.getModifyQuantityString(isOmnibus));
        put2Table(order.isBond() ? R.string.mobile_comm_common_filled_nv : R.string.common_filled_1,
                order.getFilledQuantityWithUnit(),"");

        // This check matters only for direct callers, since updateView never sends structured
        // products through the switch.
        if (!order.isNOTE()) {
            put2Table(R.string.mobile_comm_common_lmt,
                    getStrengthText(order.getLimitPriceString(order.isMLEG())),
                    order.getModifyLimitPriceString(isOmnibus));
        }
        // The better-price badge is allowed only for single-leg orders.
        put2Table(R.string.common_average_filled_price,
                getStrengthText(order.getAvgFillPriceString(order.isMLEG())), "",!order.isMLEG());
    }

    private void addWapItems() {
        if ((order.getType() != null) && (order.getType().isTWAP() || order.getType().isVWAP())) {
            if (order.getWapStarTime() != null) {
                // Times are formatted in the order region's time zone, and that zone's
                // abbreviation is appended after a space. A missing start or end time skips its
                // row.
                String startTime = TimeUtil.toFullTime(order.getWapStarTime(),
                        TimeUtil.getTimeZoneByRegion(order.getRegion())) + " " + TimeUtil.TIME_ZONE_ABBREVIATIONS.get(TimeUtil.getTimeZoneByRegion(order.getRegion()));
                put2Table(R.string.mobile_comm_common_start_time,
                        startTime, "");
            }

            if (order.getWapEndTime() != null) {
                String endTime = TimeUtil.toFullTime(order.getWapEndTime(),
                        TimeUtil.getTimeZoneByRegion(order.getRegion())) + " " + TimeUtil.TIME_ZONE_ABBREVIATIONS.get(TimeUtil.getTimeZoneByRegion(order.getRegion()));
                put2Table(R.string.mobile_comm_common_end_time,
                        endTime, "");
            }

            if (order.getType().isVWAP()) {
                // The rate is scaled by 100 and truncated by the int cast. Example: 0.257 becomes
                // "25".
                if (order.getVwapParticipationRate() != null) {
                    put2Table(R.string.mobile_comm_common_max_vol_ratio,
                            String.valueOf((int) (order.getVwapParticipationRate() * 100)), "");
                }
            }
        }
    }

    private void MKT() {
        // Amount-based orders show the cash amount and its modify value instead of quantity. They
        // also skip the commissioned-price row.
        if (order.isMonetaryOrder()) {
            put2Table(R.string.common_discretionary_order_amount,
                    order.getTotalCashAmountString(), order.getModifyCashAmountString(isOmnibus));
        } else {
            put2Table(order.isBond() ? R.string.mobile_comm_common_comm_nv : R.string.common_commissioned_quantity,
                    order.getTotalQuantityWithUnit(), order.getModifyQuantityString(isOmnibus));
        }
        put2Table(order.isBond() ? R.string.mobile_comm_common_filled_nv : R.string.common_filled_1,
                order.getFilledQuantityWithUnit(),"");

        // 按金额下单且订单已结束时，显示退回的金额
        if (order.isMonetaryOrder() && order.isComplete()) {
            put2Table(R.string.common_refund_amount, order.getRefundCashAmountString(), "");
        }

        if (!order.isMonetaryOrder()) {
            // Market orders have no commissioned price, so the value is "--" while the modify
            // column can still show a new price.
            put2Table(R.string.common_commissioned_price,
                    "--", order.getModifyPriceString(isOmnibus));
        }
        put2Table(R.string.common_average_filled_price,
                getStrengthText(order.getAvgFillPriceString(order.isMLEG())), "");
    }

    /**
     * Colours the value with the colorB1 theme attribute, resolved against rootView's context.
     */
    private Spannable getStrengthText(String value) {
        return StringUtil.getColorTextSpannable(value,
                ResourceUtil.getColorRes(rootView.getContext(), R.attr.colorB1));
    }

    /**
     * Defaults to showing the real commission text.
     */
    public void updateView(Order order, CouponOrderDetailData cpData) {
        updateView(order, cpData, true);
    }

    /**
     * The order is stored before rendering because row builders read it from the field. A null
     * order adds no rows.
     */
    public void updateView(Order order, CouponOrderDetailData cpData, boolean needShowCommissionText) {
        this.order = order;
        this.couponOrderDetailData = cpData;
        updateView(needShowCommissionText);
    }
}
