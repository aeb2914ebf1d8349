/*
 * Hosts a stock-detail screen for one contract by swapping a portrait or a landscape fragment into
 * the window's content area. The contract arrives either as a serialized string extra or as the
 * last path segment of a data URI, and addArguments copies it, together with tab, theme and flag
 * extras, into each fragment's arguments. The portrait and landscape fragment instances are kept
 * in static fields, so they outlive the activity and are reused when their stored theme index
 * still matches the current theme. Back presses lead from landscape to portrait, unless the
 * activity was started in landscape, in which case it finishes.
 */
package com.quaroza.stockdetail.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import base.stock.consts.Event;
import base.stock.data.Region;
import base.stock.tools.L;
import base.stock.tools.component.AndroidUtil;
import base.stock.tools.component.BroadcastUtil;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.hardware.DensityUtil;

import com.quaroza.kernel.KernelPrefs;
import com.quaroza.kernel.KernelService;
import com.quaroza.kernel.data.IBContract;
import com.quaroza.kernel.oauth.AccountStatusModel;
import com.quaroza.kernel.utils.ContractTrackUtils;
import com.quaroza.kernel.utils.TrackUtils;
import com.quaroza.stock.ui.BaseStockActivity;
import com.quaroza.stock.ui.ExitSlider;
import com.quaroza.stock.ui.FloatSliderOverlay;
import com.quaroza.stock.ui.ThemeManager;
import com.quaroza.stockdetail.ui.fragment.StockDetailLandscapeFragment;
import com.quaroza.stockdetail.ui.fragment.StockDetailPortraitFragment;
import com.quaroza.stockdetail.ui.widget.StockInfoTabBar;
import com.quaroza.stockdetail.utils.StockDetailUIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StockDetailPortraitWrapperActivity extends BaseStockActivity {
    public static final int REQUEST_CODE_STOCK_SETTING = 101;

    IBContract contract;

    /**
     * The portrait fragment this activity attached. It stays null until attachPortraitFragment
     * assigns it, and the new-intent, content-view, float-window and destroy handling all check
     * it.
     */
    StockDetailPortraitFragment currentFragment;

    /**
     * Static, so a portrait fragment created by one instance can be reused by the next.
     * attachPortraitFragment reuses it only when it is not added and its theme_id matches the
     * current theme.
     */
    static StockDetailPortraitFragment cachedFragment;
    static StockDetailLandscapeFragment landscapeFragment;
    /**
     * Shared by every instance until putExtra(List) replaces it. It is not carried in any intent.
     */
    static List<IBContract> quickSwitchList = new ArrayList<>();


    /**
     * Serializes the contract under "contract", the key that extractExtra, onNewIntent and
     * addArguments read back.
     */
    public static void putExtra(Intent intent, IBContract contract) {
        intent.putExtra("contract", IBContract.toString(contract));
    }


    public static void putExtra(List<IBContract> quickSwitchList) {
        StockDetailPortraitWrapperActivity.quickSwitchList = quickSwitchList;
    }

    /**
     * addArguments copies this value into the fragment and then overwrites it in the intent with
     * QUOTE, so the requested tab applies only to the first fragment built from that intent.
     */
    public static void putExtra(Intent intent, StockInfoTabBar.TabType tabType) {
        intent.putExtra("tab_id", tabType);
    }

    public static void putExtra(Intent intent, String key, boolean value) {
        intent.putExtra(key, value);
    }

    /**
     * Runs before super.onCreate because onCreate needs the contract to choose the theme.
     */
    private void extractExtra() {
        if (getIntent() != null) {
            contract = IBContract.fromString(getIntent().getStringExtra("contract"));
        }
    }

    /**
     * Acts only while a portrait fragment exists, and updates that fragment in place instead of
     * replacing it. A data URI wins over the contract extra. Its last segment becomes the symbol,
     * with an empty second field and a region looked up from the symbol. The new intent is not
     * stored with setIntent, so later getIntent calls still see the launching intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (currentFragment != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                String symbol = uri.getLastPathSegment();
                contract = new IBContract(symbol, "", Region.getRegionBySymbol(symbol));
            } else {
                contract = IBContract.fromString(intent.getStringExtra("contract"));
            }
            // When neither source yields a contract, the fragment keeps its current one and its
            // anchor tab.
            if (contract != null) {
                currentFragment.clearTabTypeToAnchor();
                currentFragment.updateContract(contract);
            }
        }
    }

    private void changeColorByUriConfig() {
        Uri uri = getIntent().getData();
        if (uri != null) {
            KernelPrefs.setRiseDownDisplay(TextUtils.equals(uri.getQueryParameter("reverse_color"), "1"));
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Uses the start_with_landscape extra, which defaults to false, to choose between landscape
     * and portrait.
     */
    private void attachFragmentOnCreate() {
        if (isStartWithLandscape()) {
            attachLandscapeFragment(getIntent());
        } else {
            attachPortraitFragment();
        }
    }

    private boolean isStartWithLandscape() {
        return getIntent().getBooleanExtra("start_with_landscape", false);
    }

    /**
     * Falls back to the window's decor view when no portrait fragment exists, for example when the
     * activity started in landscape.
     */
    public View getContentView() {
        return currentFragment != null ? currentFragment.getContentView() : getWindow().getDecorView();
    }

    @Override
    protected boolean isInstallExitSlider() {
        return true;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        logProcessTaskDiag("onCreate", savedInstanceState);
        // The contract must be read before the theme is applied, and the theme before
        // super.onCreate, so that the window is created with it. ensureCachedFragment must run
        // before the attach step, or attachPortraitFragment returns early without attaching
        // anything.
        extractExtra();
        ThemeManager.applyProLiteTheme(this, false, StockDetailUIUtil.isProVision(contract));
        super.onCreate(savedInstanceState);
        overridePendingTransition(0, 0);
        ensureCachedFragment();
        attachFragmentOnCreate();
        setNotificationPriority(2);
        // onDestroy sets this back to null.
        currentStockDetailActivityClass = getClass().getCanonicalName();
        KernelService.getThirdPartService().setRecordDetailTrace();
    }

    /**
     * 诊断日志：记录当前 activity 所在 task/process/intent 的关键字段。
     */
    private void logProcessTaskDiag(String where) {
        logProcessTaskDiag(where, null);
    }

    /**
     * Every failure stays inside this method. A failed activity-info lookup leaves the affinity as
     * "?", and any other throwable is logged instead of propagated, so diagnostics cannot break
     * onCreate.
     */
    private void logProcessTaskDiag(String where, Bundle savedInstanceState) {
        try {
            String procName = AndroidUtil.getProcessName();
            String pkgName = getPackageName();
            String taskAffinity = "?";
            try {
                taskAffinity = getPackageManager().getActivityInfo(getComponentName(), 0).taskAffinity;
            } catch (Throwable ignored) {}

            int flags = getIntent() != null ? getIntent().getFlags() : 0;
            // getCallingActivity is null unless the activity was started for a result, so the
            // caller is logged as "null".
            String caller = getCallingActivity() != null ? getCallingActivity().flattenToShortString() : "null";

            L.codeWithLogcat("[PROC_TASK_DIAG] " + where
                    + " pid=" + android.os.Process.myPid()
                    + " proc=" + procName
                    + " pkg=" + pkgName
                    + " isMainProc=" + TextUtils.equals(procName, pkgName)
                    + " taskId=" + getTaskId()
                    + " isTaskRoot=" + isTaskRoot()
                    + " taskAffinity=" + taskAffinity
                    + " intentFlags=0x" + Integer.toHexString(flags)
                    + " newTask=" + ((flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0)
                    + " reCreate=" + (savedInstanceState != null)
                    + " caller=" + caller
                    + " referrer=" + getReferrer());
        } catch (Throwable t) {
            L.codeWithLogcat("[PROC_TASK_DIAG] " + where + " diag failed: " + t);
        }
    }

    private void ensureCachedFragment() {
        if (cachedFragment == null) {
            cachedFragment = new StockDetailPortraitFragment();
        }
    }

    /**
     * Builds a fresh bundle on each call, so the fragment's previous arguments are replaced. For
     * example, a URI ending in "/XYZ" stores the string form of IBContract("XYZ", "", the region
     * looked up for "XYZ"). theme_id records the current theme index, which isCurrentTheme later
     * compares.
     */
    private void addArguments(Fragment fragment, Intent intent) {
        Bundle bundle = new Bundle();

        Uri uri = intent.getData();
        if (uri != null) {
            String symbol = uri.getLastPathSegment();
            bundle.putString("contract", IBContract.toString(new IBContract(symbol, "", Region.getRegionBySymbol(symbol))));
        } else {
            bundle.putString("contract", intent.getStringExtra("contract"));
        }

        bundle.putBoolean("from_ah", intent.getBooleanExtra("from_ah", false));
        bundle.putSerializable("tab_id", intent.getSerializableExtra("tab_id"));
        // Resetting tab_id after copying it makes a later reattach from the same intent, such as
        // returning from landscape, open the quote tab.
        intent.putExtra("tab_id", StockInfoTabBar.TabType.QUOTE);
        bundle.putInt("theme_id", ThemeManager.getCurrentThemeIndex());
        bundle.putBoolean("is_chip_distribution", intent.getBooleanExtra("is_chip_distribution", false));
        bundle.putString("symbol", intent.getStringExtra("symbol"));
        fragment.setArguments(bundle);
    }

    /**
     * Reuses the cached fragment when it is detached and matches the theme. If it matches the
     * theme and is already attached to this activity, nothing changes. In every other case a new
     * fragment replaces the cache. commitAllowingStateLoss lets the replace run after state is
     * saved, as can happen from onActivityResult.
     */
    void attachPortraitFragment() {
        if (cachedFragment == null) {
            return;
        }

        if (!cachedFragment.isAdded() && isCurrentTheme(cachedFragment)) {
            currentFragment = cachedFragment;
        } else {
            if (isCurrentTheme(cachedFragment) && this.equals(cachedFragment.getActivity())) {
                return;
            }
            cachedFragment = currentFragment = new StockDetailPortraitFragment();
        }

        addArguments(currentFragment, getIntent());
        getSupportFragmentManager()
                .beginTransaction()
                .replace(android.R.id.content, currentFragment)
                .commitAllowingStateLoss();

    }

    public void attachLandscapeFragment(final Intent intent) {
        // On a split fold display, StockDetailFoldFullScreenActivity shows a freshly built
        // landscape fragment through the factory, and nothing is attached to this activity.
        if (DensityUtil.isSpitInFoldDisplay(this)) {

            StockDetailFoldFullScreenActivity.showFragment(this, mActivity -> {
                StockDetailLandscapeFragment landscapeFragment = new StockDetailLandscapeFragment();
                addArguments(landscapeFragment, intent);
                return landscapeFragment;
            });

            return;
        }

        // The static landscape fragment is replaced when it is missing, was built under another
        // theme, or is still added somewhere.
        if (landscapeFragment == null || !isCurrentTheme(landscapeFragment) || StockDetailPortraitWrapperActivity.landscapeFragment.isAdded()) {
            landscapeFragment = new StockDetailLandscapeFragment();
        }
        addArguments(landscapeFragment, intent);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(android.R.id.content, landscapeFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // When the activity started in landscape, a back press here always finishes it, whether or
        // not the fragment consumed the press: the consumed case reaches finishActivity through
        // back2PortraitFromLandscape. Otherwise the press always returns to portrait.
        if (landscapeFragment != null && landscapeFragment.isAdded()) {
            boolean consumed = landscapeFragment.onBackPressed();
            if (!consumed && isStartWithLandscape()) {
                finishActivity();
                return;
            }
            back2PortraitFromLandscape();
        } else {
            finishActivity();
        }
    }

    /**
     * When the activity was started in landscape, it only finishes here. Otherwise the contract is
     * written to the intent so addArguments picks it up, unless the intent carries a URI.
     */
    public void back2PortraitFromLandscape() {
        if (isStartWithLandscape()) {
            finishActivity();
            return;
        }
        // A missing contract leaves any earlier contract extra in the intent.
        if (landscapeFragment != null && landscapeFragment.getIBContract() != null) {
            getIntent().putExtra("contract", IBContract.toString(landscapeFragment.getIBContract()));
            getIntent().putExtra("period", landscapeFragment.getCurrentPeriod());
        }
        attachPortraitFragment();
    }

    public void finishActivity() {
        // Calls the superclass handler directly, which skips this class's onBackPressed override,
        // and suppresses the exit animation.
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        if (currentFragment != null) {
            // Lets the portrait fragment open its float window before the activity is torn down.
            currentFragment.showFloatWindow();
        }
        super.onDestroy();
        currentStockDetailActivityClass = null;
    }

    public static List<IBContract> getQuickSwitchList() {
        return quickSwitchList;
    }

    private boolean isPortraitMode() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    public ExitSlider.DynamicSwitch getDynamicSwitch() {
        // Returns false for every motion event, so the exit slider installed through
        // isInstallExitSlider never responds to a gesture.
        return new ExitSlider.DynamicSwitch() {
            @Override
            public boolean isEnabled(MotionEvent e) {
                return false;
            }
        };
    }

    @Override
    protected FloatSliderOverlay.FloatWindowSwitch getFloatWindowSwitch() {
        return new FloatSliderOverlay.FloatWindowSwitch() {
            @Override
            public boolean isEnabled() {
                // Enabled only while a portrait fragment exists that was not opened from a float
                // window.
                return currentFragment != null && !currentFragment.isFromFloatWindow();
            }

            @Override
            public void onAdd() {
                if (currentFragment != null) {
                    currentFragment.newFloatWindow();
                    TrackUtils.onAppBehavior("标的详情页", "右下角开启浮窗手势");
                }
            }
        };
    }

    @Override
    public boolean isScreenShotShareEnabled() {
        ContractTrackUtils.onActionScreenShot("标的详情页", "标的详情页截屏", currentFragment.getStockDetail(), new HashMap<>());
        return super.isScreenShotShareEnabled();
    }

    private boolean isCurrentTheme(Fragment fragment) {
        // Returns false for a null fragment or one with no arguments. A missing theme_id reads as
        // -1, so it matches only when the current theme index is also -1.
        return fragment != null && fragment.getArguments() != null && fragment.getArguments().getInt("theme_id", -1) == ThemeManager.getCurrentThemeIndex();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        L.codeWithLogcat("StockDetailPortraitWrapperActivity + onConfigurationChanged:"+ newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 reattaches the portrait fragment, rebuilding its arguments from the
        // current intent. Request code 5 refreshes the permission status and posts the
        // ORDER_BOOK_UPDATE_PERMISSION broadcast one second later on the activity handler.
        if (requestCode == 100) {
            attachPortraitFragment();
        } else if (requestCode == 5) {
            AccountStatusModel.doUpdatePermissionStatus();
            getHandler().postDelayed(() -> BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.ORDER_BOOK_UPDATE_PERMISSION)), 1000L);

        }
    }
}
