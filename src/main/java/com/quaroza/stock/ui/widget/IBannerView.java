/*
 * Contract for a view holding banners built from CompanyAction items, added singly or as a list,
 * looked up or checked by symbol, and removed singly, by predicate or all at once.
 */
package com.quaroza.stock.ui.widget;

import android.content.Context;
import android.view.View;

import androidx.core.util.Predicate;

import com.quaroza.kernel.data.quote.fundamental.CompanyAction;

import java.util.List;

public interface IBannerView{
    interface OnBannersChangedListener {
        void onBannersChanged(IBannerView view);
    }

    /**
     * Callers supply this factory to turn one action into its banner View.
     */
    interface OnCreateBanner {
        View createBanner(IBannerView view, CompanyAction companyAction);
    }

    Context getContext();

    boolean isShown();

    void addBannerAndShow();

    void hideAndRefreshBanner();

    void hideTopBanner();

    void makeBanner(CompanyAction companyAction);

    void makeBanner(CompanyAction companyAction, boolean animScroll);

    void makeBanners(List<CompanyAction> comapnyActionList);

    void refreshBanner();

    CompanyAction getCompanyAction(String symbol);

    boolean isActionShown(String symbol);

    void removeBanner(CompanyAction companyAction);

    void removeAllBanner();

    /**
     * Removes each banner whose action the predicate accepts.
     */
    void removeBanners(Predicate<CompanyAction> predicate);
}
