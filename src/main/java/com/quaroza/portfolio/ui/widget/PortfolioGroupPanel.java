/*
 * Shows the user's portfolio groups as a vertical list and tracks which one is selected. On
 * construction it inflates the layout, fills the adapter from PortfolioModel, then restores the
 * group last saved in QuotePrefs and switches PortfolioModel to it. The adapter tests rows with
 * isSelected and calls back through invoke, which changes the selection and informs the
 * GroupListener. Selection lives in currentSelectedItem, and invoke, refreshPanel and
 * restoreSwitchGroup each follow a change with notifyDataSetChanged so the highlight moves with
 * it.
 */
package com.quaroza.portfolio.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.stock.tools.StringUtil;

import com.quaroza.kernel.data.quote.PortfolioGroup;
import com.quaroza.kernel.oauth.AccountKernelModel;
import com.quaroza.portfolio.R;
import com.quaroza.quote.QuotePrefs;
import com.quaroza.quote.model.PortfolioModel;
import com.quaroza.stock.utils.DslAdapter;

import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class PortfolioGroupPanel extends LinearLayout
    implements Function2<DslAdapter<PortfolioGroup>, PortfolioGroup, Unit> {

  //UI
  private final DslAdapter<PortfolioGroup> groupAdapter = PortfolioGroupAdapter.getAdapter(this,
      this::isSelected);

  //data
  private PortfolioGroup currentSelectedItem = QuotePrefs.getLastGroupItem();

  //listener
  private GroupListener groupListener;

  public PortfolioGroupPanel(Context context) {
    super(context);
    init(context);
  }

  public PortfolioGroupPanel(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public PortfolioGroupPanel(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  public void setGroupListener(GroupListener groupListener) {
    this.groupListener = groupListener;
  }

  /**
   * Matches by id rather than by object, so a reloaded group with the same id still shows as
   * selected; currentSelectedItem must be non-null here.
   */
  private boolean isSelected(PortfolioGroup portfolioGroup) {
    return StringUtil.equals(currentSelectedItem.getId(), portfolioGroup.getId());
  }

  /**
   * Inflating comes first so findViewById finds the grid, and the adapter is attached before
   * refreshPanel so its notifications redraw the list; restoreSwitchGroup runs last, so the saved
   * group wins over PortfolioModel's current one.
   */
  private void init(Context context) {
    LayoutInflater.from(context).inflate(R.layout.layout_portfolio_group_panel, this);

    RecyclerView grid = findViewById(R.id.grid_custom_group);
    grid.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
    grid.setAdapter(groupAdapter);

    refreshPanel();
    restoreSwitchGroup();
  }

  /**
   * Replaces the adapter contents with the non-hidden groups in their given order, for example [A,
   * hidden B, C] shows A and C.
   */
  public void updateGroups(List<PortfolioGroup> groups) {
    if (AccountKernelModel.getInstance().isTouristMode()) {
      // 游客模式下加载分组
      PortfolioModel.loadPortfolioGroups();
    }
    groupAdapter.clear();
    groupAdapter.addAll(
        StreamSupport.stream(groups)
            .filter(g -> !g.isHidden())
            .collect(Collectors.toList())
    );
    groupAdapter.notifyDataSetChanged();
  }

  /**
   * Records the chosen group, tells the listener if one is set, then rebinds so isSelected moves
   * the highlight to the new row.
   */
  @Override
  public Unit invoke(DslAdapter<PortfolioGroup> ptGroupDslAdapter, PortfolioGroup group) {
    currentSelectedItem = group;
    if (groupListener != null) {
      groupListener.onSelectCustomGroup(group);
    }
    groupAdapter.notifyDataSetChanged();
    return null;
  }

  /**
   * 刷新GroupPanel自选分组列表
   */
  public void refreshPanel() {
    updateGroups(PortfolioModel.getTotalGroupList());
    // updateGroups has already notified, so the notify below is what moves the highlight to this
    // newly read selection.
    currentSelectedItem = PortfolioModel.getCurrentGroupInfo();
    // 刷新selector
    groupAdapter.notifyDataSetChanged();
  }

  /**
   * 按上次自选分组恢复select
   */
  private void restoreSwitchGroup() {
    // Makes the saved group PortfolioModel's current group before marking it selected here.
    PortfolioGroup selectedGroup = QuotePrefs.getLastGroupItem();
    PortfolioModel.switchGroup(selectedGroup, false);
    currentSelectedItem = selectedGroup;
    //刷新group
    groupAdapter.notifyDataSetChanged();
  }

  public interface GroupListener {

    void onSelectCustomGroup(PortfolioGroup item);
  }
}
