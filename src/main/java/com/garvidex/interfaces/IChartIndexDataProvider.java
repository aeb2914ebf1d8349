package com.garvidex.interfaces;

import com.garvidex.IndexType;

import java.util.List;

/**
 * 用户提供指标计算的相关数据
 */
public interface IChartIndexDataProvider {
    /**
     * 重置指标参数
     * @param indexType
     */
    void resetIndexParam(IndexType indexType);

    /**
     * 返回指标计算的参数.不同的指标需要的参数不一样
     */
    int[] getIndexParam(IndexType indexType);

    /**
     * 返回指标计算的参数.不同的指标需要的参数不一样
     */
    int[] getIndexParam(IChartIndex chartIndex);

    /**
     * 返回当前指标的显示状态 0=不显示 ，1 = 显示
     */
    int[] getCheckStatus(IndexType indexType);
    /**
     * 获取即将显示的所有指标
     */
    List<? extends IChartIndex> getAllChartIndexs();

    /**
     * 获取指标
     */
    IChartIndex getChartIndex(IndexType indexType);

    /**
     * 获取最大的MA参数
     */
    int getMaMaxIndexParam();
}
