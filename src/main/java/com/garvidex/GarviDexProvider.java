/*
 * Wraps a statically registered IChartIndexDataProvider in a lazily created singleton and forwards
 * calls to it. registerIndexParamProvider must run before the first getInstance; otherwise
 * getInstance logs and throws RuntimeException. Because the delegate is a static field,
 * registering again swaps the target for the existing singleton as well. getCheckStatus is the one
 * method that does not call the delegate's method of the same name: it asks the delegate for the
 * IChartIndex of that type and reads getCheckStatus2 from it.
 */
package com.garvidex;

import android.util.Log;

import com.garvidex.interfaces.IChartIndex;
import com.garvidex.interfaces.IChartIndexDataProvider;

import java.util.List;

public class GarviDexProvider implements IChartIndexDataProvider {
    private static IChartIndexDataProvider dataProvider;
    private static GarviDexProvider chartDataProvider;
    public static GarviDexProvider getInstance() {
        if(dataProvider == null){
            Log.e("StockChart", "==============没有注册 IChartIndexDataProvider,使用图表库必须先注册dataProvider和colorProvider====================");
            throw new RuntimeException("没有注册 IChartIndexDataProvider");
        }
        if(chartDataProvider == null){
            chartDataProvider = new GarviDexProvider();
        }
        return chartDataProvider;
    }

    @Override
    public void resetIndexParam(IndexType indexTye) {
        dataProvider.resetIndexParam(indexTye);
    }

    @Override
    public int[] getIndexParam(IndexType indexTye) {
        return dataProvider.getIndexParam(indexTye);
    }
    @Override
    public int[] getIndexParam(IChartIndex index) {
        return dataProvider.getIndexParam(index);
    }
    @Override
    public IChartIndex getChartIndex(IndexType indexType) {
        return dataProvider.getChartIndex(indexType);
    }

    @Override
    public List<? extends IChartIndex> getAllChartIndexs() {
        return dataProvider.getAllChartIndexs();
    }

    @Override
    public int getMaMaxIndexParam() {
        return dataProvider.getMaMaxIndexParam();
    }

    @Override
    public int[] getCheckStatus(IndexType indexType) {
        // If the delegate returns a null IChartIndex, this line throws NullPointerException.
        return dataProvider.getChartIndex(indexType).getCheckStatus2(indexType);
    }

    public static void registerIndexParamProvider(IChartIndexDataProvider dataProvider){
        GarviDexProvider.dataProvider = dataProvider;
    }
}
