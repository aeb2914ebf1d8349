package com.quaroza.stock.ui.scollDispatch.refreshNestedLayout;

public interface RefreshHeader {

    /**
     * 通知Header触发刷新
     */
    void onRefreshBegin();

    /**
     * 取消header的刷新.
     */
    void onRefreshCancel();

    /**
     * Called when refreshing ends; the implementation returns to its idle state.
     */
    void onRefreshFinish();

    /**
     * 用户下拉header时, 通知header更新状态
     *
     * @param distance 偏移的距离
     */
    void onPull(float distance);

    void setHeight(int height);

    /**
     * Header可否移动, 如果header和contentView同时移动, 返回true.
     *
     * @return boolean
     */
    boolean isMovable();

    void alreadyToRefresh(boolean isAlread);

    void setMargins(int left, int top, int right, int bottom);
}
