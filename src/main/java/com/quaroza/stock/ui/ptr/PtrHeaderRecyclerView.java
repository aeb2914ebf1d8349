/*
 * Abstract pull-to-refresh frame that builds its own LoadMoreRecyclerContainer around a
 * HeaderFooterRecyclerView subclass. The recycler comes from the recycler_view_layout attribute
 * or, when that is absent, from createRecyclerView. An EndFooterView serves as both load-more
 * footer and load-more UI handler. A pull may start a refresh only while refresh is enabled and
 * the list can be pulled down, and each refresh start goes to the OnRefreshHandler. Paging results
 * pass through onLoadMoreFinish, which also records hasMore for haveNewData. Footer and item
 * counts reported here leave out one footer.
 */
package com.quaroza.stock.ui.ptr;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.stock.R;
import base.stock.tools.view.ViewUtil;

import com.quaroza.stock.ui.loadmore.EndFooterView;
import com.quaroza.stock.ui.loadmore.LoadMoreRecyclerContainer;
import com.quaroza.stock.ui.recyclerview.HeaderFooterRecyclerView;
import com.quaroza.stock.utils.UIUtilsKt;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.loadmore.LoadMoreContainer;
import in.srain.cube.views.ptr.loadmore.LoadMoreHandler;

public abstract class PtrHeaderRecyclerView<T extends HeaderFooterRecyclerView> extends HorizontalDisablePtrFrameLayout {
    private OnRefreshHandler onRefreshHandler;
    private boolean isRefreshEnabled = true;
    static final int LIST_SCROLLBARS_NONE = 0;
    static final int LIST_SCROLLBARS_HORIZONTAL = 1;
    static final int LIST_SCROLLBARS_VERTICAL = 2;
    /**
     * Read from the listScrollbars attribute, with LIST_SCROLLBARS_NONE when the attribute is
     * absent.
     */
    protected final int listScrollBars;
    private T recyclerListView;
    private LoadMoreRecyclerContainer loadMoreRecyclerContainer;
    private EndFooterView defaultFooterView;

    public PtrHeaderRecyclerView(Context context) {
        this(context, null);
    }

    public PtrHeaderRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrHeaderRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a =
                context.obtainStyledAttributes(attrs, R.styleable.PtrHeaderRecyclerView, defStyle, 0);
        listScrollBars = a.getInt(R.styleable.PtrHeaderRecyclerView_listScrollbars, LIST_SCROLLBARS_NONE);
        // getResourceId returns the -1 default when the attribute is unset, which sends init to
        // createRecyclerView.
        recyclerViewLayoutId = a.getResourceId(R.styleable.PtrHeaderRecyclerView_recycler_view_layout, -1);
        a.recycle();

        // The layout editor preview skips building the container, list and handlers, so those
        // fields stay null there.
        if (!isInEditMode()) {
            init();
        }
    }

    /**
     * The Java field initializer runs before the constructor body, so the value read from
     * attributes above is not overwritten.
     */
    private int recyclerViewLayoutId = -1;

    private void init() {
        UIUtilsKt.horizontalMoveOptimized(this);

        loadMoreRecyclerContainer = new LoadMoreRecyclerContainer(getContext());
        addView(loadMoreRecyclerContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (recyclerViewLayoutId != -1) {
            // Unchecked cast: the root of the inflated layout must be an instance of the
            // subclass's T.
            recyclerListView = (T) ViewUtil.newInstance(getContext(), recyclerViewLayoutId);
        } else {
            // This runs from the superclass constructor, before any subclass field initializers,
            // so createRecyclerView cannot rely on subclass fields.
            recyclerListView = createRecyclerView();
        }
        loadMoreRecyclerContainer.setUp(recyclerListView);

        defaultFooterView = new EndFooterView(getContext());
        // Hidden until the container's load-more flow shows it.
        defaultFooterView.setVisibility(GONE);

        loadMoreRecyclerContainer.setLoadMoreView(defaultFooterView);
        loadMoreRecyclerContainer.setLoadMoreUIHandler(defaultFooterView);
        setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Checks the recycler itself rather than the content argument, because the content
                // child is the wrapping container.
                return isRefreshEnabled && PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (onRefreshHandler != null) {
                    onRefreshHandler.onRefresh(frame);
                }
            }
        });
        // Removing the item animator turns off RecyclerView's add, remove and change animations
        // for this list.
        recyclerListView.setItemAnimator(null);
    }

    /**
     * 当列表底部剩余offset时，提前触发加载更多
     */
    public void setBottomReachOffset(int bottomReachOffset) {
        loadMoreRecyclerContainer.setBottomReachOffset(bottomReachOffset);
    }

    public void setDefaultFooter(int layoutId) {
        defaultFooterView.setupViews(layoutId);
    }

    public void setRefreshEnabled(boolean enabled) {
        isRefreshEnabled = enabled;
    }

    public void setLoadMoreHandler(LoadMoreHandler loadMoreHandler) {
        loadMoreRecyclerContainer.setLoadMoreHandler(loadMoreHandler);
    }

    public void setOnRefreshHandler(OnRefreshHandler onRefreshHandler) {
        this.onRefreshHandler = onRefreshHandler;
    }

    public T getRecyclerListView() {
        return recyclerListView;
    }

    public void addHeaderView(View headerView) {
        recyclerListView.addHeaderView(headerView);
    }

    public void addHeaderViewForOrder(View headerView) {
        recyclerListView.addHeaderViewForOrder(headerView);
    }

    public void addFooterView(View footerView) {
        // Inserts just before the current last footer so that footer stays at the end. For
        // example, a footer count of 3 inserts at index 2, and a count of 0 inserts at 0.
        recyclerListView.addFooterView(recyclerListView.getFooterCount() > 0 ? recyclerListView.getFooterCount() - 1 : 0, footerView);
    }

    public void removeFooterView(View footerView) {
        recyclerListView.removeFooterView(footerView);
    }

    /**
     * @param headerView Header item view
     * @param index      start with 0
     */
    public void addHeaderView(int index, View headerView) {
        recyclerListView.addHeaderView(index, headerView);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerListView.setAdapter(adapter);
    }

    public void onRefreshComplete() {
        refreshComplete();
    }

    public void onLoadMoreFinish(boolean hasMore) {
        // Treats the list as non-empty.
        onLoadMoreFinish(false, hasMore);
    }

    public void onLoadMoreFinish(boolean isEmpty, boolean hasMore) {
        // Recorded here so haveNewData can report the last paging result without asking the
        // container.
        this.hasMore = hasMore;
        loadMoreRecyclerContainer.loadMoreFinish(isEmpty, hasMore);
    }

    private boolean hasMore;

    public boolean haveNewData() {
        return hasMore;
    }

    public int getHeaderCount() {
        return recyclerListView.getHeaderCount();
    }

    /**
     * 排列减占位符
     */
    public int getFooterCount() {
        // For example, 2 footers in the recycler gives 1, because one footer is left out of the
        // count.
        return recyclerListView.getFooterCount() - 1;
    }

    /**
     * 总数减占位符
     */
    public int getItemCount() {
        // Subtracts the same single footer from the recycler's total count.
        return recyclerListView.getItemCount() - 1;
    }

    /**
     * @return 返回LoadMoreContainer对象, 如果需要复杂处理, 可以参考 {@link LoadMoreContainer#loadMoreError(int, String)},
     * {@link LoadMoreContainer#setLoadMoreHandler(LoadMoreHandler)}
     */
    public LoadMoreContainer getLoadMoreContainer() {
        return loadMoreRecyclerContainer;
    }

    /**
     * 设置底部页脚为空，(兼容占位计数以免影响露出底部留白)
     */
    public void setEmptyEndFooter() {
        if (defaultFooterView != null) {
            // Empties the footer's contents but leaves the footer in the list, so the footer
            // counts above stay the same.
            defaultFooterView.removeAllViews();
        }
    }

    /**
     * RecyclerView 是否滑动到顶部
     */
    public boolean isRecyclerViewReachTop() {
        RecyclerView.LayoutManager layoutManager = recyclerListView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            // Item position 0 may be a header, so this reports the top only when the first adapter
            // position is fully visible. Layout managers other than LinearLayoutManager always
            // give false.
            return ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition() == 0;
        }
        return false;
    }

    /**
     * Called during construction when no recycler layout attribute is set.
     */
    protected abstract T createRecyclerView();

    public interface OnRefreshHandler {
        void onRefresh(PtrFrameLayout frame);
    }
}
