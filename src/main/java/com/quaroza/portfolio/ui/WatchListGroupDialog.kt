/*
 * Shows the user's watchlist groups in a bottom sheet with two modes. In browse mode, tapping a
 * group selects it and closes the sheet. In manage mode, groups can be opened for editing,
 * deleted, hidden or reordered by dragging. Both modes are inner state objects with a shared base
 * type: the field state points at the active one, updateViews asks it for the title and footer
 * buttons, and GroupAdapter asks it which row controls to show. Group data is read from
 * PortfolioModel, edits go back through PortfolioModel or UniversalWatchlistModel, and changes of
 * the current group are announced with a PORTFOLIO_SWITCH_CUSTOM_GROUP broadcast.
 */
package com.quaroza.portfolio.ui

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import base.stock.consts.Event
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.StringUtil
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.Toasts
import base.stock.tools.view.ViewUtil

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.bottomsheet.SimpleBottomDialog
import com.quaroza.kernel.data.quote.PortfolioGroup
import com.quaroza.kernel.data.quote.PortfolioGroupType
import com.quaroza.kernel.data.quote.PortfolioHiddenRequestData
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.retrofit.isSuccess
import com.quaroza.kernel.utils.ActionPropes
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.portfolio.R
import com.quaroza.quote.data.PortfolioItemParam
import com.quaroza.quote.model.PortfolioModel
import com.quaroza.quote.model.UniversalWatchlistModel
import com.quaroza.stock.ui.adapter.MyArrayAdapter
import com.quaroza.stock.ui.quote.BottomSheetDragListView
import com.quaroza.stock.ui.widget.ViewHolder

class WatchListGroupDialog : BottomSheetDialogFragment(), View.OnClickListener {

    /**
     * Set through onDismiss(action) and invoked from onDismiss(dialog) with the group
     * PortfolioModel reports as current at that moment, not with curGroup.
     */
    private var onDismiss: ((PortfolioGroup) -> Unit)? = null
    /**
     * Refreshed from PortfolioModel on every updateGroups call and overwritten by row taps in
     * either mode; its id decides which row is checked and whether deleting or hiding a group
     * falls back to the ALL group.
     */
    var curGroup: PortfolioGroup? = null
    private lateinit var contentView: View
    /**
     * Created on the first load that has groups and reused afterwards, so later reloads replace
     * its rows instead of setting a new adapter on the list.
     */
    private var groupAdapter: GroupAdapter? = null

    /**
     * browseState is built in onCreateDialog; manageState is built on the first Manage tap and
     * then kept, so switching modes back and forth reuses the same two objects.
     */
    private lateinit var browseState: BrowseState
    private var manageState: ManageState? = null// 普通状态和管理状态
    /**
     * Must be assigned before updateViews or GroupAdapter.getView runs, which is why
     * onCreateDialog sets it just before its first updateViews call.
     */
    private lateinit var state: AbsWatchGroupState

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The callback lambdas set through newInstance are not stored in the Bundle, so a restored
        // instance closes itself instead of showing without them.
        if (savedInstanceState != null) {
            dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        val window: Window? = dialog.window
        window?.requestFeature(Window.FEATURE_NO_TITLE)

        val mContext: Context? = context
        // Inflated before the click listeners below because each lazy view property reads
        // contentView on first access and stays bound to the view it found.
        contentView = View.inflate(mContext, R.layout.dialog_watch_list_group, null)

        layoutNewGroup.setOnClickListener(this)
        layoutManageGroup.setOnClickListener(this)
        txtBrowseGroup.setOnClickListener(this)
        txtNewGroup2.setOnClickListener(this)
        dialog.setContentView(contentView)
        browseState = BrowseState(requireContext())
        state = browseState
        updateViews()
        window?.setGravity(Gravity.BOTTOM)
        // container is the dialog's outer frame, so a tap outside the sheet content closes the
        // dialog.
        window?.findViewById<FrameLayout>(R.id.container)?.setOnClickListener { dismiss() }

        // Both receivers call updateViews only when the intent reports success without error;
        // onDestroy unregisters them.
        BroadcastUtil.registerReceiver(Event.PORTFOLIO_RENAME_CUSTOM_GROUP, broadcastReceiver)
        BroadcastUtil.registerReceiver(Event.PORTFOLIO_CUSTOM_GROUPS, updateGroupsReceiver)

        val params: FrameLayout.LayoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        contentView.layoutParams = params
        // Fixes the sheet at 80% of the screen height, for example 1600 px on a 2000 px screen,
        // however many groups the list holds.
        ViewUtil.setViewHeight(contentView, (DensityUtil.getScreenHeight() * 0.8).toInt())
        val bottomSheet = window?.findViewById<View>(R.id.design_bottom_sheet)
        // Makes the sheet container transparent, so only the inflated layout's own background is
        // drawn.
        bottomSheet?.background = ColorDrawable(0)
        val bottomSheetBehavior = dialog.behavior
        // Opens fully expanded, and skipCollapsed makes a downward drag dismiss the sheet instead
        // of stopping at the peek height.
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        bottomSheetBehavior.skipCollapsed = true
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setWindowAnimations(R.style.bottom_dialog_anim_style)
        return dialog
    }

    private val txtTitle: TextView by lazy { contentView.findViewById<TextView>(R.id.txt_title) }
    internal val listCustomGroup: BottomSheetDragListView by lazy { contentView.findViewById<BottomSheetDragListView>(R.id.list_custom_group) }
    private val layoutManageGroup: TextView by lazy { contentView.findViewById<TextView>(R.id.layout_manage_group) }// 管理分组，普通状态才会显示
    private val layoutNewGroup: TextView by lazy { contentView.findViewById<TextView>(R.id.layout_new_group) }// 新建分组, 普通状态
    private val txtBrowseGroup: TextView by lazy { contentView.findViewById<TextView>(R.id.txt_browse_group) }// 浏览分组，管理状态才会显示
    private val txtNewGroup2: TextView by lazy { contentView.findViewById<TextView>(R.id.txt_new_group2) }// 新建分组，管理状态才会显示

    /**
     * updateGroups runs first so that the list and curGroup are current before the active state
     * sets the footer buttons and the title.
     */
    fun updateViews() {
        updateGroups()
        state.updateBottom()
        state.updateListTitle()
    }


    // 刷新groups
    private fun updateGroups() {
        // For tourist accounts the list keeps its inflated content, with no adapter, drop listener
        // or item click listener attached.
        if (AccountKernelModel.isTouristAccount()) return

        val groups = PortfolioModel.getTotalGroupList()
        curGroup = PortfolioModel.getCurrentGroupInfo()
        if (groups.isNullOrEmpty()) {
            listCustomGroup.gone()
        } else {
            // Only groups whose id passes NumberUtil.isNumber become rows, and each row's type is
            // derived from its id; if none pass, the list is hidden below.
            val groupItems = groups.filter { NumberUtil.isNumber(it.id) }.map { PortfolioGroupItem(PortfolioGroupType.getGroupTypeFromGroupId(it.id), it, it.count) }
            groupAdapter?.addAllAfterClear(groupItems) ?: run {
                groupAdapter = GroupAdapter(requireContext(), isCustom = true)
                groupAdapter?.addAll(groupItems)
                listCustomGroup.adapter = groupAdapter
            }
            // An index of -1 becomes null, so no row is checked. Rows are checked only in browse
            // mode, because entering manage mode clears the choices.
            val index = groupItems.indexOfFirst { StringUtil.equals(it.portfolioGroup.id, curGroup?.id) }.takeIf { it != -1 }
            index?.let { if (!state.isManage) listCustomGroup.setItemChecked(it, true) }
            listCustomGroup.visibleOrGone(groupItems.isNotEmpty())
        }
        // For a drag from index 1 to 3, the item is removed and reinserted at 3, then
        // syncCustomGroups sends the whole new order; dropping a row on its own index changes
        // nothing.
        listCustomGroup.setDropListener { from, to ->
            if (from != to) {
                val temp = groupAdapter!!.getItem(from)
                groupAdapter!!.remove(temp)
                groupAdapter!!.insert(temp, to)
                syncCustomGroups()
                TrackUtils.onActionSlide("自选管理页", "自定义分组拖拽排序")
            }

        }
        // Taps go to the active state, so the same tap selects a group in browse mode but opens
        // the editor in manage mode; neither state reads the "custom" tag.
        listCustomGroup.setOnItemClickListener { _, _, i, _ ->
            state.onItemClick("custom", i)
        }
    }

    /**
     * On Yes, the row is removed from the adapter before the server call. If it was the current
     * group, the checked row is cleared and a switch to the ALL group with id "0" is broadcast.
     */
    private fun showDeleteGroupDialog(group: PortfolioGroupItem) {
        TrackUtils.onActionClick("自选管理页", "自定义分组删除按钮")
        SimpleBottomDialog.newInstance {
            setTitle(ResourceUtil.getString(R.string.common_delete_group))
            setSubTitle(ResourceUtil.getString(R.string.common_are_you_sure_you_want_7, group.name))
            setPositiveText(ResourceUtil.getString(R.string.common_yes))
            setNegativeText(ResourceUtil.getString(R.string.common_no))
            onPositiveClick {
                groupAdapter!!.remove(group)
                removeCustomGroup(group)
                if (StringUtil.equals(group.portfolioGroup.id, curGroup?.id)) {
                    listCustomGroup.clearChoices()
                    groupAdapter!!.notifyDataSetChanged()
                    val intent = Intent()
                    IntentUtil.addExtraSerialize(intent, PortfolioGroup("0", PortfolioGroupType.ALL.getName()))
                    IntentUtil.setAction(intent, Event.PORTFOLIO_SWITCH_CUSTOM_GROUP)
                    BroadcastUtil.sendBroadcast(intent)
                }
            }
        }.show(childFragmentManager, "")
    }


    /**
     * Before the server call, if the current group is a custom group whose name matches no
     * remaining row, PortfolioModel switches to ALL; rows are matched by name, not id.
     */
    internal fun removeCustomGroup(group: PortfolioGroupItem) {
        if (PortfolioModel.getCurrentGroupType() == PortfolioGroupType.CUSTOM) {
            val group = PortfolioModel.getCurrentGroupInfo()
            if (!groupAdapter!!.list.any { it.name == group.name }) {
                val allGroup = PortfolioGroup.getDefaultGroupItemALL()
                PortfolioModel.switchGroup(allGroup)
            }
        }
        // The group list is reloaded in every case, which leads to the refresh broadcast, so a
        // failed delete brings the group back. A failure without a message shows nothing.
        UniversalWatchlistModel.removeWatchListGroup(PortfolioItemParam(listOf(group.groupId))).whenComplete { t, u ->
            if (t?.isSuccess != true && !TextUtils.isEmpty(t?.message)) {
                Toasts.show(t.message)
            }
            PortfolioModel.loadPortfolioGroups()
        }
    }

    /**
     * Sends the adapter's order to PortfolioModel as the full group list, after the same
     * current-group fallback used by removeCustomGroup. Each non-CUSTOM type with no row is then
     * appended using its groupId and enum name. For example, if the rows hold only custom groups
     * and ALL, every other built-in type is added after them.
     */
    private fun syncCustomGroups() {
        if (PortfolioModel.getCurrentGroupType() == PortfolioGroupType.CUSTOM) {
            val group = PortfolioModel.getCurrentGroupInfo()
            if (!groupAdapter!!.list.any { it.name == group.name }) {
                val allGroup = PortfolioGroup.getDefaultGroupItemALL()
                PortfolioModel.switchGroup(allGroup)// 删除或者移动的分组是当前选择，则切换到全部分组
            }
        }
        val groups = groupAdapter!!.list.map { it.portfolioGroup }.toMutableList()
        val groupTypes = groupAdapter!!.list.map { it.portfolioGroupType }.toMutableList()
        PortfolioGroupType.values().filter { it != PortfolioGroupType.CUSTOM }.forEach {
            if (!groupTypes.contains(it)) {
                groups.add(PortfolioGroup(it.groupId, it.name))
            }
        }

        PortfolioModel.updateCustomPortfolioGroups(groups)
    }

    /**
     * Receives PORTFOLIO_RENAME_CUSTOM_GROUP, so a renamed group shows its new name.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (IntentUtil.isSuccessWithoutError(intent)) {
                updateViews()
            }
        }
    }
    /**
     * Receives PORTFOLIO_CUSTOM_GROUPS and rebuilds the list from PortfolioModel.
     */
    private val updateGroupsReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (IntentUtil.isSuccessWithoutError(intent)) {
                updateViews()
            }
        }
    }

    /**
     * Entering manage mode clears the checked row. Either New group button opens NewGroupDialog,
     * and a positive result that is a PortfolioGroup is broadcast as the new current group while
     * this sheet stays open. Browse returns to browseState, and updateGroups checks the current
     * row again.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.layout_manage_group -> {// 管理分组，普通状态才会显示
                TrackUtils.onActionClick("自选设置页", "自选管理按钮")
                TrackUtils.onPageView("自选管理页", "自选设置页")
                if (manageState == null) {
                    manageState = ManageState(requireContext())
                }
                state = manageState!!
                listCustomGroup.clearChoices()
                updateViews()
            }
            R.id.layout_new_group, R.id.txt_new_group2 -> { // 新建分组, 普通状态
                TrackUtils.onActionClick("自选设置页", "新建分组按钮")
                NewGroupDialog.newInstance {
                    onPositiveClick {
                        if (it is PortfolioGroup) {
                            val intent = Intent()
                            IntentUtil.addExtraSerialize(intent, it)
                            IntentUtil.setAction(intent, Event.PORTFOLIO_SWITCH_CUSTOM_GROUP)
                            BroadcastUtil.sendBroadcast(intent)
                        }
                    }
                }.show(childFragmentManager, "new_group")
            }
            R.id.txt_browse_group -> {// 浏览分组，管理状态才会显示
                TrackUtils.onPageView("自选设置页", "自选管理页")
                state = browseState
                updateViews()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        TrackUtils.onPageView("自选设置页", "自选Tab")
    }


    /**
     * isManage is read by updateGroups and GroupAdapter to decide row checking, the delete icon
     * and the hide toggle.
     */
    abstract class AbsWatchGroupState(val context: Context) {
        var isManage = false
        abstract fun updateListTitle()
        abstract fun updateListItem(deleteView: View, dragView: View)
        abstract fun updateBottom()
        abstract fun onItemClick(tag: String, position: Int)
    }

    /**
     * A row tap switches the model to that group, passing false, and opens the portfolio editor
     * for it while the sheet stays open.
     */
    inner class ManageState(context: Context) : AbsWatchGroupState(context) {
        init {
            isManage = true
        }

        override fun updateListTitle() {
            txtTitle.text = ResourceUtil.getString(R.string.mobile_comm_common_manage_watchlist)
        }

        override fun updateListItem(deleteView: View, dragView: View) {
            ViewUtil.showViews(deleteView, dragView)
        }

        override fun updateBottom() {
            ViewUtil.hideViews(layoutManageGroup, layoutNewGroup)
            ViewUtil.showViews(txtBrowseGroup, txtNewGroup2)
        }

        override fun onItemClick(tag: String, position: Int) {
            TrackUtils.onActionClick("自选管理页", "自定义分组点击")
            curGroup = (listCustomGroup.getItemAtPosition(position) as PortfolioGroupItem).portfolioGroup
            if (curGroup?.groupType == PortfolioGroupType.POSITION) return// 持仓分组，跳过
            PortfolioModel.switchGroup(curGroup ?: PortfolioGroup.getDefaultGroupItemALL(), false)
            Navigations.startEditPortfolioPage(context, curGroup?.id, curGroup?.name)
        }
    }

    /**
     * A row tap switches to that group, or to ALL if the row has no item, then closes the sheet,
     * which triggers the onDismiss callback.
     */
    inner class BrowseState(context: Context) : AbsWatchGroupState(context) {
        override fun updateListTitle() {
            txtTitle.text = ResourceUtil.getString(R.string.mobile_comm_common_all_group)
        }

        override fun updateListItem(deleteView: View, dragView: View) {
            ViewUtil.hideViews(deleteView, dragView)
        }

        override fun updateBottom() {
            ViewUtil.showViews(layoutManageGroup, layoutNewGroup)
            ViewUtil.hideViews(txtBrowseGroup, txtNewGroup2)
        }

        override fun onItemClick(tag: String, position: Int) {
            TrackUtils.onActionClick("自选设置页", "分组名称标签")
            curGroup = (listCustomGroup.getItemAtPosition(position) as PortfolioGroupItem?)?.portfolioGroup
            PortfolioModel.switchGroup(curGroup ?: PortfolioGroup.getDefaultGroupItemALL(), false)
            dismiss()
        }
    }

    /**
     * Releases the two receivers registered in onCreateDialog.
     */
    override fun onDestroy() {
        super.onDestroy()
        BroadcastUtil.unregisterReceiver(broadcastReceiver)
        BroadcastUtil.unregisterReceiver(updateGroupsReceiver)
    }

    /**
     * Reports the model's current group at dismissal, so the caller also receives the fallbacks
     * made when a group is deleted or hidden.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismiss?.invoke(PortfolioModel.getCurrentGroupInfo())
    }

    fun onDismiss(action: (PortfolioGroup) -> Unit) {
        onDismiss = action
    }

    /**
     * Applies the init block to a new instance, so callers can set onDismiss or curGroup before
     * showing it.
     */
    companion object {
        @JvmStatic
        fun newInstance(init: WatchListGroupDialog.() -> Unit) = WatchListGroupDialog().apply(init)
    }

    /**
     * Reads state each time a row is bound, so each row shows the controls of the mode that is
     * active when it is drawn.
     */
    private inner class GroupAdapter(context: Context, val isCustom: Boolean) : MyArrayAdapter<PortfolioGroupItem>(context, 0) {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val converView = convertView ?: LayoutInflater.from(context).inflate(R.layout.list_item_watch_list_group, parent, false)
            val imvIcon = ViewHolder.get<ImageView>(converView, R.id.imv_icon)
            val imvHiddenGroup = ViewHolder.get<ImageView>(converView, R.id.imv_hidden_group)
            val textName = ViewHolder.get<TextView>(converView, R.id.text_name)
            val textNum = ViewHolder.get<TextView>(converView, R.id.text_num)
            val delete = ViewHolder.get<ImageView>(converView, R.id.imv_delete_group)
            val imvDrag = ViewHolder.get<ImageView>(converView, R.id.imv_drag)
            getItem(position)?.apply {
                textName.text = name
                textNum.text = ResourceUtil.getString(R.string.common_s_4, count)
                // isCustom is true for the only adapter created here. updateListItem first shows
                // or hides both icons, then the next lines narrow the delete icon, so in manage
                // mode every row shows the drag handle but only CUSTOM groups show delete.
                if (isCustom) state.updateListItem(delete, imvDrag)
                imvIcon.setImageResource(getIcon(context))
                delete.visibleOrGone(state.isManage && portfolioGroup?.groupType == PortfolioGroupType.CUSTOM)
                delete.setOnClickListener { showDeleteGroupDialog(this@apply) }
                // The hide toggle appears in manage mode on every row except ALL; its selected
                // state means the group is hidden.
                if (state.isManage && portfolioGroupType != PortfolioGroupType.ALL) {
                    imvHiddenGroup.visible()
                    imvHiddenGroup.isSelected = isHidden
                    imvHiddenGroup.updateStateShowOrHidden()
                } else {
                    imvHiddenGroup.gone()
                }
                // Flips the item's hidden flag and the icon, then sends only this group's new
                // flag. Hiding the current group also switches to group "0" (ALL), both in
                // PortfolioModel and by broadcast, and clears the checked row; unhiding never
                // switches groups.
                imvHiddenGroup.setOnClickListener {
                    getItem(position)?.setHidden(!isHidden())
                    imvHiddenGroup.isSelected = !imvHiddenGroup.isSelected
                    imvHiddenGroup.updateStateShowOrHidden()
                    PortfolioModel.updatePortfolioGroupsHidden(arrayListOf(PortfolioHiddenRequestData(isHidden, groupId)))
                    if (isHidden && StringUtil.equals(portfolioGroup.id, curGroup?.id)) {
                        listCustomGroup.clearChoices()
                        groupAdapter!!.notifyDataSetChanged()
                        val all = PortfolioGroup("0", PortfolioGroupType.ALL.getName())
                        val intent = Intent()
                        IntentUtil.addExtraSerialize(intent, all)
                        PortfolioModel.switchGroup(all, false)// 当前分组被隐藏时切换回全部分组
                        IntentUtil.setAction(intent, Event.PORTFOLIO_SWITCH_CUSTOM_GROUP)
                        BroadcastUtil.sendBroadcast(intent)
                    }
                    TrackUtils.onActionClick(ActionPropes("自选管理页", "分组显隐按钮"))
                }
            }
            return converView
        }

        /**
         * Picks the icon from a theme attribute: the hide icon when selected, the display icon
         * otherwise.
         */
        private fun ImageView.updateStateShowOrHidden() {
            setImageResource(if (isSelected) ResourceUtil.getDrawableResId(this@GroupAdapter.context, R.attr.icWatchListHide) else ResourceUtil.getDrawableResId(this@GroupAdapter.context, R.attr.icWatchListDisplay))
        }
    }
}
