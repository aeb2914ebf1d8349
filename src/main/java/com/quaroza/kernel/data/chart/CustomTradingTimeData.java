/*
 * Computes x-axis label positions and texts for time charts from trading-session data. newInstance
 * builds the object with one empty TimeDataset. setTradingTime stores or merges the session
 * status, then fills the positions and labels: one slot per day when multi-day trade times exist,
 * and one slot per session boundary otherwise. For five-day forex or bond-yield contracts this
 * work is deferred to getxLabels, which uses the loaded entries. getMaxPointCount sizes the axis
 * from the same status, so setTradingTime must run before it.
 */
package com.quaroza.kernel.data.chart;

import android.util.Pair;

import base.stock.data.ChartPeriod;
import base.stock.data.IContract;
import base.stock.tools.TimeUtil;
import base.stock.tools.data.CollectionUtil;

import com.quaroza.kernel.data.quote.HourMinOpenCloseStatus;
import com.quaroza.kernel.data.quote.StockMarket;

import java.util.ArrayList;
import java.util.List;

/**
 * Customized class for working with XLabels, returned by xAxis
 */
public class CustomTradingTimeData extends TimeData {
  Integer[] positions;
  String[] labels;
  String zoneId;
  HourMinOpenCloseStatus hourMinOpenCloseStatus;

  public Integer[] getPositions() {
    return positions;
  }

  public void setPositions(final Integer[] positions) {
    this.positions = positions;
  }

  public String[] getLabels() {
    return labels;
  }

  public void setLabels(final String[] labels) {
    this.labels = labels;
  }

  public String getZoneId() {
    return zoneId;
  }

  private CustomTradingTimeData(final IContract contract, final ChartPeriod period) {
    super(contract, period);
    // Five-day charts get five preallocated slots because the five-day and forex/bond routines
    // write into positions and labels without allocating them.
    if (period == ChartPeriod.fiveDays)
      initFiveDayXLabels();
  }

  private void initFiveDayXLabels() {
    positions = new Integer[5];
    labels = new String[5];
    for (int i = 0; i < 5; i++) {
      positions[i] = 0;
      labels[i] = "";
    }
  }

  public static CustomTradingTimeData newInstance(final IContract contract, final ChartPeriod period) {
    final CustomTradingTimeData timeData = new CustomTradingTimeData(contract, period);
    timeData.addDataSet(TimeDataset.newInstance());
    return timeData;
  }

  public void setTradingTime(HourMinOpenCloseStatus hourMinOpenCloseStatus, String zoneId, ChartPeriod period) {
    final HourMinOpenCloseStatus oldHourMinOpenCloseStatus = this.hourMinOpenCloseStatus;
    // A single-day status arriving for an existing five-day chart is merged into the stored status
    // with update; any other case replaces the stored status.
    if (period == ChartPeriod.fiveDays && oldHourMinOpenCloseStatus != null &&
            hourMinOpenCloseStatus.getMultiHourMinOpenCloseStatus().size() == 1) {
      this.hourMinOpenCloseStatus.update(hourMinOpenCloseStatus);
    } else
      this.hourMinOpenCloseStatus = hourMinOpenCloseStatus;

    // Five-day forex and bond-yield labels depend on the loaded entries, so they are computed in
    // getxLabels instead.
    if (waitForMod())
      return;
    if (!CollectionUtil.isEmpty(this.hourMinOpenCloseStatus.getMultiTradeTimeList())) {
      calcFiveDayXLabel(this.hourMinOpenCloseStatus);
    } else
      calcOneDayXLabel(this.hourMinOpenCloseStatus, zoneId);
  }

  public void calcOneDayXLabelForForexBond() {
    int dataCount = StockMarket.OpenAndCloseTime.getMinutesCount(hourMinOpenCloseStatus.getTradeTimeList());
    // The day's minutes are cut into quarters and labels sit at slot centres: 1440 minutes give
    // slots of 360 and positions 180, 540, 900, 1260 and 1620, within the 1800 points that
    // getMaxPointCount reports.
    int everyPieceDataCount = dataCount / 4;
    for (int i = 0; i < 5; i++) {
      int index = (int) ((i + 0.5) * everyPieceDataCount);

      positions[i] = index;

      // A centre beyond the loaded entries takes its date from the second value of the first
      // during-market pair.
      if (index >= getEntryCount()) {
        long l = hourMinOpenCloseStatus.getDuringMarket().get(0).get(1);
        labels[i] = TimeUtil.toString(l, "MM/dd", getTimeZone());
      } else {
        labels[i] = TimeUtil.toString(getEntries().get(index).time, "MM/dd", getTimeZone());
      }
    }
  }

  private void calcOneDayXLabel(HourMinOpenCloseStatus hourMinOpenCloseStatus, String zoneId) {
    if (!hourMinOpenCloseStatus.getTradeTimeList().isEmpty()) {
      final ArrayList<List<Long>> multiTradeTimeList = hourMinOpenCloseStatus.getTradeTimeList();
      this.zoneId = zoneId;
      positions = new Integer[multiTradeTimeList.size() + 1];
      labels = new String[positions.length];

      long firstTime = 0, time = 0, lastTime = 0;
      for (int i = 0; i < multiTradeTimeList.size(); i++) {
        time = multiTradeTimeList.get(i).get(0);
        final Long time2 = multiTradeTimeList.get(i).get(1);
        if (firstTime == 0) {
          firstTime = time;
          positions[i] = 0;
        }
        if (lastTime != 0 && lastTime != time)
          labels[i] = TimeUtil.toString(lastTime, "HH:mm", getTimeZone()) + "/" + TimeUtil.toString(time, "HH:mm", getTimeZone());
        else
          labels[i] = TimeUtil.toString(time, "HH:mm", getTimeZone());
        // Positions accumulate session length in minutes. Sessions 09:30-11:30 and 13:00-15:00
        // give positions 0, 120 and 240 and labels 09:30, 11:30/13:00 and 15:00, so a break's end
        // and the restart share one label.
        positions[i + 1] = positions[i] + (int) ((time2 - time) / (1000 * 60));
        if (i == multiTradeTimeList.size() - 1) {
          labels[i + 1] = TimeUtil.toString(time2, "HH:mm", getTimeZone());
        }
        lastTime = time2;
      }
      // hide labels whose segment is too short to fit them
      final int max = positions[positions.length - 1];
      for (int i = 1; i < positions.length; i++) {
        // A segment shorter than a tenth of the total minutes clears the label at its start, e.g.
        // a 20-minute segment in a 240-minute day.
        if (positions[i] - positions[i - 1] < max * 0.1) {
          labels[i - 1] = "";
        }
      }
    }
  }

  private void calcFiveDayXLabel(HourMinOpenCloseStatus hourMinOpenCloseStatus) {
    int i = 0;
    int lastCount = 0;
    for (HourMinOpenCloseStatus hourMinOpenCloseStatus1 : hourMinOpenCloseStatus.getMultiHourMinOpenCloseStatus()) {
      // Each day's minutes are divided by getFiveDayScale and the position is that day's midpoint:
      // 240 minutes at scale 4 give 60 points, so positions run 30, 90, 150. At most five days fit
      // the preallocated slots.
      int count = StockMarket.OpenAndCloseTime.getMinutesCount(hourMinOpenCloseStatus1.getTradeTimeList()) / getFiveDayScale();
      positions[i] = count / 2 + lastCount;
      lastCount += count;
      if (!hourMinOpenCloseStatus1.getDuringMarket().isEmpty() && !hourMinOpenCloseStatus1.getDuringMarket().get(0).isEmpty())
        labels[i] = TimeUtil.toString(hourMinOpenCloseStatus1.getDuringMarket().get(0).get(0), "MM/dd", getTimeZone());
      i++;
    }
  }


  @Override
  public String getTimeZone() {
    // zoneId stays null, falling back to the parent's zone, until calcOneDayXLabel stores one.
    return zoneId == null ? super.getTimeZone() : zoneId;
  }


  @Override
  public Pair<Integer[], String[]> getxLabels() {
    if (waitForMod())
      calcOneDayXLabelForForexBond();
    return new Pair<>(positions, labels);
  }

  private boolean waitForMod() {
    return period == ChartPeriod.fiveDays && (contract.getRegion().isForex() || contract.isBondYield());
  }

  public int getFiveDayScale() {
    return contract.isCn() ? 5 : 4;
  }


  @Override
  public int getMaxPointCount() {
    if (waitForMod())
      return StockMarket.OpenAndCloseTime.getMinutesCount(hourMinOpenCloseStatus.getTradeTimeList()) / 4 * 5;
    if (!hourMinOpenCloseStatus.getMultiHourMinOpenCloseStatus().isEmpty()) {
      // With all five days present the total minutes are scaled. Otherwise the longest day is
      // scaled and multiplied by five, so each day reserves the longest day's width. Both branches
      // add ten points.
      if (hourMinOpenCloseStatus.getMultiHourMinOpenCloseStatus().size() == 5) {
        return StockMarket.OpenAndCloseTime.getMinutesCount(hourMinOpenCloseStatus.getMultiTradeTimeList()) / getFiveDayScale() + 5 * 2;
      } else
        return hourMinOpenCloseStatus.getMultiTradeTimeListMaxItem() / getFiveDayScale() * 5 + 5 * 2;
    } else if (!hourMinOpenCloseStatus.getTradeTimeList().isEmpty())
      return StockMarket.OpenAndCloseTime.getMinutesCount(hourMinOpenCloseStatus.getTradeTimeList());
    else
      return super.getMaxPointCount();
  }


  public HourMinOpenCloseStatus getHourMinOpenCloseStatus() {
    return hourMinOpenCloseStatus;
  }

}
