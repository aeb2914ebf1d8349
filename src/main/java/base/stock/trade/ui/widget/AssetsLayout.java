/*
 * Shows an account's asset summary in a collapsible panel: a total-equity headline over a row of
 * three labels and a row of three values. updateView picks bindFutureAsset or bindStockAsset from
 * the isFut flag, and each reads fresh asset data from ElmeRioDataModel and sets the texts,
 * colors, icons and click handlers of the right column. Clicks go through onClick to a currency
 * dropdown, warning dialogs or the risk screen. Dialog and dropdown callbacks change preferences
 * or notice flags and then call updateView, so the panel is rebuilt from the new state. The
 * expanded state is kept in TradePrefs, and toggling it is reported to an optional listener and
 * broadcast as an event.
 */
package base.stock.trade.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.stock.consts.AppBehaviorCons;
import base.stock.consts.Event;
import base.stock.data.Currency;
import base.stock.data.SegType;
import base.stock.data.config.ColorConfigs;
import base.stock.tiger.trade.TradePrefs;
import base.stock.tiger.trade.data.IAsset;
import base.stock.tiger.trade.data.omnibus.AccountRisk;
import base.stock.tiger.trade.data.omnibus.OmnibusAsset;
import base.stock.tiger.trade.model.AssetModel;
import base.stock.tiger.trade.model.TigerAccountModel;
import base.stock.tiger.trade.model.ElmeRioDataModel;
import base.stock.tiger.trade.model.ElmeRioModel;
import base.stock.tools.NumberUtil;
import base.stock.tools.ResourceUtil;
import base.stock.tools.component.BroadcastUtil;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.view.ChoiceDialogUtil;
import base.stock.tools.view.ViewUtil;
import base.stock.trade.ui.R;
import base.stock.trade.utils.TradeUiUtils;

import com.quaroza.kernel.utils.TrackUtils;
import com.quaroza.stock.navigation.ITradeNavigations;
import com.quaroza.stock.ui.dialogs.AssetExchangeWindow;

import java.math.RoundingMode;
import java.util.ArrayList;

import kotlin.Unit;

public class AssetsLayout extends LinearLayout implements View.OnClickListener {
    /**
     * Notice icons by warning level: level 0 maps to 0 (no drawable), level 1 to the muted icon
     * and level 2 to the serious one.
     */
    private static int stats[] = {
            0,
            R.drawable.ic_alert_ignore,
            R.drawable.ic_alert_serious,
    };
    TextView textKeyLeft, textValueLeft, textKeyRight, textValueRight;
    TextView textValueTotal, textKeyMiddle, textValueMiddle, textKeyTotal;
    ImageView expandable, totalRisk, warningIcon, triangleRight;
    /**
     * Chooses futures or securities binding in updateView and the segment used by the dialogs and
     * risk screen. It is false until setFut is called, so the securities view is the default.
     */
    boolean isFut = false;

    /**
     * The label row and the value row; both are hidden when the panel is collapsed.
     */
    View layoutKey, layoutValue;
    OnExpandedListener onExpandedListener = null;

    /**
     * Created on the first tap of the total label and reused after that.
     */
    private AssetExchangeWindow assetExchangeWindow;

    /**
     * Levels outside the table fall back to index 0, so for example level 5 or -1 returns 0.
     * Callers treat a 0 result as "hide the icon".
     */
    private static int getNoticeDrawableByLevel(int level) {
        return stats[(level < 0 || level >= stats.length) ? 0 : level];
    }

    public void setOnExpandedListener(OnExpandedListener onExpandedListener) {
        this.onExpandedListener = onExpandedListener;
    }

    public void setFut(boolean fut) {
        isFut = fut;
    }

    public AssetsLayout(Context context) {
        this(context, null);
    }

    public AssetsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AssetsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public AssetsLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * The virtual-account mode inflates its own layout, but every id looked up below is expected
     * in both layouts. The right-column views are wired for clicks only in the bind methods,
     * because whether they are clickable depends on the account type. The collapse state is
     * restored from preferences before any data is bound.
     */
    private void init(Context context) {
        if(ElmeRioModel.isUsingVirtual()) {
            LayoutInflater.from(context).inflate(R.layout.widget_assets_virtual, this);
        } else {
            LayoutInflater.from(context).inflate(R.layout.widget_assets, this);
        }
        layoutKey = findViewById(R.id.layout_asset_key);
        layoutValue = findViewById(R.id.layout_asset_value);

        expandable = findViewById(R.id.image_asset_expand_collapse);
        //------------------total equities
        textValueTotal = findViewById(R.id.text_asset_total);
        textKeyTotal = findViewById(R.id.text_asset_key_total);
        totalRisk = findViewById(R.id.asset_risk_notice);
        //------------------first row
        textKeyLeft = findViewById(R.id.text_asset_key_left);
        textKeyMiddle = findViewById(R.id.text_asset_key_middle);
        textKeyRight = findViewById(R.id.text_asset_key_right);
        //------------------second row
        textValueLeft = findViewById(R.id.text_assets_value_left);
        textValueMiddle = findViewById(R.id.text_assets_value_middle);
        textValueRight = findViewById(R.id.text_assets_value_right);

        warningIcon = findViewById(R.id.img_account_risk_very_dangerous);
        triangleRight = findViewById(R.id.img_account_risk_triangle);

        textKeyTotal.setOnClickListener(this);
        totalRisk.setOnClickListener(this);

        textKeyLeft.setOnClickListener(this);
        expandable.setOnClickListener(this);

        warningIcon.setOnClickListener(this);

        updateToggleState(TradePrefs.getTradeAssetVisible());
    }

    /**
     * The preference is flipped first and then read back, so the view, the listener and the
     * broadcast all see the same new value.
     */
    private void onClickToggleExpandState() {
        TradePrefs.toggleTradeAssetVisible();
        updateToggleState(TradePrefs.getTradeAssetVisible());
        if (onExpandedListener != null) {
            onExpandedListener.onExpanded(this, TradePrefs.getTradeAssetVisible());
        }
        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.TAB_TRADE_ASSET_VISIBILITY));
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped, so a double tap does not open two dialogs or toggle the
        // panel twice.
        if (ViewUtil.isFastClick()) return;
        int id = v.getId();
        if (id == R.id.text_asset_key_total) {
            onClickAsset();
        } else if (id == R.id.asset_risk_notice) {
            onClickTotalAssetRisk();
        } else if (id == R.id.img_account_risk_very_dangerous) {
            // The warning icon means different things by mode: in the FD/ND mode it opens the
            // day-trade notice, and otherwise it opens the risk dialog.
            if (!ElmeRioModel.isUsingFdOrNd()) {
                onClickRisk();
            } else {
                onClickDayTrade();
            }
        } else if (id == R.id.text_asset_key_right
                || id == R.id.text_assets_value_right
                || id == R.id.img_account_risk_triangle) {
            // In the FD/ND mode the right column opens the same risk dialog; otherwise it opens
            // the account-risk screen for the current segment and records a tracking event.
            if (ElmeRioModel.isUsingFdOrNd()) {
                onClickRisk();
            } else {
                ITradeNavigations.Companion.startOmnibusAccountRiskActivity(getContext(), isFut ? SegType.FUT : SegType.SEC);
                TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(), AppBehaviorCons.Holding.getPositionAction("风控状态"));
            }
        } else if (id == R.id.image_asset_expand_collapse) {
            onClickToggleExpandState();
        }
    }

    /**
     * Only the total value and the two rows are hidden; the total label and the expand icon stay
     * visible so the panel can be reopened. The icon's selected state mirrors the shown state.
     */
    public void updateToggleState(boolean show) {
        expandable.setSelected(show);

        ViewUtil.setVisibleOrGone(textValueTotal, show);
        ViewUtil.setVisibleOrGone(layoutKey, show);
        ViewUtil.setVisibleOrGone(layoutValue, show);
    }

    /**
     * Re-reads all data from the models; call it after any change to assets, preferences or notice
     * flags.
     */
    public void updateView() {
        if (isFut) bindFutureAsset();
        else bindStockAsset();
    }

    /**
     * The dialog appears only while warnRisk holds, and its text comes from the asset. Confirming
     * it re-binds the panel.
     */
    private void onClickRisk() {
        IAsset asset = ElmeRioDataModel.getAssets(isFut);
        if (warnRisk(asset))
            ChoiceDialogUtil.showOneButton(getContext(),
                    null,
                    asset.getRiskNoticeText(),
                    ResourceUtil.getString(R.string.common_ok_4), true, new ChoiceDialogUtil.OnClickListener() {
                        @Override
                        public void onClickPositive(DialogInterface dialog) {
                            updateView();
                        }
                    });
    }

    /**
     * Shown only when the day-trade notice is not muted and a margin account is day-trade limited.
     * "OK" records that the notice was seen; the second button mutes it for good. Both paths then
     * rebind the panel.
     */
    private void onClickDayTrade() {
        IAsset asset = ElmeRioDataModel.getAssets(isFut);
        if (!AssetModel.isHideDayTradeNotice() && warnDayTrade(asset)) {
            ChoiceDialogUtil.showTwoButton(getContext(), 0,
                    R.string.common_current_total_assets_are_less
                    , R.string.common_ok_4,
                    R.string.common_do_not_remind_again,
                    true,
                    new ChoiceDialogUtil.OnClickListener() {
                        @Override
                        public void onClickPositive(DialogInterface dialog) {
                            AssetModel.setNoticeDayTrade(true);
                            AssetsLayout.this.updateView();
                        }

                        @Override
                        public void onClickNegative(DialogInterface dialog) {
                            AssetModel.setHideDayTradeNotice(true);
                            AssetsLayout.this.updateView();
                        }
                    });
        }
    }

    /**
     * Once the assets notice is muted, the tap does nothing. The buttons change which icon
     * bindStockAsset shows: "OK" sets the seen flag, which turns noticeStat from 2 to 1 (muted
     * icon), and "do not remind" mutes it, which gives 0 (no icon).
     */
    private void onClickTotalAssetRisk() {
        IAsset asset = ElmeRioDataModel.getAssets(isFut);
        if (AssetModel.isHideAssetsNotice()) return;

        ChoiceDialogUtil.OnClickListener listener = new ChoiceDialogUtil.OnClickListener() {
            @Override
            public void onClickPositive(DialogInterface dialog) {
                AssetModel.setNoticeAssets(true);
                AssetsLayout.this.updateView();
            }

            @Override
            public void onClickNegative(DialogInterface dialog) {
                AssetModel.setHideAssetsNotice(true);
                AssetsLayout.this.updateView();
            }
        };
        if (warnAsset(asset)) {
            ChoiceDialogUtil.showTwoButton(getContext(), 0,
                    R.string.common_when_total_assets_fall_below,
                    R.string.common_ok_4,
                    R.string.common_do_not_remind_again,
                    true,
                    listener);
        }
    }

    /**
     * The dropdown lists currencies with the current display currency preselected. Picking one
     * saves it as the asset-currency preference, so on the next updateView getTotalAssetCurrency
     * returns it for the total label and value. The lambda returns Unit because the listener is a
     * Kotlin function type.
     */
    private void onClickAsset() {
        if (assetExchangeWindow == null) {
            assetExchangeWindow = new AssetExchangeWindow(getContext());
        }
        AssetExchangeWindow.AssetItemBuilder builder = new AssetExchangeWindow.AssetItemBuilder();
        Currency totalAssetCurrency = getTotalAssetCurrency(ElmeRioDataModel.getAssets(isFut).getCurrency());
        ArrayList<AssetExchangeWindow.AssetItem> data = builder.getAssetItem(totalAssetCurrency, true);
        assetExchangeWindow.setData(data, builder.getCurrentIndex(data, totalAssetCurrency));
        assetExchangeWindow.setOnDropdownItemClickListener(assetItem -> {
            TradePrefs.setAssetCurrency(assetItem.getCurrency());
            updateView();
            return Unit.INSTANCE;
        });
        assetExchangeWindow.showAsDropDown(textKeyTotal);
    }

    /**
     * Both a limited USD Reg T status on the asset and the FD/ND mode reported by
     * TigerAccountModel are required.
     */
    private boolean warnAsset(IAsset asset) {
        return asset.isLimitedUsdRegT() && TigerAccountModel.isUsingFdOrNd();
    }

    /**
     * Cash accounts never get the day-trade warning, even when they are flagged as limited.
     */
    private boolean warnDayTrade(IAsset asset) {
        return !asset.isCashAccount() && asset.isDayTradeLimited();
    }

    /**
     * Public and static so the same rule can be reused outside this view. In the FD/ND mode the
     * asset's danger flag decides. In omnibus or virtual mode either day or overnight risk counts.
     * Any other mode returns false.
     */
    public static boolean warnRisk(IAsset asset) {
        if (ElmeRioModel.isUsingFdOrNd()) {
            return asset.isDanger();
        } else {
            if (ElmeRioModel.isUsingOmnibus() || ElmeRioModel.isUsingVirtual()) {
                return asset.isDayRisk() || asset.isOvernightRisk();
            }
        }
        return false;
    }

    /**
     * Futures always use the omnibus futures asset, so the warning level is either 2 (risk) or 0
     * and never the muted level 1.
     */
    private void bindFutureAsset() {
        final OmnibusAsset assets = ElmeRioDataModel.getOmnibusFutAsset();
        int warningLevel = warnRisk(assets) ? 2 : 0;


        textKeyTotal.setText(
                ResourceUtil.getString(R.string.common_total_future_equity_s, getTotalAssetCurrency(assets.getCurrency()).getName())
        );
        // The total is converted to the selected display currency, while the other figures stay in
        // the asset's own currency.
        textValueTotal.setText(getTotalAssetInCurrency(SegType.FUT, assets.getCurrency()));

        double unrealized = assets.getUnrealizedPnl();

        textKeyMiddle.setText(ResourceUtil.getString(R.string.common_unrealized_pampls, assets.getCurrency()));
        textValueMiddle.setText(NumberUtil.formatNumber(unrealized, true));
        if (!ElmeRioModel.isUsingVirtual()) {
            // Virtual mode keeps its layout's fixed text color instead of the profit/loss color.
            textValueMiddle.setTextColor(ColorConfigs.getColor(unrealized));
        }

        textKeyLeft.setText(ResourceUtil.getString(R.string.common_available_fundss, assets.getCurrency()));
        textValueLeft.setText(NumberUtil.formatNumber(assets.getAvailableEE(), true));
        // The left label shows available funds here, so any icon and click handler left on it are
        // removed.
        textKeyLeft.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        textKeyLeft.setOnClickListener(null);

        textKeyRight.setText(R.string.common_risk_control);
        // The right column shows the excess-over-liquidation text, with an icon chosen from the
        // account's risk category.
        AccountRisk risk = AccountRisk.Companion.accountRiskFrom(assets);
        textValueRight.setText(((OmnibusAsset) assets).formatExcessLiquidationFloorString());
        textValueRight.setCompoundDrawablesRelativeWithIntrinsicBounds(TradeUiUtils.Companion.getIcon(risk), null, null, null);

        warningIcon.setImageResource(getNoticeDrawableByLevel(warningLevel));
        ViewUtil.setVisibleOrGone(warningIcon, getNoticeDrawableByLevel(warningLevel) != 0);

        // The triangle and the right column are made clickable again here, because an earlier
        // stock binding of a cash account may have turned them off.
        triangleRight.setVisibility(VISIBLE);
        textKeyRight.setOnClickListener(this);
        textValueRight.setOnClickListener(this);
        triangleRight.setOnClickListener(this);
    }

    /**
     * Each branch sets the same views in a different way, so every branch has to set visibility,
     * listeners and texts again instead of relying on an earlier bind. The branches are a cash
     * account, omnibus or virtual mode, and everything else.
     */
    private void bindStockAsset() {
        final IAsset assets = ElmeRioDataModel.getAssets(false);
        boolean hasFut = ElmeRioModel.isCurrentAccountHasFutPermission();
        // 0 when the notice is muted or does not apply, 1 when it has been seen, and 2 when it has
        // not been seen. For example, a limited Reg T account in FD/ND mode that has not tapped
        // "OK" gets 2, which is the serious icon.
        int noticeStat = (AssetModel.isHideAssetsNotice() || !warnAsset(assets)) ? 0 : (AssetModel.isNoticeAssets() ? 1 : 2);
        int warningIconStat = warnRisk(assets) ? 2 : 0;

        totalRisk.setImageDrawable(ResourceUtil.getDrawable(getNoticeDrawableByLevel(noticeStat)));

        Currency currency = getTotalAssetCurrency(assets.getCurrency());
        textKeyTotal.setText(
                ResourceUtil.getString(hasFut ? R.string.common_total_assets_of_security_1
                        : R.string.common_total_assets_s_1, currency.getName())
        );
        textValueTotal.setText(getTotalAssetInCurrency(SegType.SEC, assets.getCurrency()));

        double unrealized = assets.getUnrealizedPnl();
        textKeyMiddle.setText(ResourceUtil.getString(R.string.common_unrealized_pampls, assets.getCurrency()));
        textValueMiddle.setText(NumberUtil.formatNumber(unrealized, true));
        if (!ElmeRioModel.isUsingVirtual()) {
            textValueMiddle.setTextColor(ColorConfigs.getColor(unrealized));
        }
        // Cash accounts show position value and available cash. They have no risk column, so the
        // warning icon and triangle are hidden and the right column's clicks are removed.
        if (assets.isCashAccount()) {
            textKeyLeft.setText(R.string.common_total_securities_value);
            textValueLeft.setText(NumberUtil.formatNumber(assets.getGrossPositionValue(), true));

            textKeyRight.setText(R.string.common_available_cash);
            textValueRight.setText(NumberUtil.formatNumber(assets.getAvailableFunds(), true));

            ViewUtil.setTextViewDrawable(textKeyLeft, 0, 2);
            ViewUtil.setTextViewDrawable(textKeyRight, 0, 2);

            warningIcon.setImageResource(getNoticeDrawableByLevel(warningIconStat));
            // The image is set but stays hidden for cash accounts whatever the risk level.
            ViewUtil.setVisibleOrGone(warningIcon, false);
            triangleRight.setVisibility(GONE);

            textKeyRight.setOnClickListener(null);
            textValueRight.setOnClickListener(null);
            triangleRight.setOnClickListener(null);
        } else if (ElmeRioModel.isUsingOmnibus() || ElmeRioModel.isUsingVirtual()) {
            textKeyRight.setText(R.string.common_risk_control);
            // This branch casts to OmnibusAsset, so the model must return that type in omnibus and
            // virtual mode, or a ClassCastException follows.
            AccountRisk risk = AccountRisk.Companion.accountRiskFrom(((OmnibusAsset) assets));
            textValueRight.setText(((OmnibusAsset) assets).formatExcessLiquidationFloorString());
            textValueRight.setCompoundDrawablesRelativeWithIntrinsicBounds(TradeUiUtils.Companion.getIcon(risk), null, null, null);

            warningIcon.setImageResource(getNoticeDrawableByLevel(warningIconStat));
            ViewUtil.setVisibleOrGone(warningIcon, getNoticeDrawableByLevel(warningIconStat) != 0);
            triangleRight.setVisibility(VISIBLE);

            textKeyRight.setOnClickListener(this);
            textValueRight.setOnClickListener(this);
            triangleRight.setOnClickListener(this);

            textKeyLeft.setText(R.string.common_available_buying_power);
            textValueLeft.setText(NumberUtil.formatNumber(assets.getTradeBuyingPower(), true));
            // Omnibus uses the theme's primary text color, while virtual mode uses white to match
            // its own layout.
            if (ElmeRioModel.isUsingOmnibus()) {
                textValueLeft.setTextColor(ResourceUtil.getColorFromTheme(getContext(), android.R.attr.textColorPrimary));
            } else {
                textValueLeft.setTextColor(ResourceUtil.getColor(R.color.white));
            }
        } else {
            // The remaining case shows remaining day trades on the left and a numeric risk level
            // on the right. Both turn to the warning color when limited or in danger.
            textKeyLeft.setText(R.string.common_t);
            textValueLeft.setText(assets.getTodayTradesRemainingText());
            if (assets.isDayTradeLimited()) {
                textValueLeft.setTextColor(ResourceUtil.getColor(R.color.warning));
            } else {
                textValueLeft.setTextColor(ResourceUtil.getColorFromTheme(getContext(), R.attr.valueTextColor));
            }

            textKeyRight.setText(R.string.common_risk_control);
            warningIcon.setImageResource(getNoticeDrawableByLevel(warningIconStat));
            ViewUtil.setVisibleOrGone(warningIcon, getNoticeDrawableByLevel(warningIconStat) != 0);
            triangleRight.setVisibility(GONE);

            textKeyRight.setOnClickListener(this);
            textValueRight.setOnClickListener(this);
            triangleRight.setOnClickListener(this);

            // Both colors are set on every bind, so a warning color does not stay after the
            // condition clears.
            textValueRight.setText(NumberUtil.formatInteger(assets.getRiskLevel(), true));
            if (assets.isDanger()) {
                textValueRight.setTextColor(ResourceUtil.getColor(R.color.warning));
            } else {
                textValueRight.setTextColor(ResourceUtil.getColorFromTheme(getContext(), R.attr.valueTextColor));
            }
        }
    }

    /**
     * A saved preference wins unless it is Currency.NULL. For example, with no preference and a
     * USD asset the result is USD, and after picking HKD in the dropdown it is HKD.
     */
    private Currency getTotalAssetCurrency(Currency assetCurrency) {
        Currency tradePref = TradePrefs.getAssetCurrency();
        if (tradePref != Currency.NULL) {
            return tradePref;
        }
        return assetCurrency;
    }

    /**
     * The model converts net liquidation into the display currency, and FLOOR rounding means the
     * total shown never rounds up. At two decimals, for example, 1234.567 would show as 1234.56.
     */
    private String getTotalAssetInCurrency(SegType segType, Currency orgCurrency) {
        Currency exchangeTo = getTotalAssetCurrency(orgCurrency);
        double netLiquidation = ElmeRioDataModel.getNetLiquidation(segType, exchangeTo);
        return NumberUtil.formatNumber(netLiquidation, true, RoundingMode.FLOOR);
    }

    /**
     * Called after the user toggles the panel, with this view and the new shown state.
     */
    public interface OnExpandedListener {
        void onExpanded(AssetsLayout view, boolean isShow);
    }
}
