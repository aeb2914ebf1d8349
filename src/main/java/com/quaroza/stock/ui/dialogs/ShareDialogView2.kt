/*
 * A LinearLayout that lays out share targets as a four-column grid inside a ViewPager and adds a
 * link/picture radio toggle that changes which utility targets appear. The ordered `platforms`
 * list is the single source of truth. Every add or delete edits it and calls setSharePlatforms,
 * which splits it into the per-page lists in recyclerShowItemList, sizes the panel, and has the
 * pager rebuild. Each pager page is a RecyclerView bound to a ShareAdapter, and item clicks go to
 * `listener`. Callers set the listeners, then shape the list with setPlatforms, updateShareItems
 * or setCommonPlatforms.
 */
package com.quaroza.stock.ui.dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.isVisible
import base.stock.tools.layoutParamHeight
import base.stock.tools.lazyFind
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.component.AndroidUtil
import base.stock.tools.data.CollectionUtil
import base.stock.tools.hardware.DensityUtil

import com.quaroza.common.ui.R
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.SocialPlatform

/**
 * 支持横向滚动指示器，每页最多8个元素，元素不超过4个时，固定高度为150dp
 */
class ShareDialogView2(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    /**
     * Receives item clicks. When onClickShare returns true and `dialog` is showing, the dialog is
     * dismissed.
     */
    var listener: OnSharePlatformClickListener? = null
    var onLinkOrPicSelectListener: OnLinkOrPicSelectListener? = null
    var dialog: Dialog? = null
    var onShareOtherClickListener: OnShareOtherClickListener? = null
    /**
     * When true, the Tiger item shows its `rec` label. Other items never show it.
     */
    var showRec = false
    private val viewPage: ViewPager by lazyFind(R.id.vp_share)
    private val indicator: LinearLayout by lazyFind(R.id.indicator)
    private val viewDotOne:View by lazyFind(R.id.v_index_one)
    private val viewDotTwo:View by lazyFind(R.id.v_index_two)
    private val layoutPlatforms: View by lazyFind(R.id.layout_share_platforms)
    private val radioGroup: RadioGroup by lazyFind(R.id.share_pic_or_link_container)

    private val radioShareLink: RadioButton by lazyFind(R.id.share_link)
    private val radioSharePic: RadioButton by lazyFind(R.id.share_pic)
    /**
     * Holds one list per pager page, indexed by page position. setSharePlatforms clears and
     * refills it, and instantiateItem reads it.
     */
    private val recyclerShowItemList = ArrayList<List<SocialPlatform>>()
    /**
     * The working list, in display order. Every mutation below goes through this list and is
     * followed by a page rebuild.
     */
    private var platforms= ArrayList<SocialPlatform>();
    private var pagerAdapter: PagerAdapter? = null
    /**
     * Set to 1 or 2 by setSharePlatforms and returned by getCount. It stays 0 until the first
     * rebuild, so the pager starts empty.
     */
    private var pageCount = 0

    init {
        // Every view property below is read from this inflated layout, so inflation has to come
        // before any of them is touched.
        inflate(context, R.layout.layout_share_dialog_v2, this)

        // A user check runs the link or picture branch with the default beforeMore = true, so
        // Copy, Browser, Save or Instagram are inserted just before MoreShare.
        radioGroup.setOnCheckedChangeListener { _: RadioGroup?, checkedId: Int ->
            if (checkedId == R.id.share_link) {
                onLinkOrPicSelectListener?.onLinkSelect(true)
                radioShareLink.isChecked = true
                radioSharePic.isChecked = false
                onSelectShareLink()
            } else if (checkedId == R.id.share_pic) {
                radioShareLink.isChecked = false
                radioSharePic.isChecked = true
                onLinkOrPicSelectListener?.onLinkSelect(false)
                onSelectSharePic()
            }
        }

        // A null context throws here. The adapter exists before any platforms are set, and
        // getCount reports 0 until setSharePlatforms runs.
        pagerAdapter = HorizontalScrollAdapter(context!!)
        viewPage.adapter = pagerAdapter
        viewPage.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // The dot for the selected page gets the bg_v_index_one drawable at 12×3 dp, and the
            // other dot gets bg_v_index_two at 5×3 dp. Any position other than 0 is treated as the
            // second page.
            override fun onPageSelected(position: Int) {
                if (position==0){
                    viewDotOne.background = ResourceUtil.getDrawable(context, R.drawable.bg_v_index_one);
                    viewDotTwo.background = ResourceUtil.getDrawable(context, R.drawable.bg_v_index_two);
                    setDotIndicatorLayoutParams(viewDotOne,viewDotTwo,ResourceUtil.getDimensionPixelSize(R.dimen.dp_12), ResourceUtil.getDimensionPixelSize(R.dimen.dp_3),ResourceUtil.getDimensionPixelSize(R.dimen.dp_5), ResourceUtil.getDimensionPixelSize(R.dimen.dp_3));
                }else{
                    viewDotOne.background = ResourceUtil.getDrawable(context, R.drawable.bg_v_index_two);
                    viewDotTwo.background = ResourceUtil.getDrawable(context, R.drawable.bg_v_index_one);
                    setDotIndicatorLayoutParams(viewDotOne,viewDotTwo,ResourceUtil.getDimensionPixelSize(R.dimen.dp_5), ResourceUtil.getDimensionPixelSize(R.dimen.dp_3),ResourceUtil.getDimensionPixelSize(R.dimen.dp_12), ResourceUtil.getDimensionPixelSize(R.dimen.dp_3));
                }

            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })
        // Seeds the list from the defaults. If the defaults are empty, setSharePlatforms is never
        // called, so no page and no height change happen.
        this.platforms.clear();
        // 设置分享平台
        val defaultPlatforms = SocialPlatform.getDefaultPlatforms()
        if (!CollectionUtil.isEmpty(defaultPlatforms)) {
            platforms.addAll(defaultPlatforms)
            if (KernelService.getAndroidService().isTradeUp()) {
                deletePlatforms(SocialPlatform.Tiger)
            }
            // beforeMore = false appends Copy, Browser or Save at the end. Instagram is still
            // placed before MoreShare, and it is skipped when MoreShare is absent.
            if (radioGroup.isVisible()) {
                if (radioShareLink.isChecked) {
                    onSelectShareLink(false)
                } else {
                    onSelectSharePic(false)
                }
            }
            setSharePlatforms(platforms)
        }
    }
    /**
     * Replaces the whole list with a copy of `list` and applies the same Tiger removal and radio
     * adjustments as init. An empty list is ignored and the current list is kept.
     */
    fun setPlatforms(list: List<SocialPlatform>) {
        if (CollectionUtil.isEmpty(list)) {
            return
        }
        this.platforms.clear();
        platforms.addAll(list)
        if (KernelService.getAndroidService().isTradeUp()) {
            deletePlatforms(SocialPlatform.Tiger)
        }
        if (radioGroup.isVisible()) {
            if (radioShareLink.isChecked) {
                onSelectShareLink(false)
            } else {
                onSelectSharePic(false)
            }
        }
        setSharePlatforms(platforms)
    }

    /**
     * @param isSharePic           是否需要分享图片
     * @param isShareLink          是否需要分享链接
     * @param hideTiger            tiger分享是否需要隐藏
     * @param isShowCopy           是否显示 复制链接
     * @param isShowSaveImage      是否显示 保存图片
     * @param isShowBrowser        是否显示 浏览器打开
     * @param isShowMore           是否显示 更多分享
     */
    fun updateShareItems(
        shareDialogView: ShareDialogView2,
        isSharePic: Boolean,
        isShareLink: Boolean,
        hideTiger: Boolean,
        isShowCopy: Boolean,
        isShowSaveImage: Boolean,
        isShowBrowser: Boolean,
        isShowMore: Boolean
    ) {
        // Acts on the passed view rather than on `this`. The toggle is shown only when both
        // picture and link sharing apply.
        if (isSharePic && isShareLink) {
            shareDialogView.setRadioGroupVisible(VISIBLE)
        } else {
            shareDialogView.setRadioGroupVisible(GONE)
        }

        // 分享链接时， 删除instagram
        if (isShareLink) {
            shareDialogView.deletePlatforms(SocialPlatform.Instagram)
        }
        if (hideTiger) {
            shareDialogView.deletePlatforms(SocialPlatform.Tiger)
        }
        // Null entries stand for hidden options. setCommonPlatforms appends whatever entries
        // result.
        val platformStrings = SocialPlatform.getCommonPlatforms(
            if (isShowCopy) SocialPlatform.Copy else null,
            if (isShowSaveImage) SocialPlatform.Save else null,
            if (isShowBrowser) SocialPlatform.Browser else null,
            if (isShowMore) SocialPlatform.MoreShare else null
        )
        shareDialogView.setCommonPlatforms(platformStrings)
    }

    /**
     * Example with beforeMore = true on [Wechat, MoreShare]: Copy goes in at index 1, giving
     * [Wechat, Copy, MoreShare]. Browser then goes in at indexOf(MoreShare) = 2, giving [Wechat,
     * Copy, Browser, MoreShare]. Without MoreShare, indexOf returns -1 and both inserts are
     * skipped. Each step triggers its own rebuild.
     */
    private fun onSelectShareLink(beforeMore:Boolean=true) {
        deletePlatforms(SocialPlatform.Instagram)
        deletePlatforms(SocialPlatform.Save)
        addPlatforms(if (beforeMore) platforms.indexOf(SocialPlatform.MoreShare) else platforms.size, SocialPlatform.Copy)
        addPlatforms(if (beforeMore) platforms.indexOf(SocialPlatform.MoreShare) else platforms.size, SocialPlatform.Browser)
    }

    /**
     * Instagram is always placed before MoreShare, whatever beforeMore says, and only while
     * MoreShare is present. For the CHN app it is then removed again, costing a rebuild.
     */
    private fun onSelectSharePic(beforeMore:Boolean=true) {
        addPlatforms(platforms.indexOf(SocialPlatform.MoreShare),SocialPlatform.Instagram)
        addPlatforms(if (beforeMore) platforms.indexOf(SocialPlatform.MoreShare) else platforms.size, SocialPlatform.Save)
        deletePlatforms(SocialPlatform.Copy)
        deletePlatforms(SocialPlatform.Browser)
        if (KernelService.getAndroidService()
                .isCHNApp()
        ) {
            deletePlatforms(SocialPlatform.Instagram)
        }
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE.
     */
    fun setRadioGroupVisible(visible: Int) {
        radioGroup.visibility = visible
    }

    fun setRadioGroupPicClick() {
        // RadioGroup.check does nothing when this id is already checked. Otherwise it fires the
        // change listener set in init, which switches the list to picture mode.
        radioGroup.check(R.id.share_pic)
    }

    /**
     * 删除某一平台
     *
     * @param socialPlatform
     */
    fun deletePlatforms(socialPlatform: SocialPlatform) {
        if (platforms.contains(socialPlatform)) {
            platforms.remove(socialPlatform)
            setSharePlatforms(platforms)
        }
    }

    /**
     * 添加某一平台
     *
     * @param socialPlatform
     */
    private fun addPlatforms(index:Int,socialPlatform: SocialPlatform){
        // Skips duplicates and negative indexes, such as indexOf returning -1 for a missing
        // MoreShare. An index larger than the list size would make ArrayList.add throw.
        if(!platforms.contains(socialPlatform) && index>=0){
            platforms.add(index,socialPlatform)
            setSharePlatforms(platforms)
        }
    }
    /**
     * Appends at the end when absent. Unlike the indexed overload, it never places the item before
     * MoreShare.
     */
    fun addPlatforms(socialPlatform: SocialPlatform){
        if(!platforms.contains(socialPlatform)){
            platforms.add(socialPlatform)
            setSharePlatforms(platforms)
        }
    }

    /**
     * 添加所有的分享平台按钮项
     * @param stringList
     */
    fun setCommonPlatforms(stringList: List<String>) {
        // Matches the strings "save_img", "copy_url", "open_url" and "more". Tracing each branch
        // shows that the platform is appended at the end when absent and left as is when present.
        // `continue` only moves on to the next string. Any other string is ignored.
        for (s in stringList) {
            when (s) {
                "save_img" -> if (!(radioSharePic.isVisible()
                        && radioSharePic.isChecked
                        && platforms.contains(
                        SocialPlatform.Save
                    ))
                ) {
                    if (platforms.contains(SocialPlatform.Save)) {
                        continue
                    } else {
                        platforms.add(SocialPlatform.Save)
                    }
                }
                "copy_url" -> if (radioSharePic.isVisible()
                    && radioShareLink.isChecked
                    || !platforms.contains(SocialPlatform.Copy)
                ) {
                    if (platforms.contains(SocialPlatform.Copy)) {
                        continue
                    } else {
                        platforms.add(SocialPlatform.Copy)
                    }
                }
                "open_url" -> if (!platforms.contains(SocialPlatform.Browser)) {
                    platforms.add(SocialPlatform.Browser)
                }
                "more" -> if (!platforms.contains(SocialPlatform.MoreShare)) {
                    val platform = SocialPlatform.MoreShare
                    // These two fields are cleared on the MoreShare value itself before it is
                    // appended.
                    platform.shareLink = ""
                    platform.descriptionAndShortLink = ""
                    platforms.add(platform)
                }
            }
        }
        // One rebuild covers all the appends made in the loop.
        setSharePlatforms(platforms)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Only the list is cleared. recyclerShowItemList and the pager pages are not rebuilt here,
        // so they keep the last split until the list next changes.
        platforms.clear()
    }

    fun setDotIndicatorLayoutParams(dotOne:View,dotTwo:View,width1:Int, height1:Int,width2:Int, height2:Int){
        // Assumes both dots sit directly in a LinearLayout; any other parent throws
        // ClassCastException. Assigning the params back makes the new size take effect.
        val  params: LinearLayout.LayoutParams = dotOne.layoutParams as LinearLayout.LayoutParams
        params.width = width1
        params.height = height1
        dotOne.layoutParams = params

        val  paramsTwo: LinearLayout.LayoutParams = dotTwo.layoutParams as LinearLayout.LayoutParams
        paramsTwo.width = width2
        paramsTwo.height = height2
        dotTwo.layoutParams = paramsTwo
    }
    /**
     * Pages come from a snapshot copy of the list, and the panel defaults to 250 dp, which fits
     * two rows. Example: 11 items give page one items 0–7 and page two items 8–10, with the
     * indicator shown. 3 items give one page at 150 dp. An empty list gives one empty page at 150
     * dp. Anything past the eighth item always lands on the second page.
     */
    private fun setSharePlatforms(platforms: List<SocialPlatform>) {
        val platformsNew = ArrayList<SocialPlatform>();
        platformsNew.addAll(platforms);
        recyclerShowItemList.clear();
        //默认每页最多展示8个平台，高度根据内容进行固定，刚好可以展示两行内容=250dp
        layoutPlatforms.layoutParamHeight(DensityUtil.dp2px(250f));
        if(platformsNew.size<=8){
            indicator.gone();
            pageCount = 1;
            recyclerShowItemList.add(platformsNew);
            //当展示数量不超过4时，只有一行内容展示 = 150dp
            if (platformsNew.size<=4){
                layoutPlatforms.layoutParamHeight(DensityUtil.dp2px(150f));
            }
        }else{
            indicator.visible();
            pageCount = 2;
            recyclerShowItemList.add(ArrayList(platformsNew.subList(0, 8)));
            recyclerShowItemList.add(ArrayList(platformsNew.subList(8, platformsNew.size)));
        }
        // Because getItemPosition returns POSITION_NONE, this destroys and recreates every page
        // instead of reusing the old RecyclerViews.
        pagerAdapter?.notifyDataSetChanged();
    }

    interface OnSharePlatformClickListener {
        fun onClickShare(view: View, platform: SocialPlatform): Boolean
    }

    interface OnLinkOrPicSelectListener {
        fun onLinkSelect(isLinkSelect: Boolean)
    }

    /**
     * dataList must be set before the adapter is attached, because both the binding and
     * getItemCount dereference it with !!.
     */
    inner class ShareAdapter : RecyclerView.Adapter<ViewHolder>() {
        var dataList: List<SocialPlatform>? = null
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.layout_item_share, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val socialPlatform = dataList!![position]
            // getPlatformIcon is the extension defined at the end of the enclosing view.
            holder.image.setImageResource(socialPlatform.getPlatformIcon(getContext()))
            holder.text.setText(socialPlatform.platformText)
            holder.rec.visibleOrGone(showRec && socialPlatform == SocialPlatform.Tiger)
            // The click handler reads dataList at the captured bind-time position when the tap
            // happens.
            holder.itemView.setOnClickListener {
                listener?.let {
                    // The dialog closes only when the listener reports the click as handled and
                    // the dialog is currently showing.
                    if (it.onClickShare(holder.itemView, dataList!![position]) && listener != null && dialog?.isShowing == true) {
                        dialog?.dismiss()
                    }
                }
            }
        }

        override fun getItemCount(): Int {
            return dataList!!.size
        }
    }

    interface OnShareOtherClickListener {
        fun onCopyLink()
        fun onViewInBrowser()
    }

    /**
     * Looks up the icon, the label and the `rec` tag once per inflated item row.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView
        val text: TextView
        val rec: TextView

        init {
            image = itemView.findViewById(R.id.iv_share_icon)
            text = itemView.findViewById(R.id.tv_share_txt)
            rec = itemView.findViewById(R.id.rec)
        }
    }

    /**
     * Builds one RecyclerView per page from recyclerShowItemList[position], so positions must stay
     * below pageCount.
     */
    inner class HorizontalScrollAdapter(private val context: Context) : PagerAdapter() {
        override fun getCount(): Int {
            return pageCount
        }

        override fun isViewFromObject(view: View, o: Any): Boolean {
            return view === o
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val recyclerView = RecyclerView(context)
            recyclerView.layoutParams = (LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            recyclerView.setPadding(ResourceUtil.getDimensionPixelSize(R.dimen.dp_20),0,ResourceUtil.getDimensionPixelSize(R.dimen.dp_20),ResourceUtil.getDimensionPixelSize(R.dimen.dp_16));
            // 设置item分割线
            val screenWidth =
                (AndroidUtil.getScreenWidth() - (ResourceUtil.getDimensionPixelSize(R.dimen.dp_20))*2 - (ResourceUtil.getDimensionPixelSize(R.dimen.dp_72)) * 4) / 12
            // Each new page gets a fresh decoration, so a recreated page never stacks offsets.
            recyclerView.addItemDecoration(SpaceItemDecoration(screenWidth, 4));
            recyclerView.layoutManager = (GridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false))
            val shareAdapter = ShareAdapter()
            shareAdapter.dataList = recyclerShowItemList[position]
            recyclerView.adapter = (shareAdapter)
            container.addView(recyclerView)
            return recyclerView
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // Removes exactly the RecyclerView that instantiateItem returned, which
            // isViewFromObject matches by identity.
            container.removeView(`object` as View)
        }

        override fun getItemPosition(`object`: Any): Int {
            return POSITION_NONE
        }
    }
    /**
     * 按所在列设置item左侧间距
     */
    class SpaceItemDecoration(private val space: Int, private val column: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)
            val l = position % column
            val r = (space * (l))
            outRect.left = r
        }
    }
    /**
     * Themed platforms resolve their icon through a theme attribute, while WhatsApp, Telegram,
     * Messenger, Instagram and Line use fixed drawables. Any platform not listed gets 0.
     */
    fun SocialPlatform.getPlatformIcon(context: Context?): Int = when (this) {
        SocialPlatform.Tiger -> ResourceUtil.getResIdByAttr(context, R.attr.tigerIcon)
        SocialPlatform.Wechat -> ResourceUtil.getResIdByAttr(context, R.attr.wxFriendIcon)
        SocialPlatform.WechatMiniProgram -> ResourceUtil.getResIdByAttr(context, R.attr.wxFriendIcon)
        SocialPlatform.WhatsApp -> R.drawable.whatsapp_share
        SocialPlatform.TELEGRAM -> R.drawable.telegram_share
        SocialPlatform.MESSENGER -> R.drawable.messenger_share
        SocialPlatform.WechatTimeline -> ResourceUtil.getResIdByAttr(context, R.attr.wxTimelineIcon)
        SocialPlatform.QQ -> ResourceUtil.getResIdByAttr(context, R.attr.qqIcon)
        SocialPlatform.Weibo -> ResourceUtil.getResIdByAttr(context, R.attr.weiboIcon)
        SocialPlatform.Twitter -> ResourceUtil.getResIdByAttr(context, R.attr.twitterIcon)
        SocialPlatform.Facebook -> ResourceUtil.getResIdByAttr(context, R.attr.facebookIcon)
        SocialPlatform.Instagram -> R.drawable.instagram_share
        SocialPlatform.Save -> ResourceUtil.getResIdByAttr(context, R.attr.saveIcon)
        SocialPlatform.Copy -> ResourceUtil.getResIdByAttr(context, R.attr.copyLinkIcon)
        SocialPlatform.MoreShare -> ResourceUtil.getResIdByAttr(context, R.attr.moreShareIcon)
        SocialPlatform.GenerateCard -> ResourceUtil.getResIdByAttr(context, R.attr.generateCardIcon)
        SocialPlatform.Browser -> ResourceUtil.getResIdByAttr(context, R.attr.viewInBrowserIcon)
        SocialPlatform.UserCard -> ResourceUtil.getResIdByAttr(context, R.attr.generateUserCardIcon)
        SocialPlatform.Report -> ResourceUtil.getResIdByAttr(context, R.attr.reportIcon2)
        SocialPlatform.BlockUser -> ResourceUtil.getResIdByAttr(context, R.attr.blockUser)
        SocialPlatform.Line -> R.drawable.line_share
        else -> 0
    }

}
