/*
 * Shows guide overlays from the guideview library. Each overlay is tied to a GuideEvent, and the
 * event's lowercase name is the key GuideUtil uses to remember that it has fired. Most entry
 * points check isBreak, build a GuideBuilder through one of the getGuideBuilder overloads, add
 * Components, and pass the Guide to show, which either displays it at once or appends it to a FIFO
 * queue. Static state is shared across all activities: showing maps each event to its live or
 * queued guide, showingGuide names the guide on screen, and showOne drains the queue only while
 * showingGuide is null. The dismiss listeners clear that state, usually mark the event fired, and
 * call showOne so the next guide queued by the same activity appears.
 */
package com.quaroza.stock.ui.guide;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import base.stock.tools.component.AndroidUtil;

import com.quaroza.common.ui.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Queue;

import uk.co.deanwild.guideview.Component;
import uk.co.deanwild.guideview.Guide;
import uk.co.deanwild.guideview.GuideBuilder;
import uk.co.deanwild.guideview.GuideBuilderCompat;
import uk.co.deanwild.materialshowcaseview.GuideUtil;
import uk.co.deanwild.materialshowcaseview.ITargetRectClickListener;

public class GuideHelper {

    /**
     * Event of the guide currently on screen. Each onShown sets it and the dismiss handlers clear
     * it. While it is non-null, showOne leaves queued guides waiting. The dialog path in
     * showPopupGuideFromDialog never sets it.
     */
    private static GuideEvent showingGuide;

    /**
     * Each constant's toString form is the stored fired-flag key. Renaming a constant changes its
     * key, so a guide already marked fired under the old name would count as unfired again.
     */
    public enum GuideEvent {
        GBX_TIPS,
        STOCK_PORTRAIT_CHART_NEW,
        OPTION_NEW_USER,
        DISCOVERY_MOVE,
        STOCK_LANDSCAPE_CHART,
        OPTION_CHAIN_LOCK,
        OPTION_CHAIN_LOCK_V2,
        STOCK_PORTRAIT_CHART,
        QUICK_PLACE_ORDER,
        CLICK_PRICE_GUIDE,
        SLIDE_SHOW_MORE_POSITION,
        DIGICCY_DEPOSIT,
        OPTION_GUIDE_FORECAST,
        OPTION_GUIDE_EXPAND,
        LONG_CLICK_TRADE,
        PERSONAL_UI_MOD,
        QUICK_SHOW_MORE_STOCK,
        STOCK_DETAIL_SWITCH_STOCK,
        INIT_HOME_PAGE_EDITION,
        SLIDE_YOUR_GROUP,
        COMPANY_TAB,
        TRADE_BTN,
        COMMUNITY_MSG_N,
        OMNIBUS_SWIPE_LEFT,
        MONEY_TRANSFER,
        SWITCH_TRANSFER_DIRECTION,
        CLICK_TICK_QUICK_PLACE_ORDER,
        DRAG_WHEN_QUICK_PLACE_ORDER,
        GUIDE_HEAT_MAP_SCALE,
        DOUBLE_CLICK_TO_LANDSCAPE,

        TWEET_SCORE_ALL,
        TWEET_REPOST_TIP,
        TWEET_NEWS_RPS_TIP,
        TWEET_SCORE_1,
        TWEET_SCORE_2,
        TWEET_SCORE_3,
        HINT_USER_SUBSCRIPTION,
        STAR_INVESTOR_SUBSCRIBE_TIP,
        US_QUOTE_LV2,
        HINT_TIGER_HOT,
        HINT_CREATE_SPACE,
        CLICK_POSITION_ORDER,
        NEW_FEATURES_SYEP,

        IPO_ANALYSIS,
        MY_PAGE_NICK_NAME,
        MY_PAGE_LARGE_APP,
        MY_PAGE_SMALL_APP,
        FRACTIONAL_SHARE_SUPPORTED,
        OMNI_STOCK_POSITION_PNL,
        OMNI_FUT_POSITION_PNL,
        MONETARY_ORDER_SUPPORTED,
        MONETARY_ORDER_SUPPORTED2,
        TRADE_MODE_LITE_FRAC,

        COMMUNITY_SHAKE,
        COMMUNITY_TRANSLATE,

        INDICATOR_SETTING,
        TIGER_GPT_ENTRY,
        TIGER_GPT_ASK,
        STOCK_RI_CURRENCY,
        STOCK_RI_RULE_CHECKBOX,
        OPTION_CHAIN_STRATEGY,
        DISCOVERY_STAR_INVESTOR_TAB,
        STAR_INVESTOR_SUBSCRIBE_DETAIL,
        INVESTOR_RANK_SUBSCRIBE_DETAIL,

        MULTI_OPTIONS_GUIDE,
        MULTI_OPTIONS_PATH_GUIDE,
        ACCOUNT_SWITCH_GUIDE,
        STAR_INVESTOR_STOCK_GUIDE,
        HOME_OPPORTUNITY_HOTSPOT_RADAR_CLOSE 

        ;

        @NonNull
        @Override
        public String toString() {
            return super.toString().toLowerCase(Locale.ROOT);
        }
    }

    /**
     * Guides waiting to be shown, in the order addQueue received them; showOne polls from the
     * head.
     */
    private static final Queue<Guide> showQueue = new LinkedList<>();
    /**
     * Activity each queued guide was queued from.
     */
    private static final HashMap<Guide, Activity> queueOwner = new HashMap<>();
    /**
     * At most one guide per event. isBreak refuses a second show of an event still present here;
     * the dismiss handlers remove entries, and so does showOne for a queued guide it drops.
     */
    private static final HashMap<GuideEvent, Guide> showing = new HashMap<>();

    /**
     * Looks the flag up in GuideUtil under the event's lowercase name, the same key that setFired
     * and reset use.
     */
    public static boolean hasFired(@NonNull Context context, @NonNull GuideEvent event) {
        return GuideUtil.hasFired(context, event.toString());
    }

    public static void setFired(@NonNull Context context, @NonNull GuideEvent event) {
        GuideUtil.setFired(context, event.toString());
    }

    /**
     * Clears the stored flag so isBreak no longer blocks the event for having fired; it does not
     * touch the showing map.
     */
    public static void reset(@NonNull Context context, @NonNull GuideEvent event) {
        GuideUtil.reset(context, event.toString());
    }

    /**
     * Builds and shows the guide immediately, with no isBreak check and no entry in showing, so it
     * neither dedupes nor waits in the queue. Its dismiss listener still runs onDismiss, which
     * marks the event fired. The Guide is returned so the caller can dismiss it.
     */
    public static Guide show(GuideEvent event, Activity activity, View targetView, Component component) {
        GuideBuilder builder = getGuideBuilder(event, activity, targetView, true);
        builder.addComponent(component);
        Guide guide = builder.createGuide();
        guide.show(activity);
        return guide;
    }

    /**
     * Defaults the queue flag to false, so the guide is shown at once.
     */
    public static void showPopupsGuide(@NonNull GuideEvent event, Activity activity, View targetView, Component... target) {
        showPopupsGuide(event, activity, targetView, Arrays.asList(target), false);
    }

    public static void showPopupsGuide(@NonNull GuideEvent event, Activity activity, View targetView, boolean autoDismiss, Component... target) {
        showPopupsGuide(event, activity, targetView, Arrays.asList(target), autoDismiss);
    }

    /**
     * Builds one guide holding every component in target, added in list order. The builder's own
     * auto-dismiss is always on; autoDismiss only decides queueing in show.
     */
    private static void showPopupsGuide(@NonNull final GuideEvent event, final Activity activity, View targetView, List<Component> target, boolean autoDismiss) {
        if (isBreak(event, activity)) return;
        GuideBuilder builder = getGuideBuilder(event, activity, targetView, true);
        for (Component component : target) {
            builder.addComponent(component);
        }
        Guide guide = builder.createGuide();
        show(event, activity, autoDismiss, guide);
    }

    /**
     * Registers the guide in showing before showing or queueing it, so isBreak refuses a second
     * request for the same event even while this one waits in the queue. Here autoDismiss true
     * sends the guide through addQueue, which shows it now only if no other guide is on screen;
     * false calls guide.show directly, even over a guide already showing.
     */
    private static void show(@NonNull GuideEvent event, Activity activity, boolean autoDismiss, Guide guide) {
        showing.put(event, guide);
        if (autoDismiss) {
            addQueue(guide, activity);
        } else {
            guide.show(activity);
        }
    }

    private static GuideBuilder getGuideBuilder(@NonNull final GuideEvent event, final Activity activity, View targetView, boolean autoDismiss) {
        // The (Runnable) cast picks the overload below. A bare null would match both the Runnable
        // and the listener overloads and would not compile.
        return getGuideBuilder(event, activity, targetView, autoDismiss, (Runnable) null);
    }

    private static GuideBuilder getGuideBuilder(final GuideEvent event, final Activity activity, View targetView, boolean autoDismiss, Runnable onDismiss) {
        // Listener shared by the simple overloads. onShown records the event. onDismiss first runs
        // GuideHelper.onDismiss, which clears state, marks the event fired and shows the next
        // queued guide, and then runs the caller's onDismiss if one was given.
        return getGuideBuilder(event, activity, targetView, autoDismiss, new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
                showingGuide = event;
            }

            @Override
            public void onDismiss() {
                GuideHelper.onDismiss(activity, event);
                if (onDismiss != null) {
                    onDismiss.run();
                }
            }
        });
    }


    /**
     * Common defaults: alpha 0, no overlay over the target, and touches outside the highlight
     * allowed. autoDismiss here is the builder's own setting, not the queue flag.
     */
    private static GuideBuilder getGuideBuilder(@NonNull final GuideEvent event, final Activity activity, View targetView,
                                                boolean autoDismiss, GuideBuilder.OnVisibilityChangedListener visibilityChangedListener) {
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(targetView)
                .setAlpha(0)
                .setAutoDismiss(autoDismiss)
                .setOverlayTarget(false)
                .setOutsideTouchable(true)
                .setOnVisibilityChangedListener(visibilityChangedListener);
        return builder;
    }

    /**
     * Applies one corner radius, and the same padding on all four sides of the highlight; alpha is
     * passed straight to the builder.
     */
    private static GuideBuilder getGuideBuilder(@NonNull final GuideEvent event, final Activity activity, View targetView,
                                                int alpha, int corner, int padding, boolean autoDismiss, boolean outsideTouchable) {
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(targetView)
                .setAlpha(alpha)
                .setHighTargetCorner(corner)
                .setHighTargetPadding(padding)
                .setAutoDismiss(autoDismiss)
                .setOutsideTouchable(outsideTouchable)
                .setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
                    @Override
                    public void onShown() {
                        showingGuide = event;
                    }

                    @Override
                    public void onDismiss() {
                        GuideHelper.onDismiss(activity, event);
                    }
                });
        return builder;
    }

    /**
     * Per-side padding variant of the overload above, with the same listener.
     */
    private static GuideBuilder getGuideBuilder(@NonNull final GuideEvent event, final Activity activity, View targetView,
                                                int alpha, int corner, int left, int top, int right, int bottom,
                                                boolean autoDismiss, boolean outsideTouchable) {
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(targetView)
                .setAlpha(alpha)
                .setHighTargetCorner(corner)
                .setHighTargetPaddingLeft(left)
                .setHighTargetPaddingRight(right)
                .setHighTargetPaddingTop(top)
                .setHighTargetPaddingBottom(bottom)
                .setAutoDismiss(autoDismiss)
                .setOutsideTouchable(outsideTouchable)
                .setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
                    @Override
                    public void onShown() {
                        showingGuide = event;
                    }

                    @Override
                    public void onDismiss() {
                        GuideHelper.onDismiss(activity, event);
                    }
                });
        return builder;
    }

    /**
     * Highlights a Rect rather than a View; the padding and listener match the view-based overload
     * above.
     */
    private static GuideBuilder getGuideBuilder(@NonNull final GuideEvent event, final Activity activity, Rect targetRect,
                                                int alpha, int corner, int left, int top, int right, int bottom,
                                                boolean autoDismiss, boolean outsideTouchable) {
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetRect(targetRect)
                .setAlpha(alpha)
                .setHighTargetCorner(corner)
                .setHighTargetPaddingLeft(left)
                .setHighTargetPaddingRight(right)
                .setHighTargetPaddingTop(top)
                .setHighTargetPaddingBottom(bottom)
                .setAutoDismiss(autoDismiss)
                .setOutsideTouchable(outsideTouchable)
                .setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
                    @Override
                    public void onShown() {
                        showingGuide = event;
                    }

                    @Override
                    public void onDismiss() {
                        GuideHelper.onDismiss(activity, event);
                    }
                });
        return builder;
    }

    /**
     * Returns true when the guide must not be shown: there is no activity, the event has already
     * fired, or a guide for it is already live or queued in showing. The null check comes first so
     * hasFired is never given a null activity.
     */
    public static boolean isBreak(@NonNull GuideEvent event, Activity activity) {
        if (activity == null) return true;
        if (hasFired(activity, event)) return true;
        return showing.containsKey(event);
    }

    /**
     * Only calls dismiss; removing the entry from showing is left to the guide's dismiss listener.
     * Does nothing when no guide is registered for the event.
     */
    public static void dismissGuide(@NonNull GuideEvent event) {
        Guide guide = showing.get(event);
        if (guide != null) {
            guide.dismiss();
        }
    }

    public static void dismissAll() {
        // Copies the values first because each dismiss can run a listener that removes its entry
        // from showing. Changing a HashMap while iterating its live values view would throw
        // ConcurrentModificationException.
        List<Guide> guides = new ArrayList<>(showing.values());
        for (Guide guide : guides) {
            guide.dismiss();
        }
    }

    public static void showPopupGuide(GuideEvent event, Fragment fragment,
                                      View highTargetView, Component component, boolean autoDismiss) {
        // A fragment that is not visible gets no guide; checking first also means requireActivity
        // is reached only for a visible fragment.
        if (!fragment.isVisible()) {
            return;
        }
        showPopupGuide(event, fragment.requireActivity(), highTargetView, component, autoDismiss);
    }

    public static void showPopupGuide(GuideEvent event, Activity activity,
                                      View highTargetView, Component component, boolean autoDismiss) {
        // Defaults: no auto-fit of the target view and no extra dismiss callback.
        showPopupGuide(event, activity, highTargetView, component, autoDismiss, false, null);
    }

    public static void showPopupGuide(GuideEvent event, Activity activity,
                                      View highTargetView, Component component,
                                      boolean autoDismiss, boolean autoFitTargetView, Runnable onDismiss) {
        // Unlike most entry points, this one also returns on a null target view.
        if (isBreak(event, activity) || highTargetView == null) return;
        // The builder's auto-dismiss is always on here; the autoDismiss argument only chooses
        // queueing.
        GuideBuilder builder = getGuideBuilder(event, activity, highTargetView, true, onDismiss);
        builder.setAutoFitTargetView(autoFitTargetView);
        builder.addComponent(component);
        Guide guide = builder.createGuide();
        show(event, activity, autoDismiss, guide);
    }

    public static void showPopupGuide(@NonNull GuideEvent event, Activity activity, View targetView, Component target, boolean autoDismiss, boolean touchToDismiss) {
        if (isBreak(event, activity)) return;
        // touchToDismiss feeds the builder's auto-dismiss and autoDismiss feeds the queue choice,
        // so the two can be set independently.
        GuideBuilder builder = getGuideBuilder(event, activity, targetView, touchToDismiss);
        builder.addComponent(target);
        Guide guide = builder.createGuide();
        show(event, activity, autoDismiss, guide);
    }

    public static void showButtonPopupGuide(@NonNull GuideEvent event, Activity activity,
                                            View highTargetView, PopupButtonComponent component,
                                            int alpha, boolean touchToDismiss, boolean autoDismiss) {
        if (isBreak(event, activity)) return;
        // Fixed highlight corner of 15 and padding of 10, and touches outside the highlight are
        // not passed through.
        GuideBuilder builder = getGuideBuilder(event, activity, highTargetView,
                alpha, 15, 10, touchToDismiss, false);
        builder.addComponent(component);
        Guide guide = builder.createGuide();
        // When a touch does not dismiss the guide, the component's button closes it. The component
        // stores the listener and binds it only in getView, so it must be set before the
        // component's view is built.
        if (!touchToDismiss) {
            component.setOnClickListener(v -> {
                if (guide != null) {
                    guide.dismiss();
                }
            });
        }
        show(event, activity, autoDismiss, guide);
    }

    public static void showNextPopupGuide(@NonNull GuideEvent event, Activity activity,
                                          View highTargetView, PopupNextStepComponent component,
                                          int alpha, int corner, int padding,
                                          boolean shouldCheckLocInWindow, View.OnClickListener onClickListener) {
        if (isBreak(event, activity)) return;
        // Builder auto-dismiss and outside touches are both off, so the component's click is what
        // closes this guide.
        GuideBuilder builder = getGuideBuilder(event, activity, highTargetView,
                alpha, corner, padding, false, false);
        builder.addComponent(component);
        Guide guide = builder.createGuide();
        guide.setShouldCheckLocInWindow(shouldCheckLocInWindow);
        // The caller's listener runs before dismiss, so it still sees the guide on screen and the
        // event not yet marked fired.
        component.setOnClickListener(v -> {
            if (onClickListener != null) {
                onClickListener.onClick(v);
            }
            if (guide != null) {
                guide.dismiss();
            }
        });
        // Always shown directly, never queued.
        show(event, activity, false, guide);
    }

    public static void showPopupGuideWithoutFired(GuideEvent event,
                                                  Activity activity,
                                                  View highTargetView,
                                                  Component component,
                                                  int alpha,
                                                  int corner,
                                                  int padding,
                                                  boolean shouldCheckLocationInWindow,
                                                  boolean isInDialog,
                                                  ITargetRectClickListener onHighTargetClickListener) {
        // Uses the one padding value for all four sides.
        showPopupGuideWithoutFired(event, activity, highTargetView,
                alpha, corner, padding, padding, padding, padding,
                shouldCheckLocationInWindow, isInDialog, onHighTargetClickListener, component);
    }

    public static void showPopupGuideWithoutFired(GuideEvent event,
                                                  Activity activity,
                                                  View highTargetView,
                                                  int alpha,
                                                  int corner,
                                                  int left, int top, int right, int bottom,
                                                  boolean shouldCheckLocationInWindow,
                                                  boolean inDialog,
                                                  ITargetRectClickListener onHighTargetClickListener,
                                                  Component... component) {
        // Although this method's dismiss handler never marks the event fired, isBreak still
        // refuses an event that was marked fired elsewhere or one already in showing.
        if (isBreak(event, activity)) return;

        ViewGroup groupView = null;
        // In a dialog, the guide is drawn in a separate window from getWindowContainer rather than
        // in the activity's view tree.
        if (inDialog) {
            groupView = getWindowContainer(activity);
        }

        GuideBuilder builder = getGuideBuilder(event, activity, highTargetView,
                alpha, corner, left, top, right, bottom,
                false, false);
        for (Component component1 : component) {
            builder.addComponent(component1);
        }
        builder.setEnableTouchTargetView(true);

        ViewGroup finalGroupView = groupView;
        // Set after the listener from getGuideBuilder. On dismiss it clears showingGuide and
        // showing and drains the queue like onDismiss, but it skips setFired, so the guide can be
        // shown again another time. It also removes the extra window when one was added.
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
                showingGuide = event;
            }

            @Override
            public void onDismiss() {
                showingGuide = null;
                showing.remove(event);
                showOne(activity);

                // finalGroupView is non-null only on the inDialog path; the window is removed here
                // because nothing else keeps track of it.
                if (inDialog && finalGroupView != null) {
                    WindowManager windowManager = activity.getWindowManager();
                    windowManager.removeView(finalGroupView);
                }
            }
        });

        Guide guide = builder.createGuide();
        guide.setShouldCheckLocInWindow(shouldCheckLocationInWindow);
        guide.setTargetRectClickListener(onHighTargetClickListener);
        // The dialog path registers the guide in showing itself and shows it in the separate
        // window; the other path goes through show with queueing off.
        if (inDialog) {
            showing.put(event, guide);
            guide.show(activity, groupView);
        } else {
            show(event, activity, false, guide);
        }
    }

    /**
     * Rect-based twin of the overload above, with the same isBreak check, window handling and
     * dismiss state.
     */
    public static void showPopupGuideWithoutFired(GuideEvent event,
                                                  Activity activity,
                                                  Rect targetRect,
                                                  int alpha,
                                                  int corner,
                                                  int left, int top, int right, int bottom,
                                                  boolean inDialog,
                                                  ITargetRectClickListener onHighTargetClickListener,
                                                  Component... component) {
        if (isBreak(event, activity)) return;

        ViewGroup groupView = null;
        if (inDialog) {
            groupView = getWindowContainer(activity);
        }

        GuideBuilder builder = getGuideBuilder(event, activity, targetRect,
                alpha, corner, left, top, right, bottom,
                false, false);
        for (Component component1 : component) {
            builder.addComponent(component1);
        }
        builder.setEnableTouchTargetView(true);

        ViewGroup finalGroupView = groupView;
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
                showingGuide = event;
            }

            @Override
            public void onDismiss() {
                showingGuide = null;
                showing.remove(event);
                showOne(activity);

                if (inDialog && finalGroupView != null) {
                    WindowManager windowManager = activity.getWindowManager();
                    windowManager.removeView(finalGroupView);
                }
            }
        });

        Guide guide = builder.createGuide();
        // Checking the location in the window is fixed off here, while the view-based overload
        // lets the caller choose.
        guide.setShouldCheckLocInWindow(false);
        guide.setTargetRectClickListener(onHighTargetClickListener);
        if (inDialog) {
            showing.put(event, guide);
            guide.show(activity, groupView);
        } else {
            show(event, activity, false, guide);
        }
    }

    /**
     * Adds a transparent, full-screen FrameLayout as a separate window through the activity's
     * WindowManager, with FLAG_LAYOUT_IN_SCREEN so it is laid out across the whole screen. The
     * caller owns this window and must remove it with removeView; the WithoutFired dismiss
     * handlers do so.
     */
    private static ViewGroup getWindowContainer(Activity activity) {
        ViewGroup groupView;
        groupView = new FrameLayout(activity);
        WindowManager windowManager = activity.getWindowManager();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        layoutParams.format = PixelFormat.TRANSPARENT;
        windowManager.addView(groupView, layoutParams);
        return groupView;
    }


    /**
     * isBreak and the null check run when posting. The delayed block runs after delay milliseconds
     * and checks isBreak again, and that the activity is not finishing, before it builds and shows.
     */
    public static void showPopupGuide(@NonNull GuideEvent event, Activity activity, View targetView, Component target, boolean autoDismiss, long delay) {
        if (!isBreak(event, activity) && targetView != null) {
            targetView.postDelayed(() -> {
                // The isBreak call also ensures the activity is non-null before isFinishing is
                // called. The recheck is needed because things can change during the delay: the
                // event may have fired, another request may have registered it, or the activity
                // may be closing.
                if (isBreak(event, activity) || activity.isFinishing()) return;
                GuideBuilder builder = getGuideBuilder(event, activity, targetView, true);
                builder.addComponent(target);
                Guide guide = builder.createGuide();
                show(event, activity, autoDismiss, guide);

            }, delay);
        }
    }


    /**
     * Shows the guide with neither the fired check nor the showing check. Only a null target view
     * stops it, and it replaces any guide already registered for the event in showing. Its dismiss
     * handler still marks the event fired.
     */
    public static void showPopupGuideOnce(@NonNull GuideEvent event, Activity activity, View targetView, Component target) {
        if (targetView == null) {
            return;
        }
        GuideBuilder builder = getGuideBuilder(event, activity, targetView, true);
        builder.addComponent(target);
        Guide guide = builder.createGuide();
        show(event, activity, false, guide);
    }

    /**
     * showingGuide is cleared before showOne because showOne only shows a queued guide while it is
     * null. Example: A is on screen and B waits in the queue. When A is dismissed, this clears A's
     * state, marks A fired, then shows B, provided B was queued from the same activity.
     */
    public static void onDismiss(Activity activity, @NonNull GuideEvent event) {
        showingGuide = null;
        showing.remove(event);
        setFired(activity, event);
        showOne(activity);
    }

    /**
     * Records which activity queued the guide, then tries to show it at once. If another guide is
     * on screen, it stays queued until a dismiss handler calls showOne.
     */
    private static void addQueue(Guide guide, Activity activity) {
        showQueue.add(guide);
        queueOwner.put(guide, activity);
        showOne(activity);
    }

    /**
     * Polls until one guide is shown or the queue is empty. A guide is shown only if the activity
     * that queued it is the same instance passed in and that activity is not finishing. Every
     * other polled guide is dropped for good. Example: with the queue holding A from activity 1
     * and B from activity 2, showOne(activity 2) drops A and shows B.
     */
    private static void showOne(Activity activity) {
        while (!showQueue.isEmpty() && showingGuide == null) {
            Guide guide = showQueue.poll();
            if (queueOwner.remove(guide) == activity && !activity.isFinishing()) {
                guide.show(activity);
                return;
            }
            // Removes the entry by value, since only the Guide is known here, not its event; this
            // lets the dropped guide's event be requested again.
            showing.values().remove(guide);
        }
    }

    public static void showPopupGuideFromDialog(@NonNull GuideEvent event, final Activity activity, View targetView, Component target) {
        // Bypasses both the queue and the showing map. The guide is drawn inside a dialog built
        // here, and its onShown is left empty, so showingGuide stays unset.
        if (isBreak(event, activity) || activity.isFinishing()) return;
        final Dialog dialog = new Dialog(activity, R.style.GuideDialogTheme);
        FrameLayout frameLayout = new FrameLayout(activity);
        frameLayout.setBackgroundColor(Color.TRANSPARENT);
        dialog.setContentView(frameLayout);

        final Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = AndroidUtil.getScreenWidth();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        // The dialog is shown before the guide, so the FrameLayout that the guide is added to
        // already sits in a showing window.
        dialog.show();

        GuideBuilderCompat builder = new GuideBuilderCompat();
        // Uses the same defaults as the simple getGuideBuilder overload: alpha 0, auto-dismiss on,
        // no overlay over the target, and outside touches allowed.
        builder.setTargetView(targetView)
                .setAlpha(0)
                .setAutoDismiss(true)
                .setOverlayTarget(false)
                .setOutsideTouchable(true)
                .setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
                    @Override
                    public void onShown() {

                    }

                    @Override
                    public void onDismiss() {
                        // On dismiss, the event is marked fired and the dialog is closed if it is
                        // still open. showing and the queue are not touched, so no queued guide is
                        // started from here.
                        GuideHelper.setFired(activity, event);
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
        builder.addComponent(target);
        Guide guide = builder.createGuide();
        guide.show(activity, frameLayout);
    }

}
