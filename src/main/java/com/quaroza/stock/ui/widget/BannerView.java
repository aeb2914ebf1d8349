/*
 * Shows company-action banners as stacked child views in which only the last added child is
 * visible. Actions come from a BannerManager: addBannerAndShow rebuilds all children from its
 * level-sorted list, while showBanner appends one action directly. shownActions holds the ids
 * currently built into views and is cleared whenever all views are removed. Removing the top child
 * reveals the one beneath it, and child additions and removals are reported to the optional
 * listener.
 */
package com.quaroza.stock.ui.widget;

import android.animation.LayoutTransition;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.util.Predicate;

import base.stock.tools.data.CollectionUtil;
import base.stock.tools.view.ViewUtil;

import com.quaroza.common.ui.R;
import com.quaroza.kernel.data.quote.fundamental.BannerManager;
import com.quaroza.kernel.data.quote.fundamental.CompanyAction;
import com.quaroza.stock.BaseUIPrefs;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * banner 提示视图
 */
public class BannerView extends FrameLayout implements IBannerView {
    private BannerManager bannerManager = new BannerManager();  // 用户提供给 banner 数据
    private Set<String> shownActions = new HashSet<>();     // 内部记录已经展示过的 banner id

    private IBannerView.OnBannersChangedListener onBannersChangedListener;
    private IBannerView.OnCreateBanner onCreateBanner;
    /*
     * 用来控制添加 banner 后是否自动设为可见
     * 如果置为 false ，则 自己控制 visibility
     */
    private boolean autoShow = true;

    public BannerView(Context context) {
        super(context);
    }

    /**
     * Only this constructor installs a LayoutTransition, so banner adds and removes animate only
     * for views created with attributes, such as from XML.
     */
    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutTransition(new LayoutTransition());
    }

    /**
     * Rejecting null lets every other method call bannerManager without a null check; the field
     * starts with a manager created at construction.
     */
    public void setBannerManager(BannerManager bannerManager) {
        if (bannerManager == null) {
            throw new IllegalArgumentException("BannerManager should not null");
        } else {
            this.bannerManager = bannerManager;
        }
    }

    public void setOnCreateBanner(IBannerView.OnCreateBanner onCreateBanner) {
        this.onCreateBanner = onCreateBanner;
    }

    public void setOnBannersChangedListener(IBannerView.OnBannersChangedListener onBannersChangedListener) {
        this.onBannersChangedListener = onBannersChangedListener;
    }

    public void setAutoShow(boolean autoShow) {
        this.autoShow = autoShow;
    }

    /**
     * Fires once per child, so a rebuild that replaces two banners with three notifies the
     * listener five times, counting the removals.
     */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (onBannersChangedListener != null) {
            onBannersChangedListener.onBannersChanged(this);
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (onBannersChangedListener != null) {
            onBannersChangedListener.onBannersChanged(this);
        }
    }

    //获取action，决定是否展示该action
    public void showBanner(CompanyAction action) {
        // Adds one banner on top without touching bannerManager, so the action disappears on the
        // next rebuild unless the manager also holds it.
        if (action != null
                && action.isValid()
                && isShouldShow(action)) {
            addBanner(action);
            shownActions.add(action.getId());

            if (autoShow && getVisibility() != View.VISIBLE) {
                setVisibility(View.VISIBLE);
            }

        }
    }

    public boolean hasChildren() {
        return getChildCount() > 0;
    }

    //添加banner信息，然后展示
    @Override
    public void addBannerAndShow() {
        // Children are added in the manager's level-sorted order and each new one hides the
        // earlier ones, so the last eligible action in that list ends up visible.
        List<CompanyAction> actions = bannerManager.getLevelSortedActions();
        removeAllViews();
        // Clearing the set lets every managed action be considered again; within the loop it still
        // skips a later action whose id was already used.
        shownActions.clear();

        if (!CollectionUtil.isEmpty(actions)) {
            for (CompanyAction action : actions) {
                if (isShouldShow(action)) {
                    addBanner(action);
                    shownActions.add(action.getId());
                }
            }
        }
        // Runs even when nothing was added, so with autoShow the view can become visible with no
        // children.
        if (autoShow && getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
    }

    private void addBanner(CompanyAction action) {
        View view = createBanner(action);
        // The action tag is how getBanner and getBanners find this view later; hiding the existing
        // children leaves only the new highest-index child showing.
        view.setTag(R.id.tag_key_company_action, action);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewUtil.setVisibleOrGone(child, false);
        }
        addView(view);
    }

    private View createBanner(CompanyAction action) {
        // A custom factory wins; a null result falls back to the default two-button layout.
        if (onCreateBanner != null) {
            View view = onCreateBanner.createBanner(this, action);
            if (view != null) {
                return view;
            }
        }

        // Inflated without attaching so addBanner can tag it before adding it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.banner_tips_double_button, this, false);
        TextView text = view.findViewById(R.id.text_tips);
        text.setText(action.getBannerContent());
        text.requestFocus();

        TextView left = view.findViewById(R.id.tips_button_left);
        ViewUtil.setVisibleOrGone(left, action.getOnClickLeftListener() != null);
        if (action.getOnClickLeftListener() != null) {
            left.setText(action.getLeftButtonString());
            left.setOnClickListener(action.getOnClickLeftListener());
        }
        TextView right = view.findViewById(R.id.tips_button_right);
        ViewUtil.setVisibleOrGone(right, action.getOnClickRightListener() != null);
        if (action.getOnClickRightListener() != null) {
            // A nonzero resource id replaces the right button's text with a background drawable.
            if (action.getRightButtonResId() != 0) {
                right.setText("");
                right.setBackgroundResource(action.getRightButtonResId());
            } else {
                right.setText(action.getRightButtonString());
            }
            right.setOnClickListener(action.getOnClickRightListener());
        }
        return view;
    }

    @Override
    public void hideTopBanner() {
        // Removes only the visible view; its action stays in bannerManager and its id in
        // shownActions until the next rebuild clears the set, which brings it back unless it is
        // out of date, closed or alarmed.
        if (getChildCount() > 0) {
            View child = getChildAt(getChildCount() - 1);
            removeView(child);
            showNextAvailableBanner();
        }
    }

    @Override
    public void refreshBanner() {
        removeAllViews();
        shownActions.clear();
        addBannerAndShow();
    }

    @Override
    public void hideAndRefreshBanner() {
        // Keeps the manager's actions and the current visibility, so a later addBannerAndShow
        // restores the eligible banners.
        removeAllViews();
        shownActions.clear();
    }

    @Override
    public void removeAllBanner() {
        // Unlike hideAndRefreshBanner this also empties the manager, so a later rebuild shows
        // nothing until actions are added again.
        bannerManager.clear();
        removeAllViews();
        shownActions.clear();
    }

    @Override
    public boolean isActionShown(String actionId) {
        return shownActions.contains(actionId);
    }

    /**
     * An action is eligible only if its id is not already built, it is not out of date, and
     * BaseUIPrefs marks it neither closed nor alarmed.
     */
    private boolean isShouldShow(CompanyAction action) {
        return !isActionShown(action.getId())
                && !action.isOutOfDate()
                && !BaseUIPrefs.isCompanyActionClosed(action.getId())
                && !BaseUIPrefs.isCompanyActionAlarmed(action.getId());
    }

    @Override
    public void makeBanner(CompanyAction action) {
        makeBanner(action, false);
    }

    @Override
    public void makeBanner(CompanyAction action, boolean forceShow) {
        if (action != null) {
            // forceShow skips only this pre-check; the rebuild still filters every action with
            // isShouldShow, so a closed action stays hidden while the others are rebuilt. Without
            // it, an action whose id is already shown causes no rebuild.
            if (forceShow) {
                bannerManager.addAction(action);
                addBannerAndShow();
            } else {
                bannerManager.addAction(action);
                if (isShouldShow(action)) {
                    addBannerAndShow();
                }
            }
        }
    }

    @Override
    public void makeBanners(List<CompanyAction> actions) {
        // Rebuilds once after adding the whole list, even if none of the new actions is eligible.
        if (actions != null) {
            bannerManager.addActions(actions);
            addBannerAndShow();
        }
    }

    @Override
    public void removeBanner(CompanyAction action) {
        // getBanner matches by id through the view tag and returns the first such child; removing
        // it reveals the new top child.
        if (bannerManager.containAction(action)) {
            bannerManager.removeAction(action);
        }
        View banner;
        if ((banner = this.getBanner(action)) != null) {
            removeView(banner);
            showNextAvailableBanner();
        }
    }

    private void showNextAvailableBanner() {
        // Does nothing when no child is left and never hides the view itself, so an empty
        // BannerView keeps its visibility.
        int count = getChildCount();
        if (count > 0) {
            View child = getChildAt(count - 1);
            ViewUtil.setVisibleOrGone(child, true);
        }
    }

    @Override
    public void removeBanners(Predicate<CompanyAction> filter) {
        bannerManager.removeActions(filter);
        List<View> banners;
        // getBanners returns null only for a null filter, and then no view is removed; otherwise
        // the top child is re-shown even if nothing matched.
        if ((banners = this.getBanners(filter)) != null) {
            for (View banner : banners) {
                removeView(banner);
            }
            showNextAvailableBanner();
        }
    }

    @Override
    public CompanyAction getCompanyAction(String id) {
        return bannerManager.getAction(id);
    }

    private View getBanner(CompanyAction action) {
        if (action != null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                Object company = child.getTag(R.id.tag_key_company_action);

                // TextUtils.equals treats two null ids as equal, and children without an action
                // tag are skipped.
                if (company instanceof CompanyAction
                        && TextUtils.equals(((CompanyAction) company).getId(), action.getId())) {

                    return child;
                }
            }
        }
        return null;
    }

    private List<View> getBanners(Predicate<CompanyAction> filter) {
        if (filter != null) {
            List<View> views = new ArrayList<>();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                Object company = child.getTag(R.id.tag_key_company_action);

                if ((company instanceof CompanyAction)
                        && filter.test((CompanyAction) company)) {
                    views.add(child);
                }
            }
            return views;
        }
        return null;
    }
}
