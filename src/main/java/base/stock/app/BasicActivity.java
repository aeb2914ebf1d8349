/*
 * Hosts a custom action bar view (FakeActionBar) inside the support action bar and ties the
 * activity lifecycle to hooks that subclasses override. onCreate applies a style, optional
 * full-screen flags and inset padding, then builds the bar and places the fragment from
 * getFragmentInstance in the content container. onResume runs the event creators, registers the
 * receivers queued by registerEvent and registerGlobalEvent, and calls the load hooks. onPause
 * unregisters and clears those receivers and cancels registered AsyncTasks, so registrations must
 * be made again before each resume. Back presses pop the fragment back stack first, then go to
 * startHomePage or the default back handling.
 */
package base.stock.app;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import base.stock.R;
import base.stock.tools.FontScaleType;
import base.stock.tools.FontScaleUtil;
import base.stock.tools.KtxKt;
import base.stock.tools.L;
import base.stock.tools.ResourceUtil;
import base.stock.tools.StatusBarUtil;
import base.stock.tools.component.ActivityUtil;
import base.stock.tools.component.AndroidUtil;
import base.stock.tools.component.BroadcastUtil;
import base.stock.tools.hardware.DensityUtil;
import base.stock.tools.hardware.ScreenUtil;
import base.stock.tools.view.AutoClickRecord;
import base.stock.tools.view.Toasts;
import base.stock.tools.view.ViewUtil;
import base.stock.widget.FakeActionBar;
import base.stock.widget.SingleColorButton;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import java8.util.stream.StreamSupport;

/**
 * Implements OnActionListener so the bar's clicks come back to the onClick methods below, which
 * subclasses override. IEventRegister lets collaborators queue receivers and event creators on
 * this activity.
 */
public class BasicActivity extends AppCompatActivity implements FakeActionBar.OnActionListener, IEventRegister {
    /**
     * Window in milliseconds within which a second tap in finishOnDoubleTap finishes a root
     * activity.
     */
    private static final long TIME_INTERVAL_DOUBLE_TAP_FINISH = 3000;
    // listen for Android 15
    private static final int ANDROID_15_VERSION_CODE = 35;
    /**
     * The window's content frame. It holds the fragments placed by initFragment, resetRootFragment
     * and loadFragment, and it receives the inset padding from handleWindowInsets.
     */
    private static final int CONTAINER_VIEW_ID = android.R.id.content;

    /**
     * Only stored and read through its accessors in this class.
     */
    private boolean themeApplied;
    private FakeActionBar actionBarView;
    /**
     * Gates onClickIconLeft. It is set only through setBackEnabled, which also installs the up
     * indicator.
     */
    private boolean backEnabled;
    /**
     * Static, so the timing is shared by every instance: a tap in one root activity counts toward
     * the double tap in the next.
     */
    private static long lastTapTime;
    /**
     * Becomes true in onSaveInstanceState and is cleared only in onRestoreInstanceState.
     * superOnBackPressed reads it to choose finish over the default back handling.
     */
    private boolean isSaveInstanceState;
    private ProgressDialog loadingDialog;
    /**
     * Exists only while the window is attached; dispatchTouchEvent feeds every touch to it.
     */
    private AutoClickRecord autoClickRecord;
    /**
     * Subclasses assign this view; showProgressBar and hideProgressBar do nothing while it is
     * null.
     */
    protected View progressBar;
    /**
     * Keyed by action string, so registering the same action twice keeps only the later receiver.
     * LinkedHashMap keeps insertion order, so receivers are registered in that order on resume.
     */
    protected Map<String, BroadcastReceiver> receivers = new LinkedHashMap<>();
    protected Map<String, BroadcastReceiver> globalReceivers = new LinkedHashMap<>();

    /**
     * Static and only gates the onCreate log; nothing in this class sets it.
     */
    private static boolean debug;
    /**
     * Static. Once one setRequestedOrientation call throws, every later call in any instance goes
     * straight to setRequestedOrientationFix.
     */
    private static boolean fixOrientationProblem;
    /**
     * Makes loadDataOnCreate run once per instance, on the first onResume.
     */
    private boolean firstLoad = true;
    private Handler handler;
    /**
     * Cancelled and cleared at each onPause.
     */
    private ArrayList<AsyncTask> tasks = new ArrayList<>();
    /**
     * Never cleared, so every creator added here runs again at each onResume.
     */
    private ArrayList<EventHandlerCreator> eventHandlerCreators = new ArrayList<>();

    /**
     * Full class name of the activity that resumed most recently. It is static and set in
     * onResume.
     */
    public static String lastActivityName;

    public BasicActivity() {
        super();
    }

    public BasicActivity(int contentLayoutId) {
        super(contentLayoutId);
    }

    public boolean isThemeApplied() {
        return themeApplied;
    }

    public void setThemeApplied(boolean themeApplied) {
        this.themeApplied = themeApplied;
    }

    /**
     * By default this behaves like a normal back press. Subclasses override it to change what
     * happens when the activity is the task root or isAppLastPage returns true.
     */
    protected void startHomePage() {
        superOnBackPressed();
    }

    /**
     * Runs at each onResume before the receiver maps are registered, so creators can call
     * registerEvent to refill the maps that onPause cleared.
     */
    protected void onCreateEventHandler() {
        for (EventHandlerCreator eventHandlerCreator : eventHandlerCreators) {
            eventHandlerCreator.onCreateEventHandler();
        }
    }

    /**
     * Hook called from createFakeActionBar after inflation and before the click listener is
     * attached.
     */
    public void styleActionBar(FakeActionBar actionBar) {

    }

    @Override
    public void onClickTextLeft() {

    }

    /**
     * Left icon clicks act as back only after setBackEnabled(true); otherwise they are ignored.
     */
    @Override
    public void onClickIconLeft() {
        if (backEnabled) {
            onBackPressed();
        }
    }

    @Override
    public void onClickIconLeft2() {

    }

    @Override
    public void onClickTextRight() {

    }

    @Override
    public void onClickTextRight2() {

    }

    @Override
    public void onClickIconRight() {

    }

    @Override
    public void onClickIconRight2() {

    }

    @Override
    public void onClickIconRight3() {

    }

    @Override
    public void onClickPagViewRight() {

    }

    @Override
    public void onClickPagViewRight2() {

    }

    public void showActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
        }
    }

    public void hideActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    /**
     * Sets FULLSCREEN as the whole flag value, replacing any other system UI visibility flags
     * already on the decor view.
     */
    protected void hideStatusBar() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * The style and the window feature request come before super.onCreate, so they are in place
     * before any content is set. requestWindowFeature fails once content has been added.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing true as force makes the attributes of ThemeRemoveTranslucent override those
        // already in the theme.
        getTheme().applyStyle(R.style.ThemeRemoveTranslucent, true);

        if (isFullMode()) {
            setFullScreenMode();
        }

        ScreenUtil.applyWindowKeepScreenOn(getWindow());
        super.onCreate(savedInstanceState);

        // Android 15
        if (!isFullMode() && shouldHandleAndroid15Insets()) {
            // Runs only when full mode is off and both the device and the app's target SDK are at
            // least 35.
            handleWindowInsets();
        }

        // The bar must exist before the fragment is added, since fragments and subclasses
        // configure it through this activity.
        initActionBar();
        initFragment();

        if (debug) L.e(ActivityUtil.getName(this), "Activity onCreate");
    }

    /**
     * Both numbers must be at least 35. For example, a device on 35 with an app targeting 34
     * returns false and skips inset handling.
     */
    protected boolean shouldHandleAndroid15Insets() {
        return Build.VERSION.SDK_INT >= ANDROID_15_VERSION_CODE
                && AndroidUtil.getTargetSdkVersion(this) >= ANDROID_15_VERSION_CODE;
    }

    /**
     * Decor fitting is turned on, and a listener then pads the content container so that it sits
     * between the system bars.
     */
    protected void handleWindowInsets() {
        WindowCompat.setDecorFitsSystemWindows(getWindow(), true);

        View container = findViewById(CONTAINER_VIEW_ID);
        ViewCompat.setOnApplyWindowInsetsListener(container, (v, insets) -> {
            // The top padding comes from the visible display frame's top, not from
            // systemBarsInsets.top; the bottom comes from the system bar inset. For example, a
            // frame top of 96 and a bottom inset of 48 give top padding 96 and bottom padding 48,
            // with left and right kept.
            Insets systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());

            Rect r = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            int topInset = r.top;

            L.codeWithLogcat("BasicActivity topInset: " + topInset + " systemBarsInsets.bottom: " + systemBarsInsets.bottom + " systemBarsInsets.top: " + systemBarsInsets.top + ";");
            v.setPadding(v.getPaddingLeft(),
                    topInset,
                    v.getPaddingRight(),
                    systemBarsInsets.bottom);

            // Consuming the insets stops them from reaching child views, so content is not padded
            // a second time below the container.
            return WindowInsetsCompat.CONSUMED;
        });

        // Asks for the insets to be dispatched now, so the listener pads the container for the
        // current window.
        container.requestApplyInsets();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Graying runs after super.onPostCreate, when the content view has already been set.
        super.onPostCreate(savedInstanceState);

        // 页面进行精准灰化
        if (enableActivityGraying()) {
            KtxKt.grayingActivity(this);
        }
    }

    /**
     * Called before super.onCreate from onCreate when isFullMode returns true. It removes the
     * title and sets the full-screen window flag.
     */
    protected void setFullScreenMode() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Updated on every resume, not only on create.
        lastActivityName = this.getClass().getName();
        onCreateEventHandler();
        for (Map.Entry<String, BroadcastReceiver> item : receivers.entrySet()) {
            BroadcastUtil.registerReceiver(item.getKey(), item.getValue());
        }
        for (Map.Entry<String, BroadcastReceiver> item : globalReceivers.entrySet()) {
            BroadcastUtil.registerGlobalReceiver(item.getKey(), item.getValue());
        }

        // loadDataOnCreate runs only on the first resume. loadDataOnResume then runs on every
        // resume, including the first, after it.
        if (firstLoad) {
            firstLoad = false;
            loadDataOnCreate();
        }
        loadDataOnResume();

        L.codeWithLogcat(getLocalClassName() + ":Activity onResume" + AndroidUtil.logFreeMem());

        // Reapplies the locale configuration to the base context at each resume, then resolves
        // resources against this activity.
        LocaleHelper.fixContextConfig(this.getBaseContext());
        TigerResource.resolveContext(this);
    }

    @Override
    protected void onPause() {
        for (Map.Entry<String, BroadcastReceiver> item : receivers.entrySet()) {
            BroadcastUtil.unregisterReceiver(item.getValue());
        }
        // Clearing the map means the next resume registers only what creators or subclasses queue
        // again.
        receivers.clear();
        for (Map.Entry<String, BroadcastReceiver> item : globalReceivers.entrySet()) {
            BroadcastUtil.unregisterGlobalReceiver(item.getValue());
        }
        globalReceivers.clear();
        // Every registered task is cancelled with interruption allowed, including tasks registered
        // after the last resume.
        unregisterAsyncTasks();

        L.codeWithLogcat(getLocalClassName() + ":Activity onPause" + AndroidUtil.logFreeMem());
        // The parent's onPause runs last, after all receivers and tasks have been released.
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        isSaveInstanceState = false;

        L.codeWithLogcat(getLocalClassName() + ":Activity onRestoreInstanceState");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        L.codeWithLogcat(getLocalClassName() + ":Activity onSaveInstanceState");

        // The flag is set before super saves state, so it is already true during the parent's
        // save.
        isSaveInstanceState = true;
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();

        L.codeWithLogcat(getLocalClassName() + ":Activity onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();

        L.codeWithLogcat(getLocalClassName() + ":Activity onStop");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar home item acts like a back press, so fragment pops and the root checks
            // apply.
            case android.R.id.home:
                this.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The task is cancelled at the next onPause, however long it has been running.
     */
    public void registerAsyncTask(AsyncTask task) {
        tasks.add(task);
    }

    private void unregisterAsyncTasks() {
        // Null entries are skipped; cancel(true) may interrupt a task that is already running.
        StreamSupport.stream(tasks).filter(task -> task != null).forEach(task -> task.cancel(true));
        tasks.clear();
    }

    @Override
    public final void registerEvent(String action, BroadcastReceiver receiver) {
        receivers.put(action, receiver);
    }

    @Override
    public final void registerEvent(Enum event, BroadcastReceiver receiver) {
        // The enum constant's name becomes the action string. For example, a constant LOGIN
        // registers under "LOGIN".
        registerEvent(event.name(), receiver);
    }

    /**
     * Same queuing rules as registerEvent, but onResume registers these through
     * registerGlobalReceiver.
     */
    public final void registerGlobalEvent(String action, BroadcastReceiver receiver) {
        globalReceivers.put(action, receiver);
    }

    /**
     * Turns off the title and home views so only the custom FakeActionBar shows, with no elevation
     * shadow.
     */
    public void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setHomeButtonEnabled(false);
            actionBar.setElevation(0);
            actionBar.setCustomView(actionBarView = createFakeActionBar(android.view.ViewGroup.LayoutParams.MATCH_PARENT, this));
            // The custom view sits inside a Toolbar. Zero content insets let it reach both edges,
            // and the small minimum height together with wrap_content height lets the Toolbar
            // follow the bar's own height.
            Toolbar parent = (Toolbar) actionBarView.getParent();
            if (parent != null) {
                parent.setContentInsetsAbsolute(0, 0);
                parent.setMinimumHeight(10);
                // getMenu makes the Toolbar create its menu view, so the loop below hides that
                // child as well.
                parent.getMenu();
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View child = parent.getChildAt(i);
                    if (child != actionBarView) {
                        ViewUtil.setVisibleOrGone(child, false);
                    }
                }
                ViewGroup.LayoutParams layoutParams = parent.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        }
    }

    /**
     * Inflates the bar layout, lets styleActionBar adjust it, and then routes its clicks to this
     * activity.
     */
    public FakeActionBar createFakeActionBar(int width, Context context) {
        FakeActionBar actionBar = (FakeActionBar) ViewUtil.newInstance(context, R.layout.action_bar_layout);
        styleActionBar(actionBar);
        actionBar.setOnActionListener(this);
        return actionBar;
    }

    protected void setTranslucentActionBar() {
        setTranslucentActionBar(true);
    }

    /**
     * true hides the Toolbar that holds the bar and makes the backgrounds transparent. false shows
     * it again and colors the bar from the theme's actionBarColor attribute.
     */
    protected void setTranslucentActionBar(boolean translucent) {
        if (actionBarView != null) {
            ViewUtil.setVisibleOrGone((ViewGroup) actionBarView.getParent(), translucent ? false : true);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // for panel background
            if (translucent) {
                actionBar.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                actionBar.setSplitBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            } else {
                setActionBarBackgroundColor(ResourceUtil.getColorFromTheme(this, R.attr.actionBarColor));
            }
        }
    }

    protected View getActionBarCustomView() {
        return actionBarView;
    }

    public FakeActionBar getActionBarView() {
        return actionBarView;
    }

    protected void setActionBarBackground(int resId) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(ResourceUtil.getDrawable(resId));
        }
    }

    @Override
    public void setTitle(int resId) {
        // A resource id of 0 is ignored and leaves the title unchanged.
        if (resId != 0) {
            this.setTitle(this.getString(resId));
        }
    }

    @Override
    public void setTitle(CharSequence s) {
        // Sets only the custom bar's title, without calling the parent setTitle. Null text is
        // ignored.
        if (actionBarView != null && s != null) {
            actionBarView.setTitle(s);
        }
    }

    public void setTitle(CharSequence s, int textLength) {
        if (actionBarView != null && s != null) {
            actionBarView.setTitle(s, textLength);
        }
    }


    public CharSequence getFakeActionBarTitle() {
        if(actionBarView != null) {
            // Returns null when no bar was created, for example when there is no support action
            // bar.
            return actionBarView.getTextTitle().getText();
        }
        return null;
    }

    /**
     * Room is the screen width minus twice the side margin minus leftRightWidth. For example, 1080
     * − 2×144 − 0 = 792, so a long title 700 wide is used, while one 800 wide falls back to the
     * short title. The tag records which title was chosen.
     */
    public void setTitle(String shortTitleStr, String longTitleStr, int leftRightWidth) {
        if (DensityUtil.getScreenWidth() - getTitleLeftRightMargin() * 2 - leftRightWidth > (int) ViewUtil.getTextWidth(getTitleView(), longTitleStr)) {
            getTitleView().setText(longTitleStr);
            getTitleView().setTag(R.id.tag_full_text, true);
        } else {
            getTitleView().setText(shortTitleStr);
            getTitleView().setTag(R.id.tag_full_text, false);
        }
    }

    /**
     * Takes the wider of the two sides, where each side is the larger of its icons' total width
     * and its text width. For example, left icons 48+48 and right text 120 give max(96, 120) =
     * 120. Views not yet laid out report a width of 0.
     */
    private int getTitleLeftRightMargin() {
        int leftWidth1 = 0;
        if (ViewUtil.isVisible(getIconLeft())) {
            leftWidth1 = getIconLeft().getWidth();
        }

        int leftWidth2 = 0;
        if (ViewUtil.isVisible(getIconLeft2())) {
            leftWidth2 = getIconLeft2().getWidth();
        }

        int leftWidth3 = 0;
        if (ViewUtil.isVisible(getActionTextLeft())) {
            leftWidth3 = getActionTextLeft().getWidth();
        }

        int rightWidth1 = 0;
        if (ViewUtil.isVisible(getIconRight())) {
            rightWidth1 = getIconRight().getWidth();
        }

        int rightWidth2 = 0;
        if (ViewUtil.isVisible(getIconRight2())) {
            rightWidth2 = getIconRight2().getWidth();
        }

        int rightWidth3 = 0;
        if (ViewUtil.isVisible(getActionTextRight())) {
            rightWidth3 = getActionTextRight().getWidth();
        }
        return Math.max(Math.max(leftWidth1 + leftWidth2, leftWidth3), Math.max(rightWidth1 + rightWidth2, rightWidth3));
    }

    public void setActionBarBackgroundColor(String colorStr) {
        // Empty or null strings are ignored. A string that Color.parseColor rejects is also
        // ignored, leaving the color as it was.
        if (!TextUtils.isEmpty(colorStr)) {
            try {
                setActionBarBackgroundColor(Color.parseColor(colorStr));
            } catch (Exception e) {
            }
        }
    }

    public void setActionBarBackgroundColor(int color) {
        if (actionBarView != null) {
            actionBarView.setBarBackgroundColor(color);
        }
    }

    public void setActinoBarTitleColor(int color) {
        if (actionBarView != null) {
            actionBarView.setTitleColor(color);
        }
    }

    public void disableDivider() {
        if (actionBarView != null) {
            actionBarView.disableDivider();
        }
    }

    public void enableDivider() {
        if (actionBarView != null) {
            actionBarView.enableDivider();
        }
    }

    public void showNoticeIcon(int resId) {
        if (actionBarView != null) {
            actionBarView.showNoticeIcon(resId);
        }
    }

    protected void setSubtitleAnimation(int inAnimId, int outAnimId) {
        if (actionBarView != null) {
            actionBarView.setSubtitleAnimation(inAnimId, outAnimId);
        }
    }

    protected void setSubtitleAnimation(Animation inAnim, Animation outAnim) {
        if (actionBarView != null) {
            actionBarView.setSubtitleAnimation(inAnim, outAnim);
        }
    }

    public void setSubtitle(int id) {
        this.setSubtitle(this.getString(id));
    }

    public void setSubtitle(CharSequence s) {
        if (actionBarView != null) {
            actionBarView.setSubtitle(s, false);
        }
    }

    /** The subtitle last set, as the bar's subtitle switcher shows it. */
    public CharSequence getSubtitle() {
        return actionBarView == null ? null : ((TextView) actionBarView.getTextSubTitle().getCurrentView()).getText();
    }

    public void setSubtitleIcon(int resId) {
        if (actionBarView != null) {
            actionBarView.setSubtitleIcon(resId);
        }
    }

    protected boolean isFullMode() {
        return false;
    }

    public boolean getBackEnabled() {
        return backEnabled;
    }

    public void setBackEnabled(boolean backEnabled) {
        this.backEnabled = backEnabled;
        // Turning back on installs the theme's up indicator as the left icon. Turning it off only
        // stops left icon clicks from acting; the icon stays.
        if (backEnabled) {
            setHomeAsUpIndicator();
        }
    }

    private void setHomeAsUpIndicator() {
        int[] attrs = new int[]{android.R.attr.homeAsUpIndicator};
        // Reads the homeAsUpIndicator drawable id from the activity theme, which gives 0 when the
        // attribute is unset. The TypedArray is recycled after the read.
        TypedArray ta = obtainStyledAttributes(attrs);
        int upId = ta.getResourceId(0, 0);
        setIconLeft(upId);
        ta.recycle();
    }

    public void setTitleAutoResizeable(boolean sizeResizeable) {
        if (actionBarView != null) {
            AppCompatTextView titleTextView =  actionBarView.getTitleView();
            if(sizeResizeable) {
                // Uniform auto-sizing shrinks the title text to fit the view; NONE keeps a fixed
                // size.
                TextViewCompat.setAutoSizeTextTypeWithDefaults(titleTextView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            }else {
                TextViewCompat.setAutoSizeTextTypeWithDefaults(titleTextView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE);
            }
        }
    }

    public void setIconLeft(int resId) {
        if (actionBarView != null) {
            actionBarView.setIconLeft(resId);
        }
    }

    public void setIconLeft2(int resId) {
        if (actionBarView != null) {
            actionBarView.setIcon2Left(resId);
        }
    }

    public void setIconRight(int resId) {
        if (actionBarView != null) {
            actionBarView.setIconRight(resId);
        }
    }

    public void setViewRight(View view, int resId) {
        if (actionBarView != null) {
            actionBarView.setViewRight(view, resId);
        }
    }

    public void setIconRight2(int resId) {
        if (actionBarView != null) {
            actionBarView.setIcon2Right(resId);
        }
    }

    public void setIconRight3WithoutTint(int resId) {
        if (actionBarView != null) {
            actionBarView.setIcon3RightWithoutTint(resId);
        }
    }

    public void setIconRightGone() {
        if (actionBarView != null) {
            actionBarView.hideIconRight();
        }
    }

    public void setIconRight2Gone() {
        if (actionBarView != null) {
            actionBarView.hideIcon2Right();
        }
    }

    public void showIconLeft(boolean show) {
        if (actionBarView != null) {
            actionBarView.showIconLeft(show);
        }
    }

    public void hideIconLeft2() {
        if (actionBarView != null) {
            actionBarView.hideIcon2Left();
        }
    }

    public void showIconRight2() {
        if (actionBarView != null) {
            actionBarView.showIcon2Right();
        }
    }

    public void showIconRight() {
        if (actionBarView != null) {
            actionBarView.showIconRight();
        }
    }

    public void hideIconRight() {
        if (actionBarView != null) {
            actionBarView.hideIconRight();
        }
    }

    public void hideIconRight2() {
        if (actionBarView != null) {
            actionBarView.hideIconRight2();
        }
    }

    public void hideTextRight() {
        if (actionBarView != null) {
            actionBarView.hideTextRight();
        }
    }

    public void showTextRight() {
        if (actionBarView != null) {
            actionBarView.showTextRight();
        }
    }

    public void setActionBarProgressIndeterminateDrawable(Drawable drawable) {
        if (actionBarView != null) {
            actionBarView.setActionBarProgressIndeterminateDrawable(drawable);
        }
    }

    public void setActionTextLeft(int id, Object... format) {
        // Formats the string resource with the given arguments before setting it.
        this.setActionTextLeft(getString(id, format));
    }

    public void setActionTextLeft(String text) {
        if (actionBarView != null) {
            actionBarView.setActionTextLeft(text);
        }
    }

    public void setActionTextRight(int id, Object... format) {
        this.setActionTextRight(getString(id, format));
    }

    public void setActionTextRight(String text) {
        if (actionBarView != null) {
            actionBarView.setActionTextRight(text);
        }
    }

    public void setActionTextRight2(String text) {
        if (actionBarView != null) {
            actionBarView.setActionTextRight2(text);
        }
    }

    public void setActionTextRightColor(int color) {
        if (actionBarView != null) {
            actionBarView.setActionTextRightColor(color);
        }
    }

    public void showHorizontalProgress() {
        if (actionBarView != null) {
            actionBarView.showActionBarProgress();
        }
    }

    public void hideHorizontalProgress() {
        if (actionBarView != null) {
            actionBarView.hideActionBarProgress();
        }
    }

    public void setHorizontalProgress(int progress) {
        if (actionBarView != null) {
            actionBarView.setActionBarProgress(progress);
        }
    }

    public void setOnClickTextRightListener(View.OnClickListener listener) {
        if (actionBarView != null) {
            actionBarView.setOnClickTextRightListener(listener);
        }
    }

    public void showLoadingDialog(int messageId) {
        showLoadingDialog(messageId, false);
    }

    public void showLoadingDialog(String message) {
        showLoadingDialog(message, false);
    }

    public Dialog showLoadingDialog(int messageId, boolean cancelable) {
        String message = this.getString(messageId);
        return showLoadingDialog(message, cancelable);
    }

    public Dialog showLoadingDialog(String message, boolean cancelable) {
        return showLoadingDialog(message, 0, cancelable);
    }

    public Dialog showLoadingDialog(String message, int theme, boolean cancelable) {
        // Any dialog that is currently showing is dismissed first, so this field tracks only the
        // newest dialog.
        this.hideLoadingDialog();
        // A theme of 0 uses the context's default dialog theme.
        ProgressDialog fakeProgressDialog = new ProgressDialog(this, theme);
        fakeProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        fakeProgressDialog.setMessage(message);
        fakeProgressDialog.setIndeterminate(false);
        fakeProgressDialog.setCancelable(cancelable);
        // The dialog is not shown while the activity is finishing, but it is still stored and
        // returned.
        if (!this.isFinishing() && !fakeProgressDialog.isShowing()) {
            fakeProgressDialog.show();
        }
        loadingDialog = fakeProgressDialog;
        return fakeProgressDialog;
    }

    public void hideLoadingDialog() {
        // A tracked dialog that is not showing is neither dismissed nor cleared here; it stays
        // referenced until the next showLoadingDialog replaces it.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Fragment back stack entries are popped before the activity itself handles back.
        if (isBackStackHaveEntry()) {
            getSupportFragmentManager().popBackStack();
            return;
        }

        if (isTaskRoot() || isAppLastPage()) {
            this.startHomePage();
        } else {
            superOnBackPressed();
        }
    }

    private void superOnBackPressed() {
        // Once state has been saved, the activity finishes directly instead of going through the
        // default back dispatch.
        if (isSaveInstanceState) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    protected boolean isBackStackHaveEntry() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        int backStackEntryCount = fragmentManager.getBackStackEntryCount();
        return backStackEntryCount > 0;
    }

    /**
     * Only a root activity needs two taps. For example, a tap at 10000 ms after a tap at 5000 ms
     * gives an interval of 5000 > 3000, which shows a toast; a second tap at 11500 ms gives 1500
     * and finishes and calls onAppFinish. Each tap updates lastTapTime, and a non-root activity
     * finishes on the first call.
     */
    protected void finishOnDoubleTap() {
        boolean isTaskRoot = isTaskRoot();
        if (isTaskRoot) {
            long currentTime = System.currentTimeMillis();
            long timeInterval = currentTime - lastTapTime;
            lastTapTime = currentTime;
            if (timeInterval > TIME_INTERVAL_DOUBLE_TAP_FINISH) {
                Toasts.show(R.string.common_click_again_to_exit_the);
                return;
            }
        }
        this.finish();
        if (isTaskRoot) {
            getApp().onAppFinish();
        }
    }

    /**
     * Hook that, when true, sends back presses to startHomePage even when the activity is not the
     * task root.
     */
    protected boolean isAppLastPage() {
        return false;
    }

    @Override
    public void finish() {
        // Every finish in this class, including finishWithResultOK and superOnBackPressed,
        // notifies the app after the parent finish.
        super.finish();
        getApp().onActivityFinish();
    }

    @Override
    protected void onDestroy() {
        L.codeWithLogcat(getLocalClassName() + ":Activity onDestroy");
        // The dialog is dismissed before the parent tears down the window.
        hideLoadingDialog();
        super.onDestroy();
    }

    public TextView getTextTitle() {
        if (actionBarView != null) {
            return actionBarView.getTextTitle();
        }
        return null;
    }

    public TextView getActionTextLeft() {
        if (actionBarView != null) {
            return actionBarView.getActionTextLeft();
        }
        return null;
    }

    public TextView getActionTextRight() {
        if (actionBarView != null) {
            return actionBarView.getActionTextRight();
        }
        return null;
    }

    public TextView getActionTextRight2() {
        if (actionBarView != null) {
            return actionBarView.getActionTextRight2();
        }
        return null;
    }

    /**
     * Returns an empty string, not null, when there is no right text view.
     */
    public String getActionTextRightString() {
        if (getActionTextRight() != null) {
            return getActionTextRight().getText().toString();
        }
        return "";
    }

    public SingleColorButton getIconLeft() {
        if (actionBarView != null) {
            return actionBarView.getIconLeft();
        }
        return null;
    }

    public SingleColorButton getIconLeft2() {
        if (actionBarView != null) {
            return actionBarView.getIconLeft2();
        }
        return null;
    }

    public SingleColorButton getIconRight() {
        if (actionBarView != null) {
            return actionBarView.getIconRight();
        }
        return null;
    }

    public SingleColorButton getIconRight2() {
        if (actionBarView != null) {
            return actionBarView.getIconRight2();
        }
        return null;
    }

    public SingleColorButton getIconRight3() {
        if (actionBarView != null) {
            return actionBarView.getIconRight3();
        }
        return null;
    }

    public LinearLayout getTitleLayout() {
        if (actionBarView != null) {
            return actionBarView.getTitleLayout();
        }
        return null;
    }

    public void showActionBarProgress() {
        if (actionBarView != null) {
            actionBarView.showActionBarProgress();
        }
    }

    public void hideActionBarProgress() {
        if (actionBarView != null) {
            actionBarView.hideActionBarProgress();
        }
    }

    protected void showProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * load data when activity onCreate
     */
    protected void loadDataOnCreate() {

    }

    /**
     * load data when activity onResume
     */
    protected void loadDataOnResume() {

    }

    /**
     * Intent extras are merged into existing fragment arguments, and extras replace arguments that
     * have the same key. A fragment without arguments receives the extras bundle directly, which
     * may be null.
     */
    private void initFragment() {
        Fragment item = getFragmentInstance();
        if (item != null) {

            Bundle bundle = getIntent().getExtras();
            if (item.getArguments() != null) {
                if (bundle != null && bundle.size() > 0) {
                    item.getArguments().putAll(bundle);
                }
            } else {
                item.setArguments(bundle);
            }

            // Committing while allowing state loss lets this work even after state has been saved;
            // the transaction may then be lost on restore.
            getSupportFragmentManager().beginTransaction().replace(CONTAINER_VIEW_ID, item).commitAllowingStateLoss();
        }
    }

    protected Fragment getFragmentInstance() {
        return null;
    }

    public Fragment getCurrentFragmentInContainer() {
        return getSupportFragmentManager().findFragmentById(CONTAINER_VIEW_ID);
    }

    public void resetRootFragment(BaseFragment fragment) {
        this.resetRootFragment(fragment, null);
    }

    /**
     * Each popBackStack call is queued, and the replace commit is queued after them, so the pops
     * run first and the new fragment becomes the only root. A null tag is allowed.
     */
    public void resetRootFragment(BaseFragment fragment, String tag) {
        FragmentManager fm = getSupportFragmentManager();
        int backStackCount = fm.getBackStackEntryCount();
        for (int i = 0; i < backStackCount; i++) {
            fm.popBackStack();
        }
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(CONTAINER_VIEW_ID, fragment, tag);
        ft.commitAllowingStateLoss();
    }

    public Fragment findRootFragment() {
        return getSupportFragmentManager().findFragmentById(CONTAINER_VIEW_ID);
    }

    /**
     * The replacement goes on the back stack, so onBackPressed pops it before the activity handles
     * back.
     */
    public void loadFragment(BaseFragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(CONTAINER_VIEW_ID, fragment, "other");
        fragmentTransaction.addToBackStack("tag");
        fragmentTransaction.commitAllowingStateLoss();
    }

    protected BaseApp getApp() {
        return BaseApp.getInstance();
    }

    /**
     * Created on first use and bound to the main looper, so posted work runs on the UI thread and
     * the same instance is reused.
     */
    public Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public TextView getTitleView() {
        if (actionBarView != null) {
            return actionBarView.getTextTitle();
        }
        return null;
    }

    public AppCompatActivity getActivity() {
        return this;
    }

    public Context getContext() {
        return this;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new recorder is made for each attach, keyed by the activity's simple class name.
        autoClickRecord = new AutoClickRecord(getWindow().getDecorView(), this.getClass().getSimpleName());
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        autoClickRecord = null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // Exceptions from the recorder are swallowed, so touch dispatch always continues.
            if (autoClickRecord != null) {
                autoClickRecord.dispatchTouchEvent(ev);
            }
        } catch (Exception e) {
        }

        try {
            return super.dispatchTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException whose third stack frame comes from either ViewPager
            // class makes the event count as not consumed. Any other IllegalArgumentException is
            // rethrown.
            StackTraceElement[] elements = e.getStackTrace();
            if (elements.length >= 3) {
                StackTraceElement element = elements[2];
                if ("android.support.v4.view.ViewPager".equals(element.getClassName()) || "androidx.viewpager.widget.ViewPager".equals(element.getClassName())) {
                    return false;
                }
            }
            throw e;
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        if (fixOrientationProblem) {
            setRequestedOrientationFix(requestedOrientation);
            return;
        }

        try {
            super.setRequestedOrientation(requestedOrientation);
        } catch (Exception e) {
            // After the first failure the flag stays set, and this call is retried through the
            // workaround.
            fixOrientationProblem = true;
            setRequestedOrientationFix(requestedOrientation);
        }
    }

    private void setRequestedOrientationFix(int requestedOrientation) {
        // Translucency is turned off before the orientation is set and restored afterwards only
        // for portrait; other orientations leave the activity non-translucent.
        AndroidUtil.convertFromTranslucent(this);
        super.setRequestedOrientation(requestedOrientation);
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            AndroidUtil.convertToTranslucent(this);
        }
    }

    public void setStatusBarAfterTheme(boolean toConfig, boolean transparent) {
        // Passes isFullMode along so status bar handling follows the window's full-screen setting.
        StatusBarUtil.setStatusBarAfterTheme(this, toConfig, isFullMode(), transparent);
    }

    protected void finishWithResultOK() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void addEventCreator(EventHandlerCreator eventHandlerCreator) {
        eventHandlerCreators.add(eventHandlerCreator);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // The base context is wrapped with the saved language configuration before the parent
        // attaches it, so resources resolve in that locale from the start.
        super.attachBaseContext(LocaleHelper.getLanguageConfigurationContext(newBase));
        TigerResource.resolveContext(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change resets the locale on both the activity's base context and the app
        // context, and it refreshes the app's font scale before resources are resolved again.
        LocaleHelper.fixContextConfig(this.getBaseContext());
        LocaleHelper.fixContextConfig(ResourceUtil.getContext());
        FontScaleUtil.INSTANCE.updateApplicationFontScale(ResourceUtil.getContext());
        TigerResource.resolveContext(this);
    }

    /**
     * Hook for subclasses; the default is Maximum.
     */
    protected FontScaleType getMaxFontScaleType() {
        return FontScaleType.Maximum;
    }

    /**
     * Hook read in onPostCreate; returning true grays this activity's page.
     */
    protected boolean enableActivityGraying() {
        return false;
    }
}
