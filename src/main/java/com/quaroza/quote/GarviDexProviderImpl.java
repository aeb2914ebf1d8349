/*
 * Bridges the chart library's indicator interface to the app's ChartIndex settings, passing each
 * call straight through to ChartIndex; resetIndexParam alone also reads ChartPrefs.
 */
package com.quaroza.quote;

import com.garvidex.IndexType;
import com.garvidex.interfaces.IChartIndex;
import com.garvidex.interfaces.IChartIndexDataProvider;
import com.quaroza.quotechart.ChartIndex;
import com.quaroza.quotechart.ChartPrefs;

import java.util.List;

public class GarviDexProviderImpl implements IChartIndexDataProvider {

  @Override
  public int[] getIndexParam(IndexType type) {
    return ChartIndex.getIndexParamByIndexType(type);
  }

  @Override
  public void resetIndexParam(IndexType type) {
    // Restores a type's defaults by reading ChartPrefs' default parameter string and writing it
    // into that type's ChartIndex.
    String param = ChartPrefs.getDefaultParams(type);
    ChartIndex.getChartIndex(type).setParam(param);
  }

  @Override
  public int[] getIndexParam(IChartIndex index) {
    return ChartIndex.getIndexParam(index);
  }

  @Override
  public IChartIndex getChartIndex(IndexType type) {
    return ChartIndex.getChartIndex(type);
  }

  @Override
  public List<? extends IChartIndex> getAllChartIndexs() {
    return ChartIndex.getAllChartIndexs();
  }

  @Override
  public int getMaMaxIndexParam() {
    return ChartIndex.getMaMaxIndexParam();
  }

  @Override
  public int[] getCheckStatus(IndexType type) {
    return ChartIndex.getCheckStatus(type);
  }
}
