/*
 * Base fragment that ties broadcast receivers, async tasks, loading indicators and a visibility
 * state to the fragment lifecycle. Receivers stored through registerEvent are registered with
 * BroadcastUtil in onResume, then unregistered and cleared in onPause, so they must be added again
 * before each resume, which the EventHandlerCreator callbacks run at the start of onResume can do.
 * Visibility combines isActive with the user-visible hint and the parent fragment's hint, and is
 * pushed down to the child that ActivityUtil reports as menu-visible. The layout inflater is
 * rebuilt with an optional theme wrapper, inflater factory and font-scale cap, and a layout can be
 * inflated ahead of time off the main thread.
 */
package base.stock.app;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.view.LayoutInflaterCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import base.stock.R;
import base.stock.tools.FontScaleType;
import base.stock.tools.FontScaleUtil;
import base.stock.tools.KtxKt;
import base.stock.tools.L;
import base.stock.tools.ResourceUtil;
import base.stock.tools.StringUtil;
import base.stock.tools.ViewUtilKt;
import base.stock.tools.component.ActivityUtil;
import base.stock.tools.component.BroadcastUtil;
import base.stock.tools.view.AsyncLayoutInflaterUtil;
import base.stock.tools.view.ViewUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import java8.util.concurrent.CompletableFuture;
import java8.util.stream.StreamSupport;

public class BaseFragment extends Fragment implements IEventRegister {
    /**
     * Argument key; when true, onCreate sets the flag so setUserVisibleHint stops overwriting
     * isVisibleToUser and resume and pause always toggle visibility.
     */
    private static final String ARG_FLAG_BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT = "flagBehaviorResumeOnlyCurrentFragment";
    protected static boolean debug = false;
    /**
     * True between onResume and onPause; hint changes received while false are only recorded.
     */
    protected boolean isActive;
    /**
     * Defaults to true so a fragment that never gets a hint counts as visible when it resumes.
     */
    protected boolean isVisibleToUser = true;
    private Handler handler;
    /**
     * Changed only by onVisible and onInvisible; read through isVisibleInViewPager.
     */
    private boolean isVisible = false;
    private boolean flagBehaviorResumeOnlyCurrentFragment = false;
    /**
     * Root captured in onViewCreated and detached from its parent in onDestroyView.
     */
    private View currentRootView = null;
    /**
     * Every task here is cancelled at each onPause.
     */
    private ArrayList<AsyncTask> asyncTasks = new ArrayList<>();
    private ArrayList<EventHandlerCreator> eventHandlerCreators = new ArrayList<>();
    private ArrayList<OnDestroyViewListener> onDestroyViewListeners = new ArrayList<>();
    /**
     * Built at most once per attachment and reset in onDetach.
     */
    private Context contextThemeWrapper;
    /**
     * Zero means no progress overlay is inflated.
     */
    private @LayoutRes
    int progressLayoutId = 0;
    /**
     * Keyed by event type in insertion order; a second receiver for the same type replaces the
     * first.
     */
    protected Map<String, BroadcastReceiver> mReceivers = new LinkedHashMap<>();

    protected View progressBar;
    private ProgressDialog loadingDialog;

    /**
     * Stage returned by startLayoutPreload, kept so onDestroy can cancel it.
     */
    private CompletableFuture<View> asyncInflateFuture = null;

    public BaseFragment() {
        super();
    }

    public BaseFragment(int contentLayoutId) {
        super(contentLayoutId);
    }

    public boolean isActive() {
        return isActive;
    }

    /**
     * Runs each creator on every resume, before the receiver map is registered, so receivers a
     * creator adds are registered in the same onResume.
     */
    protected void onCreateEventHandler() {
        for (EventHandlerCreator eventHandlerCreator : eventHandlerCreators) {
            eventHandlerCreator.onCreateEventHandler();
        }
    }

    public void addAsyncTasks(AsyncTask asyncTask) {
        asyncTasks.add(asyncTask);
    }

    private void unregisterAsyncTasks() {
        // Null entries are skipped; cancel(true) also interrupts a task that is running.
        StreamSupport.stream(asyncTasks).filter(v -> v != null).forEach(v -> v.cancel(true));
    }

    protected void setTitle(@StringRes int textId) {
        setTitle(getString(textId));
    }

    protected void setTitle(CharSequence title) {
        // The title lives in the action bar's custom view under fab_title; without that view the
        // call does nothing.
        TextView textView = getActionBarViewById(R.id.fab_title);
        if (null != textView) {
            textView.setText(title);
        }
    }

    protected void setTitleDrawable(int resIdLeft, int resIdRight) {
        TextView textView = getActionBarViewById(R.id.fab_title);
        if (null != textView) {
            // Only left and right drawables are set; 0 clears a side.
            textView.setCompoundDrawablesWithIntrinsicBounds(resIdLeft, 0, resIdRight, 0);
        }
    }

    /**
     * Returns null when there is no activity, no framework action bar, no custom view or no match;
     * the generic cast is unchecked, so a view of another type fails at the caller.
     */
    private <T extends View> T getActionBarViewById(int id) {
        View view = getActionBarView();
        if (view != null) {
            return view.findViewById(id);
        }
        return null;
    }

    private View getActionBarView() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            return actionBar.getCustomView();
        } else {
            return null;
        }
    }

    /**
     * Uses the framework ActionBar of the host activity, not a support-library one; null while
     * detached.
     */
    @Nullable
    protected ActionBar getActionBar() {
        Activity activity = getActivity();
        if (activity != null) {
            return activity.getActionBar();
        } else {
            return null;
        }
    }

    protected CharSequence getTitle() {
        TextView textView = getActionBarViewById(R.id.fab_title);
        if (null != textView) {
            return textView.getText();
        } else {
            // Returns an empty string instead of null when there is no title view.
            return "";
        }
    }

    public void setSubTitle(@StringRes int textId) {
        setSubTitle(getString(textId));
    }

    public void setSubTitle(CharSequence text) {
        // The subtitle is a TextSwitcher, so setText switches between its child views.
        final TextSwitcher textSwitcher = getActionBarViewById(R.id.fab_subtitle);
        if (null != textSwitcher) {
            textSwitcher.setText(text);
        }
    }

    public void setDisplaySubTitle(boolean display) {
        View view = getActionBarViewById(R.id.fab_subtitle);
        if (view != null) {
            if (display) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here because the overlay needs getView() to exist and have a parent.
        inflateProgressBar();
        L.codeWithLogcat(getFragmentClassName() + ":Fragment onActivityCreated");
    }

    /**
     * Inflates the overlay set by attachProgressBar and appends it as the last child of the root's
     * parent, beside the root; nothing happens without a layout id, a view or a ViewGroup parent.
     */
    private void inflateProgressBar() {
        if (progressLayoutId != 0) {
            View view = getView();
            if (view != null) {
                ViewParent viewParent = view.getParent();
                if (viewParent instanceof ViewGroup) {
                    // With no parent passed, addView gives the overlay the container's default
                    // layout params.
                    progressBar = View.inflate(getActivity(), progressLayoutId, null);
                    ((ViewGroup) viewParent).addView(progressBar);
                }
            }
        }
    }

    protected Context getContextWrapper(Context context) {
        return null;
    }

    @Override
    public void registerEvent(String type, BroadcastReceiver receiver) {
        mReceivers.put(type, receiver);
    }

    @Override
    public void registerEvent(Enum type, BroadcastReceiver receiver) {
        // Enum types use name() as the event key.
        registerEvent(type.name(), receiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        onCreateEventHandler();
        for (Map.Entry<String, BroadcastReceiver> receiver : mReceivers.entrySet()) {
            L.v("register", "register Broadcast: " + receiver.getKey());
            BroadcastUtil.registerReceiver(receiver.getKey(), receiver.getValue());
        }
        isActive = true;
        // Fragments that are IParentFragmentHolder always try to become visible on resume.
        if (isVisibleToUser || flagBehaviorResumeOnlyCurrentFragment || this instanceof IParentFragmentHolder) {
            tryToSetVisible();
        }
        L.codeWithLogcat(getFragmentClassName() + ":Fragment onResume");
    }

    @Override
    public void onPause() {
        L.codeWithLogcat(getFragmentClassName() + ":Fragment onPause");
        isActive = false;
        // Unlike onResume, IParentFragmentHolder is not checked here.
        if (isVisibleToUser || flagBehaviorResumeOnlyCurrentFragment) {
            tryToSetInvisible();
        }
        for (Map.Entry<String, BroadcastReceiver> receiver : mReceivers.entrySet()) {
            L.v("unregister event", receiver.getKey());
            BroadcastUtil.unregisterReceiver(receiver.getValue());
        }
        // Cleared so the next resume registers only what is added again.
        mReceivers.clear();
        unregisterAsyncTasks();
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        L.v(this, "visibility changed " + isVisibleToUser);
        // With the flag set, hints leave isVisibleToUser at true, so lifecycle alone decides
        // visibility.
        if (!flagBehaviorResumeOnlyCurrentFragment) {
            this.isVisibleToUser = isVisibleToUser;
        }
        // While not resumed the hint is only stored; onResume applies it.
        if (isActive) {
            if (isVisibleToUser) {
                tryToSetVisible();
            } else {
                tryToSetInvisible();
            }
        }
        L.codeWithLogcat(getFragmentClassName() + ":Fragment setUserVisibleHint");
    }

    private void tryToSetInvisible() {
        onInvisible();
        setChildVisibleHint(false);
    }

    /**
     * Shows only when there is no parent or the parent's hint is true; a child in a hidden page of
     * a visible-hint-false parent gets neither onVisible nor propagation.
     */
    private void tryToSetVisible() {
        Fragment fragment = getParentFragment();
        if (fragment == null || fragment.getUserVisibleHint()) {
            onVisible();
            setChildVisibleHint(true);
        }
    }

    /**
     * Only the child returned by ActivityUtil.getMenuVisibleFragment gets the hint, which repeats
     * the walk when that child is a BaseFragment.
     */
    private void setChildVisibleHint(boolean visible) {
        Fragment child = ActivityUtil.getMenuVisibleFragment(getChildFragmentManager());
        if (child != null) {
            child.setUserVisibleHint(visible);
        }
    }

    /**
     * Overrides must call super to keep isVisible in step.
     */
    protected void onInvisible() {
        isVisible = false;
        L.codeWithLogcat(getFragmentClassName() + ":Fragment onInvisible");
    }

    protected void onVisible() {
        L.codeWithLogcat(getFragmentClassName() + ":Fragment onVisible");
        isVisible = true;
    }

    /**
     * Has effect only if called before onActivityCreated, when the overlay is inflated.
     */
    protected void attachProgressBar(@LayoutRes int layoutId) {
        progressLayoutId = layoutId;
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
     * 显示圆圈进度条
     *
     * @param textId 文字
     */
    protected void showLoadingDialog(@StringRes int textId) {
        showLoadingDialog(getString(textId));
    }

    /**
     * 显示圆圈进度条
     *
     * @param textId 文字
     */
    protected void showLoadingDialog(String textId) {
        showLoadingDialog(textId, 0);
    }

    /**
     * Empty text is ignored; a showing dialog gets the new message, otherwise a new dialog is
     * shown.
     */
    protected void updateLoadingDialog(@StringRes int textId) {
        String text = ResourceUtil.getString(textId);
        if (!TextUtils.isEmpty(text)) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.setMessage(text);
            } else {
                showLoadingDialog(text);
            }
        }
    }

    /**
     * 显示圆圈进度条
     *
     * @param text 文字
     */
    protected void showLoadingDialog(String text, int theme) {
        // Any earlier dialog is dismissed first so only one is tracked; detached fragments show
        // nothing.
        hideLoadingDialog();
        if (getActivity() == null) {
            return;
        }
        ProgressDialog progressDialogTemp = new ProgressDialog(getActivity(), theme);
        progressDialogTemp.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialogTemp.setMessage(text);
        progressDialogTemp.setIndeterminate(false);
        progressDialogTemp.setIndeterminateDrawable(ResourceUtil.getDrawable(R.drawable.progress_bar_rotate));
        // Not cancelable, so back presses do not close it; only hideLoadingDialog does.
        progressDialogTemp.setCancelable(false);
        // A finishing activity skips show(), yet the dialog is still stored.
        if (!getActivity().isFinishing() && !progressDialogTemp.isShowing()) {
            progressDialogTemp.show();
        }
        loadingDialog = progressDialogTemp;
    }

    /**
     * 关闭圆圈进度条
     */
    public void hideLoadingDialog() {
        // A dialog that is not showing stays referenced.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public boolean isVisibleInViewPager() {
        return isVisible;
    }

    protected Handler getHandler() {
        // Created lazily on the main looper and reused afterwards.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    protected BaseApp getApp() {
        return BaseApp.getInstance();
    }

    @NonNull
    @Override
    public Context getContext() {
        // When added, a context derived from the fragment's layout inflater is preferred;
        // otherwise the host context, then ResourceUtil's context.
        if (isAdded()) {
            Context context = KtxKt.getDesireContext(getLayoutInflater());
            if (context != null) {
                return context;
            }
        }
        Context context = super.getContext();
        return (context == null) ? ResourceUtil.getContext() : context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The resume-only flag is read from arguments on each onCreate.
        if (null != getArguments()) {
            flagBehaviorResumeOnlyCurrentFragment = getArguments().getBoolean(ARG_FLAG_BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, false);
        }
        L.codeWithLogcat(getFragmentClassName() + ":Fragment onCreate");
    }

    @CallSuper
    @Override
    public void onDestroy() {
        L.codeWithLogcat(getFragmentClassName() + ":Fragment onDestroy");
        // Pending preload is cancelled and the loading dialog dismissed before teardown.
        cancelLayoutPreload();
        hideLoadingDialog();
        super.onDestroy();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        L.codeWithLogcat(getFragmentClassName() + ":Fragment onCreateView");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        currentRootView = view;
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        L.codeWithLogcat(getFragmentClassName() + ":Fragment onDestroyView");
        // Listeners run before the root is removed, so views are still reachable.
        for (OnDestroyViewListener listener : onDestroyViewListeners) {
            listener.onDestroyView();
        }
        // The root and the progress overlay are removed from their parents; the overlay was added
        // outside the root.
        if (currentRootView != null) {
            ViewGroup parentContainer = (ViewGroup) currentRootView.getParent();
            if (parentContainer != null) {
                parentContainer.removeView(currentRootView);
            }
            currentRootView = null;
        }
        if (progressBar != null && progressBar.getParent() instanceof ViewGroup) {
            ((ViewGroup) progressBar.getParent()).removeView(progressBar);
        }
        super.onDestroyView();
    }

    public void addOnDestroyViewListener(OnDestroyViewListener onDestroyViewListener) {
        // Null listeners are ignored.
        if (onDestroyViewListener == null) {
            return;
        }
        onDestroyViewListeners.add(onDestroyViewListener);
    }

    public interface OnDestroyViewListener {
        void onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        L.codeWithLogcat(getFragmentClassName() + ":Fragment onStart");
    }

    @Override
    public void onStop() {
        L.codeWithLogcat(getFragmentClassName() + ":Fragment onStop");
        super.onStop();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        L.codeWithLogcat(getFragmentClassName() + ":Fragment onAttach");
    }

    @Override
    public void onDetach() {
        L.codeWithLogcat(getFragmentClassName() + ":Fragment onDetach");
        // Cleared so the next attachment builds a theme wrapper for the new activity.
        contextThemeWrapper = null;
        super.onDetach();
    }

    private String getFragmentClassName() {
        // Simple class name plus hashCode in hex tells instances apart in logs.
        return StringUtil.getClassSimpleName(this) + "@" + Integer.toHexString(this.hashCode());
    }

    @Override
    public void addEventCreator(EventHandlerCreator eventHandlerCreator) {
        eventHandlerCreators.add(eventHandlerCreator);
    }

    /**
     * Subclasses return an inflater to opt in; null disables preloading.
     */
    protected PreLoadFragmentInflater getPreLoadFragmentInflater() {
        return null;
    }

    /**
     * Returns null without a preload inflater; otherwise inflates the layout via
     * AsyncLayoutInflaterUtil without attaching, then hands the view to setPreLoadedView on the UI
     * thread, with a null view if inflation failed.
     */
    public CompletableFuture<View> startLayoutPreload(FragmentActivity activity, @Nullable ViewGroup parent) {
        PreLoadFragmentInflater preLoadFragmentInflater = getPreLoadFragmentInflater();
        if (preLoadFragmentInflater == null) {
            return null;
        }
        CompletableFuture<View> inflateFuture = AsyncLayoutInflaterUtil.inflate(activity, preLoadFragmentInflater.getLayoutId(), parent, false);
        asyncInflateFuture = inflateFuture.whenCompleteAsync((view, e) -> preLoadFragmentInflater.setPreLoadedView(view), activity::runOnUiThread);
        return asyncInflateFuture;
    }

    public void cancelLayoutPreload() {
        if (asyncInflateFuture == null) {
            return;
        }
        // Cancels the returned stage, not the underlying inflation future.
        asyncInflateFuture.cancel(false);
        asyncInflateFuture = null;
    }

    /**
     * Writes the flag into the fragment's arguments, creating a Bundle when none exists; must run
     * before the fragment's onCreate reads it.
     */
    public static void enableFlagBehaviorResumeOnlyCurrentFragment(Fragment fragment) {
        Bundle args = fragment.getArguments();
        if (args == null) {
            args = new Bundle();
        }
        args.putBoolean(ARG_FLAG_BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, true);
        fragment.setArguments(args);
    }

    /**
     * Skips one level when the parent is an IParentFragmentHolder, returning that holder's own
     * parent.
     */
    public Fragment getParentFragmentFix() {
        Fragment fragment = getParentFragment();
        if (fragment instanceof IParentFragmentHolder) {
            return fragment.getParentFragment();
        } else {
            return fragment;
        }
    }

    @Override
    @NonNull
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        FontScaleType maxFontScaleType = getMaxFontScaleType();

        initTigerThemeContext();
        LayoutInflater inflater;
        // With a theme wrapper the inflater is cloned into it and given the Factory2 supplied
        // through ViewUtilKt, if any.
        if (contextThemeWrapper != null) {
            inflater = super.onGetLayoutInflater(savedInstanceState).cloneInContext(contextThemeWrapper);

            if (ViewUtilKt.getTigerLayoutInflaterFactory() != null) {
                LayoutInflater.Factory2 factory2 = ViewUtilKt.getTigerLayoutInflaterFactory().invoke(requireActivity());
                if (factory2 != null) {
                    LayoutInflaterCompat.setFactory2(inflater, factory2);
                }
            }
        } else {
            inflater = super.onGetLayoutInflater(savedInstanceState);
        }

        // Maximum means no cap; any other value wraps the inflater with FontScaleUtil.
        if (maxFontScaleType == FontScaleType.Maximum) {
            return inflater;
        }

        return FontScaleUtil.createLayoutInflaterWithMaxScale(inflater, maxFontScaleType);
    }

    protected void initTigerThemeContext() {
        // Built once per attachment and only when ViewUtilKt supplies a factory.
        if (contextThemeWrapper == null && ViewUtilKt.getTigerThemeContext() != null) {
            contextThemeWrapper = ViewUtilKt.getTigerThemeContext().invoke(getActivity());
        }
    }

    /**
     * Subclasses override this to cap the font scale used by inflated views.
     */
    protected FontScaleType getMaxFontScaleType() {
        return FontScaleType.Maximum;
    }
}
