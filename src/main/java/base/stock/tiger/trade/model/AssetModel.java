/*
 * Decides whether the asset, risk and day-trade notices are hidden. It combines the omnibus mode
 * from ElmeRioModel, the trade-up state from KernelService and the preferences stored in
 * TradePrefs. The setters and notice getters pass straight through to TradePrefs.
 * changeSettingAfterRiskChange clears notice flags once an asset update shows that the condition
 * behind them has gone.
 */
package base.stock.tiger.trade.model;

import base.stock.tiger.trade.TradePrefs;
import base.stock.tiger.trade.data.IAsset;

import com.quaroza.kernel.KernelService;

public class AssetModel {

    public static boolean isHideAssetsNotice() {
        // Without trade-up, the notice is hidden when omnibus is in use or the preference says to
        // hide it. With trade-up, only the preference counts, so omnibus alone does not hide it.
        return ((!KernelService.getAndroidService().isTradeUp()) && (ElmeRioModel.isUsingOmnibus()
                || TradePrefs.isHideAssetsNotice()))
                || (KernelService.getAndroidService().isTradeUp() && TradePrefs.isHideAssetsNotice());
    }

    /**
     * This depends only on omnibus mode. The preference written by setHideRiskNotice is not read
     * here.
     */
    public static boolean isHideRiskNotice() {
        return ElmeRioModel.isUsingOmnibus();
    }

    public static boolean isHideDayTradeNotice() {
        return ElmeRioModel.isUsingOmnibus() || TradePrefs.isHideDayTradeNotice();
    }

    /**
     * Only ever turns notice flags off, and only ever sets the drop flag on; nothing here turns a
     * notice back on. If either snapshot is null, all updates are skipped.
     */
    public static void changeSettingAfterRiskChange(IAsset previousAsset, IAsset currentAsset) {
        if (previousAsset == null ||currentAsset == null) {
            return;
        }
        if (!currentAsset.isDanger()) {
            setNoticeRisk(false);
        }
        // The assets notice stays on while either the RegT limit or the day-trade limit still
        // applies.
        if (!currentAsset.isLimitedUsdRegT() && !currentAsset.isDayTradeLimited()) {
            setNoticeAssets(false);
        }
        if (!currentAsset.isDayTradeLimited()) {
            setNoticeDayTrade(false);
        }
        // The earlier snapshot is asked about the transition to the current one, so the argument
        // order matters.
        if (previousAsset.dtDropFromUnlimitedToLimited(currentAsset)) {
            TradePrefs.setDayTradeDropFromUnlimitedToLimited(true);
        }
    }

    public static void setNoticeDayTrade(boolean isNoticeDayTrade) {
        TradePrefs.setNoticeDayTrade(isNoticeDayTrade);
    }

    public static void setNoticeAssets(boolean isNoticeAssets) {
        TradePrefs.setNoticeAssets(isNoticeAssets);
    }

    public static void setNoticeRisk(boolean isNoticeRisk) {
        TradePrefs.setNoticeRisk(isNoticeRisk);
    }

    public static boolean isNoticeAssets() {
        return TradePrefs.isNoticeAssets();
    }

    public static boolean isNoticeDayTrade() {
        return TradePrefs.isNoticeDayTrade();
    }

    public static boolean isNoticeRisk() {
        return TradePrefs.isNoticeRisk();
    }
    public static void setHideRiskNotice(boolean isHideRiskNotice) {
        TradePrefs.setHideRiskNotice(isHideRiskNotice);
    }

    public static void setHideDayTradeNotice(boolean isHideDayTradeNotice) {
        TradePrefs.setHideDayTradeNotice(isHideDayTradeNotice);
    }

    public static void setHideAssetsNotice(boolean isHideAssetsNotice) {
        TradePrefs.setHideAssetsNotice(isHideAssetsNotice);
    }
}
