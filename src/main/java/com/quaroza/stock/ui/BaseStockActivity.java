/*
 * Serves as the common base for the app's screens. onCreate chooses a theme from an intent extra,
 * subclass hooks or the defaults, then sets navigation-bar colours, screen security and language,
 * adds an optional swipe-to-exit slider, and registers a quit broadcast that finishes the screen.
 * onCreateEventHandler subscribes to app events such as network changes, upgrade checks, lost
 * quote permission, kick-out, unusual accounts and free-quote tips, and turns each one into a
 * dialog, popup or reload. Lifecycle callbacks go to one static listener shared by every instance,
 * and the page title feeds page tracking. On a split fold display, startActivityForResult and
 * finish reroute through LandscapeFoldScreenActivity whenever the class named in the static
 * currentStockDetailActivityClass is involved.
 */
package com.quaroza.stock.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.LayoutInflaterCompat;

import base.stock.Contexts;
import base.stock.app.BasicActivity;
import base.stock.app.LocaleHelper;
import base.stock.consts.Event;
import base.stock.tools.ColorUtil;
import base.stock.tools.FontScaleType;
import base.stock.tools.FontScaleUtil;
import base.stock.tools.L;
import base.stock.tools.LanguageUtil;
import base.stock.tools.ResourceUtil;
import base.stock.tools.StringUtil;
import base.stock.tools.Volatiles;
import base.stock.tools.captcha.ICaptcha;
import base.stock.tools.component.AndroidUtil;
import base.stock.tools.component.BroadcastUtil;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.hardware.DensityUtil;
import base.stock.tools.media.ScreenShotListenManager;
import base.stock.tools.network.NetworkUtil;
import base.stock.tools.view.ChoiceDialogUtil;
import base.stock.tools.view.StatusBarUtil;
import base.stock.tools.view.ViewUtil;
import base.stock.widget.dialog.CommonDialog;

import com.google.android.material.bottomsheet.AddViewCustomBottomDialog;
import com.quaroza.common.ICaptchaActivity;
import com.quaroza.common.ui.R;
import com.quaroza.kernel.KernelPrefs;
import com.quaroza.kernel.KernelService;
import com.quaroza.kernel.data.TigerNotification;
import com.quaroza.kernel.data.config.InitState;
import com.quaroza.kernel.navigations.Navigations;
import com.quaroza.kernel.notification.ITgrNotificationHost;
import com.quaroza.kernel.notification.SimpleNotificationListener;
import com.quaroza.kernel.oauth.AccountKernelModel;
import com.quaroza.kernel.utils.TrackPageUtils;
import com.quaroza.stock.LandscapeFoldScreenActivity;
import com.quaroza.stock.navigation.ITradeNavigations;
import com.quaroza.stock.ui.dialogs.CommonDialogs;
import com.quaroza.stock.utils.AuthUtils;
import com.quaroza.stock.utils.UIUtils;

/**
 * App 内"最基本"的 Activity (不分模块)
 */
public abstract class BaseStockActivity extends BasicActivity implements ITgrNotificationHost, ICaptchaActivity {

    /**
     * Intent extra holding a theme resource id, read back in onCreate. When it is absent the value
     * is -1, which means no appointed theme.
     */
    private static final String INTENT_KEY_APPOINTED_THEME = "intent_key_appointed_theme";
    /**
     * Intent extra naming the enter transition. Only the value "scale" changes the animation; any
     * other value or none turns it off.
     */
    private static final String INTENT_KEY_PENDING_TRANSITION = "intent_key_pending_transition";
    /**
     * Static, so a single listener serves every instance, and the last call to
     * setBaseStockActivityLifeListener wins.
     */
    private static IBaseStockActivityLifeListener baseStockActivityLifeListener;
    /**
     * Canonical class name of the stock detail screen, matched against intent component names and
     * the refer extra. While it is null, the fold-screen rerouting in startActivityForResult and
     * finish does not apply.
     */
    public static String currentStockDetailActivityClass;
    /**
     * Free-quote tip popup, kept so that a second tip is not stacked while one is still showing.
     */
    private PopupWindow strongTipsWindow;
    /**
     * Set only by installExitSlider. A non-null value also makes
     * enableTranslucentStatusAndNotPadding(false) restore the status bar colour.
     */
    private ExitSlider exitSlider;
    /**
     * Last quote permission dialog, kept so a new one is only shown when this one is not resumed.
     */
    private AddViewCustomBottomDialog quotePermissionDialog = null;
    /**
     * Display density recorded in onCreate. While it is 0, getResources skips its font-scale
     * check, which covers any calls made before onCreate.
     */
    private float density = 0.0F;
    /**
     * When true, onResume quits this screen for logged-out users, and screenshot sharing requires
     * a login.
     */
    protected boolean verifyLogIn = true;
    /**
     * Read once in onCreate to pick the theme, so a subclass must set it earlier, in a field
     * initializer or a constructor.
     */
    protected boolean isActivityInTransparent = false;
    /**
     * Registered in onCreate for the quit-trading-activities event and unregistered in onDestroy.
     */
    private final ExitReceiver mExitReceiver = new ExitReceiver();
    // 还有是否是单独使用bottomSheet底部弹出方式打开界面
    protected boolean isBottomSheet = false;
    private ScreenShotListenManager mListener;

    public BaseStockActivity() {
    }

    public BaseStockActivity(int contentLayoutId) {
        super(contentLayoutId);
    }

    /**
     * Stores the manager and adds it as a lifecycle observer, so it receives this screen's
     * lifecycle events until unbindScreenShotManager is called.
     */
    public void bindScreenShotManager(ScreenShotListenManager mListener) {
        this.mListener = mListener;
        getLifecycle().addObserver(mListener);
    }

    /**
     * Removes the manager last bound as an observer, then drops the reference to it.
     */
    public void unbindScreenShotManager() {
        getLifecycle().removeObserver(mListener);
        this.mListener = null;
    }

    /**
     * Static helper for callers building the intent; a null intent is ignored. The id is read back
     * by getAppointedTheme in onCreate.
     */
    public static void setAppointedTheme(Intent intent, int themeResId) {
        if (null != intent) {
            intent.putExtra(INTENT_KEY_APPOINTED_THEME, themeResId);
        }
    }

    /**
     * Copies the extra into appointedThemeId, which becomes -1 when the extra is missing.
     */
    private void getAppointedTheme() {
        if (null != getIntent()) {
            appointedThemeId = getIntent().getIntExtra(INTENT_KEY_APPOINTED_THEME, -1);
        }
    }

    /**
     * Static helper; passing "scale" makes onCreate fade the new screen in, and a null intent is
     * ignored.
     */
    public static void setPendingTransition(Intent intent, String pendingTransitionName) {
        if (null != intent) {
            intent.putExtra(INTENT_KEY_PENDING_TRANSITION, pendingTransitionName);
        }
    }

    private String getPendingTransition() {
        if (null != getIntent()) {
            return getIntent().getStringExtra(INTENT_KEY_PENDING_TRANSITION);
        }
        return null;
    }

    public boolean isVerifyLogIn() {
        return verifyLogIn;
    }

    public void setVerifyLogIn(boolean verifyLogIn) {
        this.verifyLogIn = verifyLogIn;
    }


    /**
     * The inflater factory, theme, window flags and language are all applied before
     * super.onCreate, so they are in place before any layout is inflated. The steps after super
     * then add captcha support, the exit slider, the transition, the screen-size baseline and the
     * quit receiver.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        this.density = getResources().getDisplayMetrics().density;
        // A LayoutInflater accepts only one factory, so once this one is installed, a subclass
        // cannot set a different factory on the same inflater.
        LayoutInflaterCompat.setFactory2(getLayoutInflater(),
                KernelService.getAndroidService().getLayoutInflaterFactory(this));

        getAppointedTheme();
        // Themes are checked in priority order: an appointed id, a forced theme with id 1, a
        // custom theme, and then transparent, bottom-sheet or default. For example, an intent
        // carrying theme 7 wins even if isForceBlueTheme returns true.
        if (-1 != appointedThemeId) {
            ThemeManager.applyActionBarTheme(this, appointedThemeId);
        } else if (isForceBlueTheme()) {
            ThemeManager.applyActionBarTheme(this, 1);
        } else if (isCustomTheme()) {
            // With a custom theme, only the status bar is adjusted here to follow light or dark
            // mode; the subclass supplies the rest.
            setStatusBarAfterTheme(ThemeManager.isLightMode(this), false);
        } else {
            // actionbar风格
            if (isActivityInTransparent) {
                ThemeManager.applyTransparentTheme(this);
            } else if (isBottomSheet) {
                ThemeManager.applyBottomSheetTheme(this);
            } else {
                ThemeManager.applyTheme(this);
            }
        }

        // The module theme is layered on top of the base theme unless isTradeUp reports true.
        if (!KernelService.getAndroidService().isTradeUp()) {
            KernelService.getAndroidService().applyModuleTheme(this);
        }
        UIUtils.setNavigationBarColor(this, R.attr.bottomBarBg);
        AndroidUtil.MIUISetNavigationBarIconDark(this.getWindow(), ThemeManager.isLightMode(this));
        UIUtils.adaptNavigationBarColorDark(this);

        // FLAG_SECURE stops screenshots and blanks this window in the recent-apps view while
        // Volatiles.isSensitive() is true.
        if (Volatiles.isSensitive()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        LanguageUtil.initAppLanguageForActivity(this);
        super.onCreate(savedInstanceState);

        // The captcha hook runs only for classes annotated with SupportCaptchaCheck. onDestroy
        // checks the same condition before calling the matching destroy hook.
        if (this.getClass().isAnnotationPresent(ICaptcha.SupportCaptchaCheck.class)
                && AuthUtils.shouldUseReCaptcha()) {
            AuthUtils.onActivityCreated(this);
        }

        // The slider is installed only when three things hold: the subclass opts in, this is not
        // the task root (so a screen lies beneath to reveal), and the display is in portrait.
        if (isInstallExitSlider() && !isTaskRoot()
                && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

            // A transparent window background lets the screen below show through while sliding.
            // The decor's first child gets the theme's colorBackground if it has no background, so
            // the content itself stays opaque.
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            View v = ((ViewGroup) getWindow().getDecorView()).getChildAt(0);
            if (v.getBackground() == null) {
                v.setBackgroundResource(ResourceUtil.getColorRes(this, android.R.attr.colorBackground));
            }
            installExitSlider();
        }

        // overridePendingTransition(0, 0) turns off the default enter animation for every value
        // except "scale".
        String pendingTransition = getPendingTransition();
        if ("scale".equals(pendingTransition)) {
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } else {
            overridePendingTransition(0, 0);
        }
        // True unless the screen size class is exactly LARGE, so XLARGE also counts as normal.
        // This value is the baseline that onConfigurationChanged compares against.
        isNormalScreen = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) != Configuration.SCREENLAYOUT_SIZE_LARGE;

        BroadcastUtil.registerReceiver(Event.QUIT_TIGER_TRADING_ACTIVITIES.name(),mExitReceiver);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.slide_out_right);
    }

    /**
     * Returns false on the share-screenshot screen itself and on any rotated display. Otherwise it
     * returns true when the user is logged in or when this screen does not require a login.
     */
    public boolean isScreenShotShareEnabled() {
        // 分享截图页面本身不启用
        if (getClass().getSimpleName().equals("ShareScreenShotActivity")) {
            return false;
        }
        // 非竖屏状态
        if (getWindowManager().getDefaultDisplay().getRotation() != Surface.ROTATION_0) {
            return false;
        }
        return AccountKernelModel.isLogIn() || !isVerifyLogIn();
    }

    protected boolean isInstallExitSlider() {
        return false;
    }

    /**
     * Attaches the slider using the subclass's dynamic switch. A float overlay is added only when
     * getFloatWindowSwitch returns a switch.
     */
    protected void installExitSlider() {
        exitSlider = ExitSlider.attach(this, getDynamicSwitch());
        FloatSliderOverlay.FloatWindowSwitch fSwitch = getFloatWindowSwitch();
        if (null != fSwitch) {
            FloatSliderOverlay overlay = new FloatSliderOverlay(exitSlider);
            overlay.setFloatWindowSwitch(fSwitch);
            exitSlider.addSliderOverlay(overlay);
        }
    }

    protected boolean checkSystemLanguageChanged() {
        return true;
    }

    /**
     * Caps the font scale at Maximum on the base context, then wraps it in a locale-configured
     * context before any resources are loaded.
     */
    @Override
    public void attachBaseContext(Context base) {
        FontScaleUtil.INSTANCE.updateActivityFontScale(base, FontScaleType.Maximum);
        super.attachBaseContext(LocaleHelper.getLanguageConfigurationContext(base));
    }

    /**
     * Keeps the status bar the same colour as the action bar; setStatusBarColor also picks the
     * icon shade.
     */
    @Override
    public void setActionBarBackgroundColor(int colour) {
        super.setActionBarBackgroundColor(colour);
        this.setStatusBarColor(colour);
    }

    /**
     * Clears the background of the action bar and of its grandparent container. The walk stops
     * without effect wherever a parent is not a View.
     */
    public void useActionBarTransparent() {
        if (null != getActionBarView()) {
            getActionBarView().setBackgroundColor(Color.TRANSPARENT);
            ViewParent parent = getActionBarView().getParent();
            if (parent instanceof View) {
                parent = ((View) parent).getParent();
                if (parent instanceof View) {
                    ((View) parent).setBackgroundColor(Color.TRANSPARENT);
                }
            }
        }
    }

    /**
     * Uses colorA1 for the action bar, the status bar and the whole decor background, so gaps
     * between views share that colour.
     */
    public void useA1Mode() {
        int backgroundColor = ResourceUtil.getColorFromTheme(this, R.attr.colorA1);
        setActionBarBackgroundColor(backgroundColor);
        if (null != getWindow()) {
            getWindow().getDecorView().setBackgroundColor(backgroundColor);
        }
    }

    /**
     * Same as useA1Mode, but with colorA4.
     */
    public void useA4Mode() {
        int backgroundColor = ResourceUtil.getColorFromTheme(this, R.attr.colorA4);
        setActionBarBackgroundColor(backgroundColor);
        if (null != getWindow()) {
            getWindow().getDecorView().setBackgroundColor(backgroundColor);
        }
    }

    public void setActionBarA1() {
        setActionBarBackgroundColor(ResourceUtil.getColorFromTheme(this, R.attr.colorA1));
    }






    /**
     * Light or dark icons are chosen from whether white reads better on the colour, and then the
     * colour itself is applied.
     */
    public void setStatusBarColor(int color) {
        StatusBarUtil.setStatusBarDarkTheme(this, ColorUtil.isPreferWhite(color));
        StatusBarUtil.setStatusBarColor(this, color);
    }

    /**
     * A slide exit is treated as a back press, so the slide-out animation and any subclass
     * onBackPressed logic both apply.
     */
    public void onSliderExit() {
        onBackPressed();
    }

    /**
     * The default switch allows sliding for every motion event.
     */
    public ExitSlider.DynamicSwitch getDynamicSwitch() {
        return motionEvent -> true;
    }

    protected FloatSliderOverlay.FloatWindowSwitch getFloatWindowSwitch() {
        return null;
    }

    protected boolean isCustomTheme() {
        return false;
    }

    protected boolean isForceBlueTheme() {
        return false;
    }

    /**
     * Field initializers run before onCreate, so the value is -1 until getAppointedTheme reads the
     * intent.
     */
    private int appointedThemeId = -1;

    @Override
    public final Dialog showLoadingDialog(String message, boolean canBack) {
        return super.showLoadingDialog(message, ThemeManager.getDialogThemeStyle(), canBack);
    }

    /**
     * Starts the upgrade with a false flag only when the broadcast intent reports success without
     * an error.
     */
    protected void onCheckUpgradeComplete(Intent intent) {
        if (IntentUtil.isSuccessWithoutError(intent)) {
            KernelService.upgradeService.upgrade(false, getActivity());
        }
    }

    protected void onCheckUnusualStatus(Intent intent) {
        if (IntentUtil.isSuccessWithoutError(intent)) {
            showUnusualStatusAccount(this, IntentUtil.extractMsg(intent));
        }
    }

    /**
     * A dialog is shown only when all four conditions hold: the user is logged in, the intent
     * reports success, isFastClick(3000) does not suppress it as a repeat, and no earlier dialog
     * is resumed. Any Throwable from showing it is printed and swallowed, so the broadcast handler
     * does not crash.
     */
    protected void onCheckQuotePermission(Intent intent) {
        if (AccountKernelModel.isLogIn() && IntentUtil.isSuccessWithoutError(intent)) {
            if (!ViewUtil.isFastClick(3000L)) {
                if (quotePermissionDialog == null || !quotePermissionDialog.isResumed()) {
                    try {
                        quotePermissionDialog = CommonDialogs.showQuotePermissionDialog(this, null);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Shows the kick-out dialog with the order id and account id taken from the intent extras,
     * under the same login, success and 3000 ms repeat guard as the quote permission handler.
     */
    protected void onCheckKickOut(Intent intent) {
        if (AccountKernelModel.isLogIn() && IntentUtil.isSuccessWithoutError(intent)) {
            if (!ViewUtil.isFastClick(3000L)) {
                long orderId = IntentUtil.getExtraLong(intent);
                String accountId = IntentUtil.getExtraString(intent);
                CommonDialogs.showKickOutDialog(BaseStockActivity.this, orderId, accountId);
            }
        }
    }

    /**
     * If the message contains a phone number, that number becomes a link that starts a call.
     * Otherwise a generic restricted-account text is shown, with a customer-service link. The
     * positive button quits the account.
     */
    public static void showUnusualStatusAccount(final BaseStockActivity activity, String msg) {
        CommonDialog.Builder builder = new CommonDialog.Builder(activity);
        String phone = StringUtil.extractPhone(msg);
        if (!android.text.TextUtils.isEmpty(phone)) {
            builder.setContent(ViewUtil.addLink(msg, phone,
                    (textView, spec) ->
                            Navigations.startPhoneCall(activity, phone))
            );
        } else {
            builder.setContent(
                    ViewUtil.addLink(ResourceUtil.getString(R.string.mobile_comm_common_this_account_has_been_restricted),
                            ResourceUtil.getString(R.string.mobile_comm_common_customer_service),
                            (textView, spec) -> KernelService.userService.showCustomerService(activity)));

        }
        builder.setPositiveButton(null, (dialog, which) -> {
            KernelService.getAccountService().quit(activity, "", true);
        });
        CommonDialog dialog = builder.build();
        // The waiting-for-quit flag is raised before the dialog shows, and the dismiss listener
        // clears it again.
        AccountKernelModel.waitingForQuit(true);
        builder.setOnDismissListener(dialog1 -> AccountKernelModel.waitingForQuit(false));
        ViewUtil.showDialog(activity, dialog);
    }

    /**
     * Delegate for the notification-host calls below. While it is null, those calls are dropped.
     */
    private ITgrNotificationHost tgrNotificationHostImpl;


    /**
     * Returns the public recaptchaHandle field unchanged, including null.
     */
    @Override
    public Object getRecaptchaHandle() {
        return recaptchaHandle;
    }

    @Override
    public Object getGeetestUtils() {
        return null;
    }

    public Object recaptchaHandle;

    @Override
    protected void onResume() {
        super.onResume();
        setDefaultStatPageData();
        if (isVerifyLogIn() &&  !AccountKernelModel.isLogIn()) {
            L.e("未登录状态 退出Activity");
            Navigations.quit(this);
        }

        if (null != baseStockActivityLifeListener) {
            baseStockActivityLifeListener.onResume(this);
        }

    }

    @Override
    protected void onPause() {
        if (null != baseStockActivityLifeListener) {
            baseStockActivityLifeListener.onPause(this);
        }
        super.onPause();
    }


    @Override
    protected void onDestroy() {

        if (this.getClass().isAnnotationPresent(ICaptcha.SupportCaptchaCheck.class)
                && AuthUtils.shouldUseReCaptcha()) {
            AuthUtils.onActivityDestroyed(this);
        }

        BroadcastUtil.unregisterReceiver(mExitReceiver);

        super.onDestroy();
    }

    @Override
    protected void onCreateEventHandler() {
        super.onCreateEventHandler();
        registerEvent(Event.NETWORK_CHANGE, this.new NetworkChangeReceiver());
        registerEvent(Event.NETWORK_STATUS_CHANGE, this.new NetworkStatusChangeReceiver());
        registerEvent(Event.USER_LOCATION_LEAVE_MAINLAND_CHINA, this.new UserLeaveMainlandChinaReceiver());
        registerEvent(Event.TRADE_NEED_REVALIDATION, this.new TradeValidateReceiver());

        registerEvent(Event.APP_CHECK_UPGRADE, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onCheckUpgradeComplete(intent);
            }
        });

        registerEvent(Event.AUTH_LOST_QUOTE_PERMISSION, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onCheckQuotePermission(intent);
            }
        });

        registerEvent(Event.AUTH_USER_KICKED_OUT, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onCheckKickOut(intent);
            }
        });

        registerEvent(Event.AUTH_STATUS_UNUSUAL_ACCOUNT, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onCheckUnusualStatus(intent);
            }
        });

        registerEvent(Event.STOCK_DETAIL_FREE_QUOTE, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Reads title, content and url from the extras bundle. The popup appears only if
                // the title or content is non-empty and no tip is currently showing; tapping it
                // opens the url only when the url is non-empty.
                if (IntentUtil.isSuccessWithoutError(intent)) {
                    Bundle bundle = IntentUtil.getExtraBundle(intent);
                    final String title = bundle.getString("title");
                    final String content = bundle.getString("content");
                    final String url = bundle.getString("url");
                    if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(content)) {
                        if (strongTipsWindow == null || !strongTipsWindow.isShowing()) {
                            strongTipsWindow = notifyQuoteWindow(getActivity(), title, content, v ->
                            {
                                if (!TextUtils.isEmpty(url)) {
                                    Navigations.startNativeOrWebView(context, url);
                                }
                            });
                        }
                    }
                }
            }
        });
    }


    private class UserLeaveMainlandChinaReceiver extends BroadcastReceiver {
        @Override public void onReceive(Context context, Intent intent) {
            // Shows a one-button dialog with a fixed quotes message, whatever the intent carries.
            ChoiceDialogUtil.showOneButton(getActivity(), ResourceUtil.getString(R.string.common_level_stock_quotes_can));
        }
    }

    private class TradeValidateReceiver extends BroadcastReceiver {
        @Override public void onReceive(Context context, Intent intent) {
            // Starts trade verification with a null second argument.
            ITradeNavigations.Companion.verifyTrade(getActivity(), null);
        }
    }

    private class ServerConnectionChangeReceiver extends BroadcastReceiver {
        @Override public void onReceive(Context context, Intent intent) {
        }
    }

    private class QuotePermissionUsLv1DownReceiver extends BroadcastReceiver {
        @Override public void onReceive(Context context, Intent intent) {
            onCheckQuotePermission(intent);
        }
    }

    private class NetworkStatusChangeReceiver extends BroadcastReceiver {
        @Override public void onReceive(Context context, Intent intent) {
            baseStockActivityLifeListener.onNetworkStatusChanged(BaseStockActivity.this);
        }
    }

    private class NetworkChangeReceiver extends BroadcastReceiver {
        @Override public void onReceive(Context context, Intent intent) {
            // Reloads the screen's data only when the network is available again.
            if (NetworkUtil.available()) {
                loadDataOnResume();
            }
        }
    }

    @Override
    protected void startHomePage() {
        // Navigates home, passing true.
        Navigations.startHome(this, true);
    }

    class ExitReceiver extends BroadcastReceiver {
        @Override public void onReceive(Context context, Intent intent) {
            // Calls the overridden finish, so the fold-screen rules there also apply to broadcast
            // exits.
            BaseStockActivity.this.finish();
        }
    }

    // 手指抬起时收集曝光数据
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // The event is always handed to super afterwards, so collecting exposure never consumes a
        // touch.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
            KernelService.getAndroidService().onCollectExposure();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Static, so these values are shared by every instance.
     */
    public static float downX, downY;
    public static boolean moved;

    /**
     * Euclidean distance between two points; for example, (0, 0) to (3, 4) gives 5.0.
     */
    public static double calcDistance(float downX, float downY, float upX, float upY) {
        return Math.sqrt(Math.pow(upX - downX, 2) + Math.pow(upY - downY, 2));
    }

    /**
     * 页面标题
     * 可子类重载，返回值也会用于页面名称埋点
     */
    public String getPageTitle() {
        // The fake action bar title is trimmed first. An empty result and the placeholder "Title"
        // both yield null; for example, " Quotes " returns "Quotes".
        CharSequence title = getFakeActionBarTitle();

        if (title != null) {
            String str = String.valueOf(title).trim();
            if (!TextUtils.isEmpty(str)) {
                return "Title".equals(str) ? null : str;
            }
        }

        return null;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Page tracking sees the intent before it is changed or rerouted.
        TrackPageUtils.INSTANCE.onStartActivity(this, intent);
        // 记录来源 Activity
        intent.putExtra("refer_activity_class_name", this.getClass().getCanonicalName());

        // Rerouting applies only on a split fold display, when the target component is the current
        // stock detail class. For example, opening that detail class from this screen while split
        // is intercepted.
        final boolean isInFoldDisplay = DensityUtil.isSpitInFoldDisplay(this);
        boolean isNeedInterrupted = false;
        // 折叠屏分屏状态下打开的是当前详情页面
        if (isInFoldDisplay && currentStockDetailActivityClass != null
                && intent.getComponent() != null
                && intent.getComponent().getClassName().equals(currentStockDetailActivityClass)) {
            isNeedInterrupted = true;
        }

        if (!isNeedInterrupted) {
            super.startActivityForResult(intent, requestCode, options);
            return;
        }

        // The start is deferred to LandscapeFoldScreenActivity. Its callback replays the same
        // intent, request code and options on the activity it supplies.
        LandscapeFoldScreenActivity.startActivityForFoldScreen(this, activity -> {
            activity.startActivityForResult(intent, requestCode, options);
            return null;
        });
    }

    @Override
    public void finish() {
        Intent intent = getIntent();

        boolean isNeedInterrupted = currentStockDetailActivityClass != null && intent != null
                && DensityUtil.isSpitInFoldDisplay(this);
        // 不满足对应要求直接返回
        if (!isNeedInterrupted) {
            super.finish();
            return;
        }
        String referActivityCanonicalName = intent.getStringExtra("refer_activity_class_name");
        if (currentStockDetailActivityClass.equals(referActivityCanonicalName)) {
            // 返回上一个Activity
            LandscapeFoldScreenActivity.startActivityForFoldScreen(this, referActivityCanonicalName);
            return;
        }
        if (currentStockDetailActivityClass.equals(getClass().getCanonicalName())) {
            // 清除之前所有Activity,定向到主页
            LandscapeFoldScreenActivity.startActivityForClearTask(this, activity -> {
                // 使用handler延缓10ms
                Contexts.getHandler().postDelayed(() -> Navigations.startMain(Contexts.getContext()), 10);
                return null;
            });
            return;
        }
        super.finish();
    }

    private PopupWindow topNotify;
    private float lastY;

    /**
     * Inflates a full-width, wrap-height, focusable popup shown at the top of the decor view.
     * Empty title or message texts leave the layout's default text in place, and tapping runs the
     * listener before dismissing.
     */
    public void notifyTop(String title, String message, View.OnClickListener listener) {
        View rootView = ViewUtil.newInstance(getContext(), R.layout.layout_top_notify);

        // A local final copy is kept for the click lambda, because topNotify is replaced by each
        // later call.
        final PopupWindow popup = topNotify = new PopupWindow(rootView);
        topNotify.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        topNotify.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        topNotify.setFocusable(true);
        topNotify.setTouchable(true);

        TextView tvTitle = topNotify.getContentView().findViewById(R.id.title);
        TextView tvDescription = topNotify.getContentView().findViewById(R.id.description);

        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        if (!TextUtils.isEmpty(message)) {
            tvDescription.setText(message);
        }
        topNotify.getContentView().findViewById(R.id.layout).setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
            popup.dismiss();
        });
        rootView.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    float y = event.getRawY();
                    rootView.offsetTopAndBottom((int) (y - lastY));
                    break;
                // Returning true on ACTION_DOWN is needed to receive the MOVE events that drag the
                // view.
                case MotionEvent.ACTION_DOWN:
                    lastY = event.getRawY();
                    return true;
            }
            return false;
        });
        topNotify.showAtLocation(getWindow().getDecorView(), Gravity.TOP, 0, 0);
    }

    /**
     * Returns null when the activity is null. Touches outside the popup dismiss it, and tapping it
     * dismisses first and then runs the listener.
     */
    private PopupWindow notifyQuoteWindow(Activity activity, final String title, final String content,
                                          final View.OnClickListener listener) {
        if (activity == null) {
            return null;
        }
        LayoutInflater mLayoutInflater = activity.getLayoutInflater();
        View menuWindow = mLayoutInflater.inflate(R.layout.dialog_top_notify, null);
        TextView tv_title = menuWindow.findViewById(R.id.text_title);
        TextView tv_content = menuWindow.findViewById(R.id.text_content);
        tv_title.setText(title);
        tv_content.setText(content);
        PopupWindow strongTipsWindow = new PopupWindow(menuWindow, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        strongTipsWindow.setFocusable(true);
        strongTipsWindow.setTouchable(true);

        strongTipsWindow.setAnimationStyle(R.style.dropdown_menu_anim_style);
        strongTipsWindow.setOutsideTouchable(true);
        menuWindow.setOnClickListener(v -> {
            strongTipsWindow.dismiss();
            if (listener != null) {
                listener.onClick(v);
            }

        });
        strongTipsWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP, 0, 0);
        return strongTipsWindow;
    }

    /**
     * Fetchers are set only when none are registered, so values a subclass sets first take
     * precedence. The method references call getPageTitle each time a value is needed.
     */
    private void setDefaultStatPageData() {
        // 页面位置默认使用 getPageTitle
        if (!TrackPageUtils.INSTANCE.containsPagePositionStringFetcher(this)) {
            TrackPageUtils.INSTANCE.setPagePosition(this, this::getPageTitle);
        }

        // 页面名称默认使用 getPageTitle
        if (!TrackPageUtils.INSTANCE.containsPageNameStringFetcher(this)) {
            TrackPageUtils.INSTANCE.setPageName(this, this::getPageTitle);
        }

    }


    /**
     * 启动透明状态栏并且不自动padding
     */
    protected void enableTranslucentStatusAndNotPadding() {
        enableTranslucentStatusAndNotPadding(true);
    }

    /**
     * 启动透明状态栏并且不自动padding
     *
     * @param translucent 是否透明状态栏，false相反
     */
    protected void enableTranslucentStatusAndNotPadding(boolean translucent) {
        StatusBarUtil.setTranslucentStatus(this, translucent);
        if (exitSlider != null && !translucent) {
            setStatusBarColor(ResourceUtil.getColorFromTheme(this, R.attr.actionBarColor));
        }
    }

    @Override
    public void onNotificationHostFocusChanged(boolean hasFocus) {
        if (null != tgrNotificationHostImpl) {
            tgrNotificationHostImpl.onNotificationHostFocusChanged(hasFocus);
        }
    }

    @Override
    public void setNotificationPriority(int priority) {
        if (null != tgrNotificationHostImpl) {
            tgrNotificationHostImpl.setNotificationPriority(priority);
        }
    }

    @Override
    public void setTgrNotification(TigerNotification tg) {
        if (null != tgrNotificationHostImpl) {
            tgrNotificationHostImpl.setTgrNotification(tg);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Window focus changes are also forwarded to the notification host.
        super.onWindowFocusChanged(hasFocus);
        onNotificationHostFocusChanged(hasFocus);
    }

    public void requestShowBrokersTips(InitState.BrokersTips.Tip content) {
        // The tip must be enabled and styled as a message box or a notification. A day value of 0
        // always shows it; otherwise the last stored time must be more than day days old, so day 3
        // needs more than 259200000 ms. The long literal keeps the product from overflowing an
        // int, and Math.abs also covers a clock set backwards.
        if (null != content
                && content.enabled
                && (content.isStyleMessageBox() || content.isStyleNotification())) {

            final int day = content.getDay();
            if (day == 0 || Math.abs(System.currentTimeMillis() - KernelPrefs.getTradeTipsTime()) > day * 86400000L) {
                TigerNotification notification = new TigerNotification();
                // Uses priority 5 and auto-dismisses after 3000 ms.
                notification.setPriority(5);
                notification.setContent(content.content);
                notification.setAutoDismissDuration(3000L);
                if (content.isStyleMessageBox()) {
                    notification.setStyle("messageBox");
                    if (day > 0) {
                        notification.setCheckBoxText(ResourceUtil.getString(R.string.common_no_more_prompts_for_s,
                                day + ""));
                    }
                    notification.setMessageBoxListener(new TigerNotification.MessageBoxListener() {
                        @Override public void onOK(CommonDialog dialog) {
                            // A checked box stores the current time, which suppresses the tip for
                            // the next day days; unchecked stores 0, so it shows next time.
                            // putTradeTips is called in both cases.
                            if (dialog.isChecked()) {
                                KernelPrefs.setTradeTipsTime(System.currentTimeMillis());
                            } else {
                                KernelPrefs.setTradeTipsTime(0l);
                            }
                            KernelService.getAccountService().putTradeTips();
                        }
                    });
                } else {
                    notification.setNotificationListener(new SimpleNotificationListener() {
                        @Override
                        public void onDismiss(View promoteView, boolean slideDismiss, long diff) {
                            // For the notification style, any dismissal starts the day-count
                            // suppression.
                            KernelPrefs.setTradeTipsTime(System.currentTimeMillis());
                        }
                    });
                }
                setTgrNotification(notification);
            }
        }
    }

    /**
     * Shows the bottom text when both arguments are present and the text is non-empty; otherwise
     * it hides the view with GONE.
     */
    public static void renderBrokersBottomTips(TextView text, InitState.BrokersTips.Tip content) {
        if (null != text && null != content && !TextUtils.isEmpty(content.bottom)) {
            text.setText(content.bottom);
            text.setVisibility(View.VISIBLE);
        } else {
            text.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the single static listener that every instance notifies.
     */
    public static void setBaseStockActivityLifeListener(IBaseStockActivityLifeListener baseStockLifeListener) {
        baseStockActivityLifeListener = baseStockLifeListener;
    }

    public interface IBaseStockActivityLifeListener {
        void onResume(BaseStockActivity tigerNavigatorActivity);

        void onPause(BaseStockActivity tigerNavigatorActivity);

        void onNetworkStatusChanged(BaseStockActivity tigerNavigatorActivity);

        void onConfigurationChanged(Configuration newConfig);
    }

    /**
     * 是否是日常屏大小标记
     */
    private boolean isNormalScreen;

    /**
     * 检测系统配置变动，目前检测屏幕大小变小 判断是不是折叠屏幕
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a change from a LARGE screen to a normal one is checked. If that configuration is
        // also invalid, main is restarted in a new task, and the method returns without updating
        // isNormalScreen or notifying the listener.
        boolean isNormalSize = (newConfig.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) != Configuration.SCREENLAYOUT_SIZE_LARGE;
        if (isNormalSize && !isNormalScreen) {
            // 检测屏幕大小变小，并且配置无效，则也是清空所有的应用再拉取
            boolean isInvalidConfigure = DensityUtil.isInvalidConfiguration(this, newConfig);
            if (isInvalidConfigure) {
                Navigations.startMainNewTask(Contexts.getContext());
                return;
            }
        }
        isNormalScreen = isNormalSize;
        baseStockActivityLifeListener.onConfigurationChanged(newConfig);
    }

    /**
     * 是否从推送页面进入
     */
    protected final boolean isFromPush() {
        // Compares the tracked source page name with a fixed label.
        final String srcPageName = TrackPageUtils.INSTANCE.getSourcePageName(this);
        return "推送".equals(srcPageName);
    }

    @Override
    public Resources getResources() {
        // When the display density differs from the one recorded, the font-scale cap is re-applied
        // to the activity and the application, and the new density is recorded. Before onCreate
        // the recorded density is 0, so no check runs.
        Resources res = super.getResources();
        if (density > 0 && res.getDisplayMetrics().density != density) {
            FontScaleUtil.INSTANCE.updateActivityFontScale(this.getBaseContext(), getMaxFontScaleType());
            density = res.getDisplayMetrics().density;
            FontScaleUtil.INSTANCE.updateApplicationFontScale(ResourceUtil.getContext());
        }
        return res;
    }

}
