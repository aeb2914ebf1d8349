/*
 * Persists app, device and per-account settings through the PrefUtil key-value store, as setter
 * and getter pairs that must build the same key for the same entry. Most keys join a group prefix
 * and a name with PrefUtil.genKey, some use the bare name, and per-account entries append the
 * current account uuid from getUserName, either inside or after the genKey call. Structured values
 * such as module lists, popups and video maps are stored as JSON through GsonHelper and parsed
 * back on read. Every read passes a default that stands for a missing entry, and a few reads, such
 * as isFirstOpen and updateStartUpToday, also write.
 */
package base.stock.trade.utils

import android.text.TextUtils
import base.stock.tools.GsonHelper
import base.stock.tools.L
import base.stock.tools.TimeUtil
import base.stock.tools.Volatiles
import base.stock.tools.io.PrefUtil
import com.google.gson.reflect.TypeToken
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.config.BFFConfig
import com.quaroza.kernel.data.user.HomePageViewType
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.stock.data.PopupsInfo
import com.quaroza.stock.data.VideoConfiguration

/**
 * Holds no fields besides key names, so each call goes to PrefUtil for its value rather than to a
 * copy kept here.
 */
object Prefs {

  /**
   * Stored entries are found by these exact strings, so changing a value makes reads fall back to
   * their defaults on devices that already hold data under the old name.
   */
  private val PREF_KEY_VERSION_NAME = "application_version_name"
  private val PREF_KEY_LAST_APP_STOP_TIME = "pref_key_last_app_stop_time"

  private val PREF_KEY_PUSH_ID = "push_id"
  private val PREF_KEY_GUIDE_CLICK_ADD = "guide_click_add"
  private val PREF_KEY_CUSTOMER_SETTING = "customer_setting"

  private val PREF_KEY_UPDATE_NEXT_ALERT = "update_next_alert"

  private val PREF_KEY_NOTICE_CHOOSE_COLOR = "notice_choose_color"

  private val PREF_KEY_SHOW_REVIEW = "key_show_google_play_review"

  private val PREF_KEY_IS_JUMP_TO_VIP_PAGE = "key_is_jump_to_vip_page"

  private val PREF_KEY_LTB_VIEW_MORE_DISPLAY = "ltb_viewmore_display"
  private val PREF_KEY_SHOW_SEARCH_GPT_POP = "show_search_gpt_pop"
  private val PREF_KEY_SEARCH_GPT_POP = "search_gpt_pop"

  private val PREF_KEY_ONE_KEY_FIRST_TIP = "one_key_first_tip"

  private val PREF_KEY_SHOW_SWIPE_WATCHLIST = "show_swipe_watchlist"

  private val PREF_KEY_CLOSE_WATCHLIST_RECOMMEND = "close_watchlist_recommend"

  private val PREF_KEY_HOME_WATCHLIST_EXPAND = "home_watchlist_expand"

  private val PREF_KEY_LAST_CHECK_UPDATE_TIME = "last_check_update_time"

  private val PREF_KEY_LAST_CHECK_PATCH_TIME = "last_check_patch_time"

  /**
   * Public compile-time constant, unlike the private names around it, so code outside this object
   * can reference it as a key.
   */
  const val PREF_KEY_ADS_ID_UPLOAD = "ads_id_upload"

  private val PREF_KEY_OPTION_INPUT = "pref_key_option_input"

  private val PREF_KEY_DEVICE_RESET_PASSWORD_LINK = "pref_key_device_reset_password_link"

  private val PREF_KEY_DEVICE_DEPOSIT_LINK = "pref_key_device_deposit_link"

  private val PREF_KEY_DEVICE_WITHDRAW_LINK = "pref_key_device_withdraw"

  private val PREF_KEY_DEVICE_ACATS = "pref_key_device_acats"
  private val PREF_KEY_DEVICE_ACATS_HISTORY = "pref_key_device_acats_histroy"
  private val PREF_KEY_DEVICE_FUNDING_HISTORY = "pref_key_device_funding_history"

  private val PREF_KEY_TRADEUP_UUIDHASH = "pref_key_tradeup_uuidhash"

  private val PREF_KEY_TRADEUP_HAS_SHOW_HOME_FRAC_SHARE_TIPS =
      "pref_key_tradeup_has_show_home_frac_share_tips"

  private val PREF_KEY_TRADE_ANALYSIS_PERIOD = "pref_key_trade_analysis_period"

  private val PREF_KEY_WEB_VIEW_DNS = "web_view_dns"

  private val PREF_KEY_TRADE_RATE_OF_RETURN_PAPER_CHOOSE =
      "pref_key_trade_rate_of_return_paper_choose"

  private val PREF_KEY_CASH_PLUS_HIDE = "cash_plus_hide"

  private val PREF_KEY_SHOW_CASH_PLUS_AMOUNT = "show_cash_plus_amount"

  /**
   * Public compile-time constant like PREF_KEY_ADS_ID_UPLOAD, usable as a key outside this object.
   */
  const val PREF_KEY_CASH_PLUS_PROTOCOL_CHANGE = "cash_plus_protocol_change"

  private val PREF_KEY_RECOMMEND_TIGER_VAULT = "recommend_tiger_vault"

  private val PREF_KEY_ACCOUNT_ASSET_DETAIL_SWITCH = "account_asset_detail_switch"

  private val PREF_KEY_HOME_DEFAULT_PAGE = "home_default_page"

  private val PREF_KEY_VISIT_GPT_SETTINGS = "visit_gpt_setting"
  private val PREF_KEY_VISIT_HOME_DEFAULT_PAGE = "visit_home_default_page"
  private val PREF_KEY_VISIT_HOME_EDIT_PAGE = "visit_home_edit_page"

  private val PREF_KEY_HOME_MODULE_RECOMMEND = "home_module_recommend"

  private val PREF_KEY_HOME_VIEW_INDEX = "home_view_index"

  private val PREF_KEY_TIGER_GPT = "tiger_gpt"

  private val PREF_KEY_GPT_JUMP_URL = "gpt_jump_url"

  private val PREF_KEY_HOME_JUMP_TO_GPT = "home_jump_to_jpt"

  private val PREF_KEY_HOME_GPT_ASK_ME_SHOW = "home_gpt_ask_me_show"

  private val PREF_KEY_HOME_SHOW_LONG_CLICK_CLOSE_GPT = "home_show_long_click_close_gpt"

  private val PREF_KEY_HOME_VISITED = "home_visited"

  private val PREF_KEY_HOME_RECOMMEND_NO_DISTURB_TIMESTAMP = "pref_key_home_recommend_no_disturb_timestamp"

  private val PREF_KEY_AF_FUND_OPENED = "af_fund_opened"

  private val PREF_KEY_AF_VIRTUAL_OPENED = "af_virtual_opened"

  private val PREF_KEY_HOME_NEW_FUNC = "home_new_func_new"

  private val PREF_KEY_HOME_NEW_FUNC_APP_VERSION = "home_new_func_app_version"

  private val PREF_KEY_START_UP_TODAY = "start_up_today"

  private val PREF_KEY_SHOW_STRING_KEY = "show_string_key"

  private val PREF_KEY_IS_FIRST_OPEN = "is_first_open"
  private val PREF_KEY_IS_FIRST_OPEN_FB = "is_first_open_fb"

  private val PREF_KEY_IS_HOME_SCREENER_EXPAND = "is_home_screener_expand"

  private val PREF_KEY_IS_HOME_OPTION_SCREENER_EXPAND = "is_home_option_screener_expand"

  private val PREF_KEY_HOME_SCREENER_TAB = "home_screener_tab"

  private val PREF_KEY_HOME_OPTION_SCREENER_TAB = "home_option_screener_tab"

  private val PREF_KEY_HOLDINGS_SHOW_POP = "show_holdings_pop"

  private val PREF_KEY_USER_POPUPS = "pref_key_user_popups"

  private val PREF_KEY_SHOW_WEALTH_SWITCH = "show_wealth_switch"

  private val PREF_KEY_SHOW_WEALTH_TAB = "show_wealth_tab"

  private val PREF_KEY_PERSONALIZE_RULE_LIST = "personalize_rule_list"

  private val PREF_KEY_DISPLAY_OPTION_LAPSE = "display_option_lapse"

  private val PREF_KEY_DISPLAY_EARLY_EXERCISE = "display_early_exercise"

  private val PREF_KEY_HOME_PAGE_CUSTOM_TITLE = "home_page_custom_title"

  /**
   * Generic flag read: with byAccount the uuid is appended to the name before the "account__"
   * prefix is applied, so key "af_fund_opened" and uuid "u1" read genKey("account__",
   * "af_fund_opened" + "u1"), giving each account its own entry.
   */
  fun getBoolean(key: String, defValue: Boolean, byAccount: Boolean): Boolean {
    val newKey = PrefUtil.genKey("account__", if (byAccount) key + getUserName() else key)
    return PrefUtil.getBoolean(newKey, defValue)
  }

  /**
   * Must compose the key exactly as getBoolean does; a change to one has to be mirrored in the
   * other or stored flags stop being found.
   */
  fun setBoolean(key: String, value: Boolean, byAccount: Boolean) {
    val newKey = PrefUtil.genKey("account__", if (byAccount) key + getUserName() else key)
    PrefUtil.putBoolean(newKey, value)
  }

  @JvmStatic
  fun isHomeBasicViewMoreDisplay(): Boolean {
    // Defaults to true, so the view-more area counts as displayed until false has been stored.
    return PrefUtil.getBoolean(PrefUtil.genKey("tools__", PREF_KEY_LTB_VIEW_MORE_DISPLAY), true)
  }

  @JvmStatic
  fun setHomeBasicViewMoreDisplay(display: Boolean) {
    PrefUtil.putBoolean(PrefUtil.genKey("tools__", PREF_KEY_LTB_VIEW_MORE_DISPLAY), display)
  }

  @JvmStatic
  fun isJumpToVipPage(): Boolean {
    return PrefUtil.getBoolean(PrefUtil.genKey("dot__", PREF_KEY_IS_JUMP_TO_VIP_PAGE), false)
  }

  @JvmStatic
  fun setIsJumpToVipPage(isJumpToVipPage: Boolean) {
    PrefUtil.putBoolean(PrefUtil.genKey("dot__", PREF_KEY_IS_JUMP_TO_VIP_PAGE), isJumpToVipPage)
  }

  @JvmStatic
  fun setLastCheckPatchTime() {
    // Records the current wall-clock time in milliseconds; getLastCheckPatchTime returns 0 until
    // this has run once.
    PrefUtil.putLong(PrefUtil.genKey("setting__", PREF_KEY_LAST_CHECK_PATCH_TIME), System.currentTimeMillis())
  }

  @JvmStatic
  fun getLastCheckPatchTime(): Long {
    return PrefUtil.getLong(PrefUtil.genKey("setting__", PREF_KEY_LAST_CHECK_PATCH_TIME), 0)
  }

  @JvmStatic
  fun setLastCheckUpdateTime() {
    // Stores now as the last update check; getLastCheckUpdateTime returns 0 until the first call.
    PrefUtil.putLong(PrefUtil.genKey("setting__", PREF_KEY_LAST_CHECK_UPDATE_TIME), System.currentTimeMillis())
  }

  @JvmStatic
  fun getLastCheckUpdateTime(): Long {
    return PrefUtil.getLong(PrefUtil.genKey("setting__", PREF_KEY_LAST_CHECK_UPDATE_TIME), 0)
  }

  @JvmStatic
  fun setReviewShowTime() {
    // Stores now as the last review prompt time; before the first call the getter yields 0, the
    // epoch, so an elapsed-time check against it comes out very large.
    PrefUtil.putLong(PrefUtil.genKey("tiger_brokers", PREF_KEY_SHOW_REVIEW), System.currentTimeMillis())
  }

  @JvmStatic
  fun getLastReviewShowTime(): Long {
    return PrefUtil.getLong(PrefUtil.genKey("tiger_brokers", PREF_KEY_SHOW_REVIEW), 0)
  }

  @JvmStatic
  fun getPushId(): String? {
    // Returns the empty string, not null, when no id was ever saved.
    return PrefUtil.getString(PrefUtil.genKey("setting__", PREF_KEY_PUSH_ID), "")
  }

  @JvmStatic
  fun setPushId(pushId: String?) {
    // Null or empty ids are ignored, so a blank value never overwrites an id stored earlier.
    if (!TextUtils.isEmpty(pushId))
      PrefUtil.putString(PrefUtil.genKey("setting__", PREF_KEY_PUSH_ID), pushId)
  }

  @JvmStatic
  private fun getUserName(): String? {
    // Per-account keys are built from this uuid; when it is null, Kotlin string concatenation
    // appends the text "null", so every signed-out state shares one entry.
    return AccountKernelModel.getUuid()
  }

  @JvmStatic
  fun setNextUpdateAlert(days: Int) {
    // Zero or negative day counts leave any stored alert time unchanged.
    if (days > 0) {
      // The 24L literal makes the product Long before it can overflow Int; for days = 3 the offset
      // is 3 * 86,400,000 = 259,200,000 ms.
      val time = System.currentTimeMillis() + days * 24L * 60 * 60 * 1000
      PrefUtil.putLong(PrefUtil.genKey("app_update__", PREF_KEY_UPDATE_NEXT_ALERT), time)
    }
  }

  @JvmStatic
  fun isTimeToAlertUpdate(): Boolean {
    // Defaults to 0, so with no stored time the check is true and an update alert is due at once.
    val nextTime = PrefUtil.getLong(PrefUtil.genKey("app_update__", PREF_KEY_UPDATE_NEXT_ALERT), 0)
    return System.currentTimeMillis() >= nextTime
  }

  @JvmStatic
  fun isShowChooseColor(): Boolean {
    // Same key as getBoolean(PREF_KEY_NOTICE_CHOOSE_COLOR, false, true), since the uuid is
    // appended before genKey here too.
    return PrefUtil.getBoolean(PrefUtil.genKey("account__", PREF_KEY_NOTICE_CHOOSE_COLOR + getUserName()), false)
  }

  @JvmStatic
  fun setShowChooseColor(b: Boolean) {
    PrefUtil.putBoolean(PrefUtil.genKey("account__", PREF_KEY_NOTICE_CHOOSE_COLOR + getUserName()), b)
  }

  @JvmStatic
  fun setCustomerService(json: String?) {
    // Stores the raw JSON string unparsed; getCustomerService returns null when nothing has been
    // saved.
    PrefUtil.putString(PrefUtil.genKey("setting__", PREF_KEY_CUSTOMER_SETTING), json)
  }

  @JvmStatic
  fun getCustomerService(): String? {
    return PrefUtil.getString(PrefUtil.genKey("setting__", PREF_KEY_CUSTOMER_SETTING), null)
  }

  @JvmStatic
  fun putVersionName(versionName: String?) {
    PrefUtil.putString(PrefUtil.genKey("setting__", PREF_KEY_VERSION_NAME), versionName)
  }

  @JvmStatic
  fun getVersionName(defaultVersion: String?): String? {
    // The caller's defaultVersion comes back when no name has been stored yet.
    return PrefUtil.getString(PrefUtil.genKey("setting__", PREF_KEY_VERSION_NAME), defaultVersion)
  }

  @JvmStatic
  fun setLastAppStopTime(ts: Long) {
    // Takes the timestamp from the caller rather than reading the clock, so the stored value is
    // whatever the caller passes.
    PrefUtil.putLong(PrefUtil.genKey("setting__", PREF_KEY_LAST_APP_STOP_TIME), ts)
  }


  @JvmStatic
  fun getLastAppStopTime(): Long {
    return PrefUtil.getLong(PrefUtil.genKey("setting__", PREF_KEY_LAST_APP_STOP_TIME), 0)
  }

  @JvmStatic
  fun isGuideShowClickAddTip(): Boolean {
    // Defaults to true, so the tip shows until it is turned off.
    return PrefUtil.getBoolean(PrefUtil.genKey("setting__", PREF_KEY_GUIDE_CLICK_ADD), true)
  }

  @JvmStatic
  fun setGuideShowClickAddTip(isShow: Boolean) {
    PrefUtil.putBoolean(PrefUtil.genKey("setting__", PREF_KEY_GUIDE_CLICK_ADD), isShow)
  }

  @JvmStatic
  fun signPrivacyPolicy() {
    // Only ever stores true; nothing in this object clears the acceptance once written.
    PrefUtil.putBoolean(PrefUtil.genKey("account__", "pref_key_privacy_policy"), true)
  }

  @JvmStatic
  fun firebaseInfoUploaded() {
    // Marks the upload time as now, which restarts the seven-day window checked by
    // needUploadFirebaseInfo.
    PrefUtil.putLong(PrefUtil.genKey("account__", "last_firebase_upload_time"), System.currentTimeMillis())
  }

  @JvmStatic
  fun needUploadFirebaseInfo(): Boolean {
    val time = PrefUtil.getLong(PrefUtil.genKey("account__", "last_firebase_upload_time"), 0)
    // 7 * 24 * 60 * 60 * 1000 = 604,800,000 fits in Int and is widened for the Long comparison;
    // with no stored time the difference from 0 is huge, so the first check is true, and a clock
    // set back before the stored time gives a negative difference and false.
    return (System.currentTimeMillis() - time) > 7 * 24 * 60 * 60 * 1000
  }

  @JvmStatic
  fun isSignPrivacyPolicy(): Boolean {
    // Outside the isCHNApp build the policy counts as signed without reading the stored flag.
    if (!KernelService.getAndroidService().isCHNApp) {
      return true
    }
    return PrefUtil.getBoolean(PrefUtil.genKey("account__", "pref_key_privacy_policy"), false)
  }

  @JvmStatic
  fun isShowCashPlusAmount(): Boolean {
    // Defaults to true, so amounts are shown until hidden.
    return PrefUtil.getBoolean(PrefUtil.genKey("cash_plus_", PREF_KEY_SHOW_CASH_PLUS_AMOUNT), true)
  }

  @JvmStatic
  fun setShowCashPlusAmount(isShow: Boolean) {
    PrefUtil.putBoolean(PrefUtil.genKey("cash_plus_", PREF_KEY_SHOW_CASH_PLUS_AMOUNT), isShow)
  }

  @JvmStatic
  fun setShowSearchGptPop(isShow: Boolean) {
    // Uses the bare name without genKey or uuid, so this flag is shared by all accounts on the
    // device.
    PrefUtil.putBoolean(PREF_KEY_SHOW_SEARCH_GPT_POP, isShow)
  }

  @JvmStatic
  fun isShowSearchGptPop(): Boolean {
    return PrefUtil.getBoolean(PREF_KEY_SHOW_SEARCH_GPT_POP, false)
  }

  @JvmStatic
  fun setUserPopupInfo(popupInfo: List<PopupsInfo>?) {
    // The list is serialized with GsonHelper and stored per account; getUserPopupInfo parses it
    // back with PopupsInfo.listFromJson.
    PrefUtil.putString(PrefUtil.genKey("account__", PREF_KEY_USER_POPUPS + getUserName()), GsonHelper.toJson(popupInfo))
  }

  @JvmStatic
  fun getUserPopupInfo(): List<PopupsInfo>? {
    // Reads with a null default, so PopupsInfo.listFromJson receives null when this account never
    // stored popups.
    return PopupsInfo.listFromJson(PrefUtil.getString(PrefUtil.genKey("account__", PREF_KEY_USER_POPUPS + getUserName()), null))
  }

  fun setOneKeyFistDialog(isFirst: Boolean) {
    // Bare name plus uuid without genKey, so this key differs from the one getBoolean with
    // byAccount would build for the same name.
    PrefUtil.putBoolean(PREF_KEY_ONE_KEY_FIRST_TIP + getUserName(), isFirst)
  }

  fun isOneKeyFistDialog(): Boolean {
    return PrefUtil.getBoolean(PREF_KEY_ONE_KEY_FIRST_TIP + getUserName(), false)
  }

  fun setSwipeToWatchListShown(shown: Boolean) {
    PrefUtil.putBoolean(PREF_KEY_SHOW_SWIPE_WATCHLIST + getUserName(), shown)
  }

  fun isSwipeToWatchListShown(): Boolean {
    return PrefUtil.getBoolean(PREF_KEY_SHOW_SWIPE_WATCHLIST + getUserName(), false)
  }

  @JvmStatic
  fun closeWatchListRecommendDialog(add: Int) {
    // Adds to the stored count instead of replacing it: with 2 stored and add = 1 the count
    // becomes 3, and a negative add lowers it. The read and the write are separate calls, so two
    // calls running at once can both start from the same old value.
    val oldTime = PrefUtil.getInt(PREF_KEY_CLOSE_WATCHLIST_RECOMMEND + getUserName(), 0)
    PrefUtil.putInt(PREF_KEY_CLOSE_WATCHLIST_RECOMMEND + getUserName(), oldTime + add)
  }

  @JvmStatic
  fun getCloseWatchListRecommendDialogTimes(): Int {
    return PrefUtil.getInt(PREF_KEY_CLOSE_WATCHLIST_RECOMMEND + getUserName(), 0)
  }

  fun setHomeWatchListExpand(expand: Boolean) {
    // Device-wide, not per account, unlike the watchlist flags above.
    PrefUtil.putBoolean(PrefUtil.genKey("setting__", PREF_KEY_HOME_WATCHLIST_EXPAND), expand)
  }

  fun isHomeWatchListExpand(): Boolean {
    return PrefUtil.getBoolean(PrefUtil.genKey("setting__", PREF_KEY_HOME_WATCHLIST_EXPAND), false)
  }

  fun setOptionInput(input: String) {
    PrefUtil.putString(PREF_KEY_OPTION_INPUT, input)
  }

  fun getOptionInput(): String {
    // Empty string when no input has been saved.
    return PrefUtil.getString(PREF_KEY_OPTION_INPUT, "")
  }

  fun setResetPasswordLink(input: String) {
    PrefUtil.putString(PREF_KEY_DEVICE_RESET_PASSWORD_LINK, input)
  }

  /**
   * The argument is the fallback returned when no link has been stored; the same pattern holds for
   * the other link, hash, period and rate getters below.
   */
  fun getResetPasswordLink(input: String): String {
    return PrefUtil.getString(PREF_KEY_DEVICE_RESET_PASSWORD_LINK, input)
  }

  fun setDepositLink(input: String) {
    PrefUtil.putString(PREF_KEY_DEVICE_DEPOSIT_LINK, input)
  }

  fun getDepositLink(input: String): String {
    return PrefUtil.getString(PREF_KEY_DEVICE_DEPOSIT_LINK, input)
  }

  fun setWithdrawLink(input: String) {
    PrefUtil.putString(PREF_KEY_DEVICE_WITHDRAW_LINK, input)
  }

  fun getWithdrawLink(input: String): String {
    return PrefUtil.getString(PREF_KEY_DEVICE_WITHDRAW_LINK, input)
  }

  fun setTransferLink(input: String) {
    PrefUtil.putString(PREF_KEY_DEVICE_ACATS, input)
  }

  fun getTransferLink(input: String): String {
    return PrefUtil.getString(PREF_KEY_DEVICE_ACATS, input)
  }

  fun setTransferHistoryLink(input: String) {
    PrefUtil.putString(PREF_KEY_DEVICE_ACATS_HISTORY, input)
  }

  fun getTransferHistoryLink(input: String): String {
    return PrefUtil.getString(PREF_KEY_DEVICE_ACATS_HISTORY, input)
  }

  fun setDepositHistoryLink(input: String) {
    PrefUtil.putString(PREF_KEY_DEVICE_FUNDING_HISTORY, input)
  }

  fun getDepositHistoryLink(input: String): String {
    return PrefUtil.getString(PREF_KEY_DEVICE_FUNDING_HISTORY, input)
  }

  fun setUuidHash(input: String) {
    PrefUtil.putString(PREF_KEY_TRADEUP_UUIDHASH, input)
  }

  fun getUuidHash(input: String): String {
    return PrefUtil.getString(PREF_KEY_TRADEUP_UUIDHASH, input)
  }

  fun setHasShowHomeFracShareTips(hasShow: Boolean) {
    PrefUtil.putBoolean(PREF_KEY_TRADEUP_HAS_SHOW_HOME_FRAC_SHARE_TIPS, hasShow)
  }

  /**
   * Boolean form of the same fallback pattern: input is returned when the flag was never written.
   */
  fun getHasShowHomeFracShareTips(input: Boolean): Boolean {
    return PrefUtil.getBoolean(PREF_KEY_TRADEUP_HAS_SHOW_HOME_FRAC_SHARE_TIPS, input)
  }

  fun setPaperAnalysisPeriod(input: Int) {
    PrefUtil.putInt(PREF_KEY_TRADE_ANALYSIS_PERIOD, input)
  }

  fun getPaperAnalysisPeriod(input: Int): Int {
    return PrefUtil.getInt(PREF_KEY_TRADE_ANALYSIS_PERIOD, input)
  }

  fun setPaperRateOfReturn(input: Int) {
    PrefUtil.putInt(PREF_KEY_TRADE_RATE_OF_RETURN_PAPER_CHOOSE, input)
  }

  fun getPaperRateOfReturn(input: Int): Int {
    return PrefUtil.getInt(PREF_KEY_TRADE_RATE_OF_RETURN_PAPER_CHOOSE, input)
  }

  @JvmStatic
  fun setWebViewDnsEnabled(enabled: Boolean) {
    PrefUtil.putBoolean(PREF_KEY_WEB_VIEW_DNS, enabled)
  }

  @JvmStatic
  fun isWebViewDnsEnabled(): Boolean {
    // When no explicit choice has been saved, the default is Volatiles.isOnlineVersion(), so
    // builds for which that returns true start with the DNS option on.
    return PrefUtil.getBoolean(PREF_KEY_WEB_VIEW_DNS, Volatiles.isOnlineVersion())
  }

  fun setCashPlusHide() {
    // Only ever stores true for the current account; no method here resets it.
    PrefUtil.putBoolean(PREF_KEY_CASH_PLUS_HIDE + getUserName(), true)
  }

  fun isCashPlusHide(): Boolean {
    return PrefUtil.getBoolean(PREF_KEY_CASH_PLUS_HIDE + getUserName(), false)
  }

  fun setAccountAssetDetailSwitch(show: Boolean) {
    // The uuid is appended after genKey here, so this key is genKey(...) + uuid, not genKey(...,
    // name + uuid) as in getBoolean; the getter must compose it the same way.
    PrefUtil.putBoolean(PrefUtil.genKey("setting__", PREF_KEY_ACCOUNT_ASSET_DETAIL_SWITCH) + getUserName(), show)
  }

  fun isAccountAssetDetailSwitch(): Boolean {
    return PrefUtil.getBoolean(PrefUtil.genKey("setting__", PREF_KEY_ACCOUNT_ASSET_DETAIL_SWITCH) + getUserName(), false)
  }

  fun setRecommendTVHide() {
    // Per account with the uuid after genKey, and one-way like setCashPlusHide.
    PrefUtil.putBoolean(PrefUtil.genKey("setting__", PREF_KEY_RECOMMEND_TIGER_VAULT) + getUserName(), true)
  }

  fun isRecommendTVHide(): Boolean {
    return PrefUtil.getBoolean(PrefUtil.genKey("setting__", PREF_KEY_RECOMMEND_TIGER_VAULT) + getUserName(), false)
  }

  // 1 = new home page, 0 = old home page, -1 = not configured
  @JvmStatic
  fun setUseNewHomePage() {
    PrefUtil.putInt(PrefUtil.genKey("setting__", PREF_KEY_HOME_DEFAULT_PAGE), 1)
  }

  @JvmStatic
  fun setUseOldHomePage() {
    PrefUtil.putInt(PrefUtil.genKey("setting__", PREF_KEY_HOME_DEFAULT_PAGE), 0)
  }

  @JvmStatic
  fun isUseNewHomePage(): Boolean {
    // An unset entry reads as -1, so both the never-configured and the old-page states answer
    // false here.
    return PrefUtil.getInt(PrefUtil.genKey("setting__", PREF_KEY_HOME_DEFAULT_PAGE), -1) == 1
  }

  @JvmStatic
  fun isHomePageNotConfig(): Boolean {
    // True only while neither setUseNewHomePage nor setUseOldHomePage has run.
    return PrefUtil.getInt(PrefUtil.genKey("setting__", PREF_KEY_HOME_DEFAULT_PAGE), -1) == -1
  }

  fun setHomeVisited() {
    PrefUtil.putBoolean(PrefUtil.genKey("setting__", PREF_KEY_HOME_VISITED) + getUserName(), true)
  }

  fun isHomeVisited(): Boolean {
    return PrefUtil.getBoolean(PrefUtil.genKey("setting__", PREF_KEY_HOME_VISITED) + getUserName(), false)
  }

  @JvmStatic
  fun getHomeModuleConfig(): List<BFFConfig> {
    // Built either from defaults or from stored JSON; a null parse result falls through to the
    // empty list at the end.
    val homePageViewList: MutableList<BFFConfig>?
    val oldData = PrefUtil.getString(PrefUtil.genKey("setting__", PREF_KEY_HOME_VIEW_INDEX), "")

    // Only a missing or empty string takes the default path; a stored "[]" is non-empty, parses to
    // an empty list and yields no modules rather than the defaults.
    if (oldData.isNullOrEmpty()) {
      // The virtual check runs first, so a virtual account gets ACCOUNT even if isDeposit would
      // also be true; otherwise deposited users get ACCOUNT and the rest get FRESHMAN, each
      // followed by OPPORTUNITY and WATCHLIST, all removable, visible and selected.
      if (KernelService.getTradeService().isUsingVirtual) {
        homePageViewList = listOf(HomePageViewType.ACCOUNT, HomePageViewType.OPPORTUNITY, HomePageViewType.WATCHLIST).map { BFFConfig(it.name, removable = true, visible = true, selected = true) }.toMutableList()
      } else if (KernelService.getTradeService().isDeposit()) {
        homePageViewList = listOf(HomePageViewType.ACCOUNT, HomePageViewType.OPPORTUNITY, HomePageViewType.WATCHLIST).map { BFFConfig(it.name, removable = true, visible = true, selected = true) }.toMutableList()
      } else {
        homePageViewList = listOf(HomePageViewType.FRESHMAN, HomePageViewType.OPPORTUNITY, HomePageViewType.WATCHLIST).map { BFFConfig(it.name, removable = true, visible = true, selected = true) }.toMutableList()
      }
    } else {
      val dataList = GsonHelper.listFromJson(PrefUtil.getString(PrefUtil.genKey("setting__", PREF_KEY_HOME_VIEW_INDEX), ""), BFFConfig::class.java)
      // Entries whose name HomePageViewType.fromString maps to NONE are dropped, so names unknown
      // to the current enum vanish from the result without being erased from storage.
      homePageViewList = dataList?.filter { HomePageViewType.fromString(it.name) != HomePageViewType.NONE }?.toMutableList()
    }

    // Never returns null to callers, even when parsing gives null.
    return homePageViewList ?: listOf()

  }

  fun setHomeModuleConfig(seq: List<BFFConfig>?) {
    // Once a non-empty string is saved here, including the JSON for an empty list,
    // getHomeModuleConfig stops using its defaults.
    PrefUtil.putString(PrefUtil.genKey("setting__", PREF_KEY_HOME_VIEW_INDEX), GsonHelper.toJson(seq))
  }

  fun setHomeModuleRecommend(seq: List<BFFConfig>?) {
    PrefUtil.putString(PrefUtil.genKey("setting__", PREF_KEY_HOME_MODULE_RECOMMEND), GsonHelper.toJson(seq))
  }

  fun getHomeModuleRecommend(): List<BFFConfig>? {
    // Passes the empty default straight to listFromJson and returns its nullable result, unlike
    // getHomeModuleConfig, which substitutes an empty list.
    return GsonHelper.listFromJson(PrefUtil.getString(PrefUtil.genKey("setting__", PREF_KEY_HOME_MODULE_RECOMMEND), ""), BFFConfig::class.java)
  }

  @JvmStatic
  fun getTigerGptVisibleMap(): Map<String, Boolean>? {
    // The visible map, the selected map and getTigerGptConfig all read this one key, written by
    // setGptConfig.
    val gptViewKey = PrefUtil.genKey("name_gpt_", PREF_KEY_TIGER_GPT)
    val gptViewData = PrefUtil.getString(gptViewKey, "")
    // Null means nothing saved, as distinct from an empty map, which comes back when stored JSON
    // yields no entries.
    if (gptViewData.isNullOrEmpty()) {
      return null
    }
    val dataList = GsonHelper.listFromJson(PrefUtil.getString(gptViewKey, ""), BFFConfig::class.java)
    val dataMap = mutableMapOf<String, Boolean>()

    // A name repeated in the list keeps the visible value of its last entry.
    dataList?.forEach { dataMap[it.name] = it.visible }

    return dataMap
  }

  @JvmStatic
  fun getTigerGptSelectedMap(): Map<String, Boolean>? {

    val gptViewKey = PrefUtil.genKey("name_gpt_", PREF_KEY_TIGER_GPT)
    val gptViewData = PrefUtil.getString(gptViewKey, "")
    if (gptViewData.isNullOrEmpty()) {
      return null
    }
    val dataList = GsonHelper.listFromJson(PrefUtil.getString(gptViewKey, ""), BFFConfig::class.java)
    val dataMap = mutableMapOf<String, Boolean>()

    // Same mapping as the visible map but from each entry's selected field; repeated names keep
    // the last value.
    dataList?.forEach { dataMap[it.name] = it.selected }

    return dataMap
  }

  fun getTigerGptConfig(): List<BFFConfig> {
    // Empty list when nothing is stored or the parse result is null.
    return GsonHelper.listFromJson(PrefUtil.getString(PrefUtil.genKey("name_gpt_", PREF_KEY_TIGER_GPT), ""), BFFConfig::class.java) ?: listOf()
  }


  fun setGptConfig(seq: List<BFFConfig>?) {
    PrefUtil.putString(PrefUtil.genKey("name_gpt_", PREF_KEY_TIGER_GPT), GsonHelper.toJson(seq))
  }


  fun getGptJumpUrl(): String {
    return PrefUtil.getString(PrefUtil.genKey("name_gpt_", PREF_KEY_GPT_JUMP_URL), "")
  }

  fun setGptJumpUrl(url: String) {
    PrefUtil.putString(PrefUtil.genKey("name_gpt_", PREF_KEY_GPT_JUMP_URL), url)
  }

  fun isJumpToGpt(): Boolean {
    return PrefUtil.getBoolean(PrefUtil.genKey("name_gpt_", PREF_KEY_HOME_JUMP_TO_GPT), false)
  }

  fun setJumpToGpt(isJumpToGpt: Boolean) {
    PrefUtil.putBoolean(PrefUtil.genKey("name_gpt_", PREF_KEY_HOME_JUMP_TO_GPT), isJumpToGpt)
  }

  fun isShowLongPressCloseHomeGpt(): Boolean {
    return PrefUtil.getBoolean(PrefUtil.genKey("name_gpt_", PREF_KEY_HOME_SHOW_LONG_CLICK_CLOSE_GPT), false)
  }

  fun setShowLongPressCloseHomeGpt(isShow: Boolean) {
    PrefUtil.putBoolean(PrefUtil.genKey("name_gpt_", PREF_KEY_HOME_SHOW_LONG_CLICK_CLOSE_GPT), isShow)
  }

  fun getHomeRecommendNoDisturbTimeStamp(): String {
    // The default is the text "0", so the value must be parsed before it can be used as a time.
    return PrefUtil.getString(PrefUtil.genKey("setting__", PREF_KEY_HOME_RECOMMEND_NO_DISTURB_TIMESTAMP), "0")
  }

  fun setHomeRecommendNoDisturbTimeStamp(timeStamp: String) {
    PrefUtil.putString(PrefUtil.genKey("setting__", PREF_KEY_HOME_RECOMMEND_NO_DISTURB_TIMESTAMP), timeStamp)
  }

  @JvmStatic
  fun getHomeModuleConfigTrack(): String {
    // For a virtual account with nothing stored this yields "ACCOUNT d:T,OPPORTUNITY d:T,WATCHLIST
    // d:T"; hidden modules show d:F.
    return getHomeModuleConfig().joinToString(",") { config -> "${config.name} d:${if (config.visible) "T" else "F"}" }
  }

  @JvmStatic
  fun isVisitHomeDefaultPage(): Boolean {
    // Goes through getBoolean with byAccount false, so the flag sits under the "account__" prefix
    // yet is shared by every account.
    return getBoolean(PREF_KEY_VISIT_HOME_DEFAULT_PAGE, false, false)
  }

  @JvmStatic
  fun visitHomeDefaultPage() {
    setBoolean(PREF_KEY_VISIT_HOME_DEFAULT_PAGE, true, false)
  }

  @JvmStatic
  fun isVisit(event: Int): Boolean {
    // Builds the name from the event number, so event 12 reads "visit_12", device-wide.
    return getBoolean("visit_${event}", false, false)
  }

  @JvmStatic
  fun visitPage(event: Int) {
    setBoolean("visit_${event}", true, false)
  }

  @JvmStatic
  fun isVisitHomeEditPage(): Boolean {
    return getBoolean(PREF_KEY_VISIT_HOME_EDIT_PAGE, false, false)
  }

  @JvmStatic
  fun isVisitGptSettingPage(): Boolean {
    return getBoolean(PREF_KEY_VISIT_GPT_SETTINGS, false, false)
  }

  @JvmStatic
  fun visitGptSettingPage() {
    setBoolean(PREF_KEY_VISIT_GPT_SETTINGS, true, false)
  }

  @JvmStatic
  fun visitHomeEditPage() {
    setBoolean(PREF_KEY_VISIT_HOME_EDIT_PAGE, true, false)
  }

  @JvmStatic
  fun hasSetAfFundOpened(): Boolean {
    // byAccount is true, so each account records its own opened flag.
    return getBoolean(PREF_KEY_AF_FUND_OPENED, false, true)
  }

  @JvmStatic
  fun setAfFundOpened() {
    setBoolean(PREF_KEY_AF_FUND_OPENED, true, true)
  }

  @JvmStatic
  fun hasSetAfVirtualOpened(): Boolean {
    return getBoolean(PREF_KEY_AF_VIRTUAL_OPENED, false, true)
  }

  @JvmStatic
  fun setAfVirtualOpened() {
    setBoolean(PREF_KEY_AF_VIRTUAL_OPENED, true, true)
  }

  @JvmStatic
  fun setOldFuncShowPackId(oldFeatureListString: String) {
    // Replaces the whole stored string; getOldShowFuncPackId returns "" until the first write.
    return PrefUtil.putString(PrefUtil.genKey("home_new_func", PREF_KEY_HOME_NEW_FUNC), oldFeatureListString)
  }

  @JvmStatic
  fun getOldShowFuncPackId(): String {
    return PrefUtil.getString(PrefUtil.genKey("home_new_func", PREF_KEY_HOME_NEW_FUNC), "")
  }

  @JvmStatic
  fun getOldShowFuncAppVersion(): String {
    // Empty string until setOldShowFuncAppVersion has stored a version.
    return PrefUtil.getString(PrefUtil.genKey("home_new_func", PREF_KEY_HOME_NEW_FUNC_APP_VERSION), "")
  }


  @JvmStatic
  fun setOldShowFuncAppVersion(appVersion: String) {
    return PrefUtil.putString(PrefUtil.genKey("home_new_func", PREF_KEY_HOME_NEW_FUNC_APP_VERSION), appVersion)
  }

  @JvmStatic
  fun updateStartUpToday(): Boolean {
    // The stored value changes only when TimeUtil.toDate yields a different string from the one
    // saved last.
    val today = TimeUtil.toDate(System.currentTimeMillis())
    // The first call with a new date string stores it and returns true; later calls with the same
    // string return false. Without the write, every launch that day would count as the first.
    if (PrefUtil.getString(PREF_KEY_START_UP_TODAY, "") != today) {
      PrefUtil.putString(PREF_KEY_START_UP_TODAY, today)
      return true
    }
    return false
  }

  @JvmStatic
  fun setShowStringKey(closed: Boolean) {
    // Stores the argument as given; isShowStringKey reads the same value back, defaulting to
    // false.
    PrefUtil.putBoolean(PrefUtil.genKey("tiger_brokers", PREF_KEY_SHOW_STRING_KEY), closed)
  }

  @JvmStatic
  fun isShowStringKey(): Boolean {
    return PrefUtil.getBoolean(PrefUtil.genKey("tiger_brokers", PREF_KEY_SHOW_STRING_KEY), false)
  }

  fun isFirstOpen(): Boolean {
    var key = PrefUtil.genKey("tools__", PREF_KEY_IS_FIRST_OPEN)

    // Read-then-clear: the first call ever returns true and stores false, so every later call
    // returns false; calling it only to peek consumes the first-open state.
    var first = PrefUtil.getBoolean(key, true)
    PrefUtil.putBoolean(key, false)
    return first
  }

  fun isFirstOpenForFaceBook(): Boolean {
    var key = PrefUtil.genKey("tools__", PREF_KEY_IS_FIRST_OPEN_FB)

    var first = PrefUtil.getBoolean(key, true)
    // Uses a key separate from isFirstOpen, so each of the two first-open answers is consumed
    // independently.
    PrefUtil.putBoolean(key, false)
    return first
  }

  fun isHomeScreenerExpand(): Boolean {
    // Defaults to false, so the screener starts collapsed until a value is stored.
    return PrefUtil.getBoolean(PrefUtil.genKey("trade_settings__", PREF_KEY_IS_HOME_SCREENER_EXPAND), false)
  }

  fun setHomeScreenerExpand(value: Boolean) {
    PrefUtil.putBoolean(PrefUtil.genKey("trade_settings__", PREF_KEY_IS_HOME_SCREENER_EXPAND), value)
  }

  fun isHomeOptionScreenerExpand(): Boolean {
    return PrefUtil.getBoolean(PrefUtil.genKey("trade_settings__", PREF_KEY_IS_HOME_OPTION_SCREENER_EXPAND), false)
  }

  fun setHomeOptionScreenerExpand(value: Boolean) {
    PrefUtil.putBoolean(PrefUtil.genKey("trade_settings__", PREF_KEY_IS_HOME_OPTION_SCREENER_EXPAND), value)
  }

  fun getHomeScreenerSelectedTab(): Int {
    // Tab index 0 when none has been saved.
    return PrefUtil.getInt(PrefUtil.genKey("setting__", PREF_KEY_HOME_SCREENER_TAB), 0)
  }

  fun setHomeScreenerSelectedTab(value: Int) {
    PrefUtil.putInt(PrefUtil.genKey("setting__", PREF_KEY_HOME_SCREENER_TAB), value)
  }

  fun getHomeOptionScreenerSelectedTab(): Int {
    return PrefUtil.getInt(PrefUtil.genKey("setting__", PREF_KEY_HOME_OPTION_SCREENER_TAB), 0)
  }

  fun setHomeOptionScreenerSelectedTab(value: Int) {
    PrefUtil.putInt(PrefUtil.genKey("setting__", PREF_KEY_HOME_OPTION_SCREENER_TAB), value)
  }

  fun setHoldingsShowPop(isShow: Boolean) {
    PrefUtil.putBoolean(PrefUtil.genKey("setting__", PREF_KEY_HOLDINGS_SHOW_POP), isShow)
  }

  fun showHoldingShowPop(): Boolean {
    // Defaults to false until setHoldingsShowPop stores true.
    return PrefUtil.getBoolean(PrefUtil.genKey("setting__", PREF_KEY_HOLDINGS_SHOW_POP), false)
  }

  fun getHomeLearnBasics(): HashMap<String, VideoConfiguration>? {
    // Three outcomes: an empty map when nothing is stored, the parsed map otherwise, and null if
    // reading or parsing throws, with the exception logged through L.e.
    return try {
      val data: String? = PrefUtil.getString(PrefUtil.genKey("pref_key_home_learn_basics_",
          "NAME_MATERIAL_INFO"), null)
      if (TextUtils.isEmpty(data)) {
        HashMap<String, VideoConfiguration>()
      } else {
        // The TypeToken carries the HashMap<String, VideoConfiguration> type at runtime so Gson
        // builds VideoConfiguration values rather than generic maps.
        GsonHelper.fromJson<HashMap<String, VideoConfiguration>>(data,
            object : TypeToken<HashMap<String, VideoConfiguration>>() {

            }.type)
      }
    } catch (e: Exception) {
      L.e(e)
      null
    }
  }

  fun saveHomeLearnBasics(map: Map<String, VideoConfiguration>) {
    val json = GsonHelper.toJson(map)
    // Skips the write when serialization gives an empty string, leaving the previous map in place.
    if (!TextUtils.isEmpty(json)) {
      PrefUtil.putString(PrefUtil.genKey("pref_key_home_learn_basics_",
          "NAME_MATERIAL_INFO"), json)
    }
  }

  @JvmStatic
  fun isShowWealthSwitch(): Boolean {
    // Per account with the uuid appended after genKey; the setter must compose the key the same
    // way.
    return PrefUtil.getBoolean(PrefUtil.genKey("setting__", PREF_KEY_SHOW_WEALTH_SWITCH) + getUserName(), false)
  }

  @JvmStatic
  fun setShowWealthSwitch(show: Boolean) {
    PrefUtil.putBoolean(PrefUtil.genKey("setting__", PREF_KEY_SHOW_WEALTH_SWITCH) + getUserName(), show)
  }

  @JvmStatic
  fun isShowWealthTab(): Boolean {
    return PrefUtil.getBoolean(PrefUtil.genKey("setting__", PREF_KEY_SHOW_WEALTH_TAB) + getUserName(), false)
  }

  @JvmStatic
  fun setShowWealthTab(show: Boolean) {
    PrefUtil.putBoolean(PrefUtil.genKey("setting__", PREF_KEY_SHOW_WEALTH_TAB) + getUserName(), show)
  }

  @JvmStatic
  fun setPersonalizeRuleList(json: String) {
    // Stored as raw text; getPersonalizeRuleList returns "" when unset.
    PrefUtil.putString(PrefUtil.genKey("setting__", PREF_KEY_PERSONALIZE_RULE_LIST), json)
  }

  @JvmStatic
  fun getPersonalizeRuleList(): String {
    return PrefUtil.getString(PrefUtil.genKey("setting__", PREF_KEY_PERSONALIZE_RULE_LIST), "")
  }

  @JvmStatic
  fun setDisplayOptionLapse(isDisplay: Boolean) {
    PrefUtil.putBoolean(PrefUtil.genKey("setting__", PREF_KEY_DISPLAY_OPTION_LAPSE), isDisplay)
  }

  @JvmStatic
  fun isDisplayOptionLapse(): Boolean {
    // Defaults to true, so option lapse is displayed until turned off.
    return PrefUtil.getBoolean(PrefUtil.genKey("setting__", PREF_KEY_DISPLAY_OPTION_LAPSE), true)
  }

  @JvmStatic
  fun setDisplayEarlyExercise(isDisplay: Boolean) {
    PrefUtil.putBoolean(PrefUtil.genKey("setting__", PREF_KEY_DISPLAY_EARLY_EXERCISE), isDisplay)
  }

  @JvmStatic
  fun isDisplayEarlyExercise(): Boolean {
    // Defaults to true, so early exercise is displayed until turned off.
    return PrefUtil.getBoolean(PrefUtil.genKey("setting__", PREF_KEY_DISPLAY_EARLY_EXERCISE), true)
  }

  @JvmStatic
  fun setHomePageCustomTitle(title: String) {
    PrefUtil.putString(PrefUtil.genKey("setting__", PREF_KEY_HOME_PAGE_CUSTOM_TITLE), title)
  }

  @JvmStatic
  fun getHomePageCustomTitle(): String {
    // Empty string until a title is saved.
    return PrefUtil.getString(PrefUtil.genKey("setting__", PREF_KEY_HOME_PAGE_CUSTOM_TITLE), "")
  }
}
