/*
 * Holds a user's push notification preferences as boolean flags plus a daily delivery window, and
 * converts them to and from JSON. The JSON is a ClientPushSetting carrying startTime, endTime and
 * a list of enabled switch keys: fromString reads it into an instance, while toString and
 * enableSwitches build it. Storage goes through KernelPrefs, either from save or from
 * setPushPeriod, which does a read-modify-write. The window is kept as "HH:mm" strings;
 * getPushPeriod renders it for display, and the two getIntPushPeriod variants parse it into four
 * ints.
 */
package com.quaroza.kernel.data.user

import android.content.Context

import base.stock.Contexts
import base.stock.tools.GsonHelper
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.component.NotificationUtil

import com.quaroza.kernel.KernelPrefs
import com.quaroza.tigerkernel.R

/**
 * Constructor defaults apply only to a fresh instance or to JSON with no switch list. When
 * fromString finds a list, it overwrites all 32 flags, so any key missing from the list turns that
 * flag off, even where the default here is true.
 */
class PushSetting(
  var pushSwitch: Boolean = true,// 总开关
  var commentSwitch: Boolean = true,// 评论
  var referSwitch: Boolean = true,// @ 我的
  var supportSwitch: Boolean = true,// 赞
  var repostSwitch: Boolean = true,// 转发

  var stockAlertSwitch: Boolean = false,// 股价预警
  var ipoAlertSwitch: Boolean = false,
  var usIpoSoundSwitch: Boolean? = null,
  var hkIpoSoundSwitch: Boolean? = null,
  var moversSwitch: Boolean = false,// 异动提醒
  var pcStockAlertSwitch: Boolean = false,//PC预警

  var quoteWatchSwitch: Boolean = false,//自选行情实时推送

  var headlineSwitch: Boolean = true,// headline
  var stockNewsSwitch: Boolean = true,
  var earningsSwitch: Boolean = true,
  var ratingsSwitch: Boolean = true,
  var noticeSwitch: Boolean = true,
  var significantSwitch: Boolean = true,
  var communityFollowPostSwitch: Boolean = true,
  var communityHotSwitch: Boolean = true,
  var communityAwardSwitch: Boolean = true,
  var communityNoticeSwitch: Boolean = true,
  var tradingClueSwitch: Boolean = true, //灵感推送
  var orderSwitch: Boolean = true,// 订单通知

    var businessSwitch: Boolean = true,// 交易相关通知

    var satisfactionSwitch: Boolean = true,// 满意度调研

    var rewordNotifySwitch: Boolean = true,// 打赏提醒

    var starInvestorSwitch: Boolean = true,// 明星投资者提醒

    var starInvestorClueSwitch: Boolean = true,// 明星投资者灵感

    var fcnAskSwitch: Boolean = true, // 基本面提问

    var memberCenterSwitch: Boolean = true,// 会员中心

    var startInvestorOSCSwitch: Boolean = true// 明星投资者 非主页号
) {

  companion object {

    /**
     * The JSON holds these key strings, not the property names. fromString, enableSwitches and
     * disableSwitches must all use the same string for a flag, or that flag reads back as off. For
     * example, starInvestorClueSwitch is stored under "tradingSparksClue".
     */
    const val KEY_REWARD_NOTIFY = "rewordNotify"// 打赏提醒开关KEY
    const val KEY_STAR_INVESTOR = "starInvestor"// 明星投资者通知开关KEY
    const val KEY_STAR_INVESTOR_CLUE = "tradingSparksClue"// 明星投资灵感开关KEY

    const val KEY_FCN_ASK = "fcnAsk"// 基本面提问
    const val KEY_MEMBER_CENTER = "memberCenter"// 会员中心

    const val KEY_ORDER = "order"// 订单通知

    const val KEY_SATISFACTION = "satisfaction"// 满意度调研
    const val KEY_BUSINESS = "business"// 交易相关

    const val KEY_STAR_INVESTOR_OSC = "startInvestorOSC"// 明星投资者  非主页号

    /**
     * Placed between start and end time by getPushPeriod, for example "22:00 -- 08:00".
     */
    const val PUSH_PERIOD_SEP = " -- "

    /**
     * Zero-pads each part to two digits, so (7, 5) gives "07:05" and (24, 0) gives "24:00". There
     * is no range check; DEFAULT_END_TIME depends on 24 being accepted.
     */
    private fun convert24Format(hour: Int, min: Int): String {
      val h = if (hour > 9) hour.toString() else "0$hour"
      val m = if (min > 9) min.toString() else "0$min"
      return "$h:$m"
    }

    /**
     * These give "00:00" and "24:00". Together the pair means the whole day in getPushPeriod, and
     * getIntPushPeriod4XMPush maps the pair to 0:00–23:59.
     */
    val DEFAULT_START_TIME = convert24Format(0, 0)
    val DEFAULT_END_TIME = convert24Format(24, 0)

    /**
     * The parsed result is treated as possibly null through safe calls. If it is null, a default
     * instance is returned with clientPushSetting left null. The parsed object is kept on the
     * instance, and each time replaces the default only when it is present in the JSON.
     */
    fun fromString(s: String): PushSetting {
      val clientPushSetting = GsonHelper.fromJson(s, ClientPushSetting::class.java)
      val pushSetting = PushSetting()
      pushSetting.clientPushSetting = clientPushSetting
      if (clientPushSetting?.startTime != null) {
        pushSetting.startTime = clientPushSetting.startTime!!
      }
      if (clientPushSetting?.endTime != null) {
        pushSetting.endTime = clientPushSetting.endTime!!
      }
      if (clientPushSetting?.enableSwitches != null) {
        // A set makes each contains check cheap, and duplicate keys in the stored list collapse.
        val set = HashSet(clientPushSetting.enableSwitches)
        pushSetting.pushSwitch = set.contains("push")
        pushSetting.commentSwitch = set.contains("comment")
        pushSetting.referSwitch = set.contains("refer")
        pushSetting.supportSwitch = set.contains("support")
        pushSetting.repostSwitch = set.contains("repost")
        pushSetting.stockAlertSwitch = set.contains("stockAlert")
        pushSetting.ipoAlertSwitch = set.contains("ipoAlert")
        pushSetting.usIpoSoundSwitch = set.contains("usIpoSound")
        pushSetting.hkIpoSoundSwitch = set.contains("hkIpoSound")
        pushSetting.moversSwitch = set.contains("movers")
        pushSetting.pcStockAlertSwitch = set.contains("pcStockAlert")
        pushSetting.headlineSwitch = set.contains("headline")
        pushSetting.stockNewsSwitch = set.contains("stockNews")
        pushSetting.earningsSwitch = set.contains("earnings")
        pushSetting.ratingsSwitch = set.contains("ratings")
        pushSetting.noticeSwitch = set.contains("notice")
        pushSetting.significantSwitch = set.contains("significant")
        pushSetting.communityFollowPostSwitch = set.contains("communityFollowPost")
        pushSetting.communityHotSwitch = set.contains("communityHot")
        pushSetting.communityAwardSwitch = set.contains("communityAward")
        pushSetting.communityNoticeSwitch = set.contains("communityNotice")
        pushSetting.tradingClueSwitch = set.contains("tradingClue")
        pushSetting.starInvestorClueSwitch = set.contains(KEY_STAR_INVESTOR_CLUE)
        pushSetting.quoteWatchSwitch = set.contains("quoteWatch")
        pushSetting.fcnAskSwitch = set.contains(KEY_FCN_ASK)
        pushSetting.memberCenterSwitch = set.contains(KEY_MEMBER_CENTER)
        pushSetting.businessSwitch = set.contains(KEY_BUSINESS)
        pushSetting.rewordNotifySwitch = set.contains(KEY_REWARD_NOTIFY)
        pushSetting.starInvestorSwitch = set.contains(KEY_STAR_INVESTOR)
        pushSetting.startInvestorOSCSwitch = set.contains(KEY_STAR_INVESTOR_OSC)
        pushSetting.satisfactionSwitch = set.contains(KEY_SATISFACTION)
        pushSetting.orderSwitch = set.contains(KEY_ORDER)
      }
      return pushSetting
    }

    /**
     * A fixed set of 21 of the keys that enableSwitches can write. It leaves out movers,
     * pcStockAlert and order, and every key taken from the KEY_ constants.
     */
    val APP_SWITCH = setOf<String>("push", "comment", "refer", "support",
        "repost", "stockAlert", "ipoAlert", "usIpoSound", "hkIpoSound", "headline", "stockNews", "earnings",
        "ratings", "notice", "significant", "communityFollowPost", "communityHot", "communityAward",
        "communityNotice", "tradingClue", "quoteWatch")

    /**
     * Loads the stored settings, replaces only the window, and writes them back, so the switches
     * are kept. For example, (22, 0, 8, 30) stores "22:00" and "08:30".
     */
    fun setPushPeriod(startHour: Int, startMin: Int, endHour: Int, endMin: Int) {
      val pushSetting = KernelPrefs.getPushSettings()
      val start = convert24Format(startHour, startMin)
      val end = convert24Format(endHour, endMin)
      pushSetting.startTime = start
      pushSetting.endTime = end
      KernelPrefs.setPushSettings(pushSetting)
    }

    /**
     * True only when system notifications are enabled for the given context, the master flag is on
     * (isPushSwitchOpen checks notifications again using Contexts.getContext()), and the
     * quote-watch flag is on. The stored settings are loaded once for each of the two checks.
     */
    fun isQuoteWatchSwitchOpen(context: Context) = NotificationUtil.isNotificationEnabled(context) &&
        KernelPrefs.getPushSettings().isPushSwitchOpen &&
        KernelPrefs.getPushSettings().quoteWatchSwitch

    /**
     * Null input serializes an empty ClientPushSetting. Otherwise only the times and the enabled
     * keys are written; disabled flags are implied by being absent, which is how fromString reads
     * them back.
     */
    fun toString(pushSetting: PushSetting?): String {
      if (pushSetting == null) return GsonHelper.toJson(ClientPushSetting())
      val clientPushSetting = ClientPushSetting()
      clientPushSetting.startTime = pushSetting.startTime
      clientPushSetting.endTime = pushSetting.endTime
      clientPushSetting.enableSwitches = pushSetting.enableSwitches
      return GsonHelper.toJson(clientPushSetting)
    }
  }

    /**
     * Set only by fromString. toString builds a new ClientPushSetting from the current fields and
     * does not use this one.
     */
    var clientPushSetting: ClientPushSetting? = null
  var startTime = DEFAULT_START_TIME
  var endTime = DEFAULT_END_TIME

    /**
     * && binds tighter than ||, so the whole-day string is returned either for the default
     * "00:00"/"24:00" pair or whenever start equals end, for example "09:00" to "09:00". Any other
     * pair is shown as "08:00 -- 22:00".
     */
    fun getPushPeriod() = if (startTime == DEFAULT_START_TIME && endTime == DEFAULT_END_TIME ||
        startTime == endTime
    ) {
      ResourceUtil.getString(R.string.common_whole_day)
    } else {
      "$startTime$PUSH_PERIOD_SEP$endTime"
    }

    /**
     * 从字符串拆分
     */
    fun getIntPushPeriod(): IntArray {
        // Splits each time on ':' and drops trailing empty parts. Each time must have at least two
        // parts. The result is [startHour, startMin, endHour, endMin], and "24:00" stays as 24, 0
        // here.
        val startHM : Array<String> = startTime.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val endHM = endTime.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

        val result = intArrayOf(
                NumberUtil.parseInt(startHM[0]),
                NumberUtil.parseInt(startHM[1]),
                NumberUtil.parseInt(endHM[0]),
                NumberUtil.parseInt(endHM[1]))
        return result
    }
  /**
   * 转为小米推送所用的时间段
   */
  fun getIntPushPeriod4XMPush() : IntArray {
    // Parts stay 0 when a time has fewer than two ':' parts. The equal-time check runs before the
    // 24:00 clamps. Tracing the defaults: "00:00"/"24:00" parses to [0, 0, 24, 0], the end becomes
    // 23:59, and the result is [0, 0, 23, 59].
    val result = intArrayOf(0, 0, 0, 0)
    val startHM = startTime.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
    val endHM = endTime.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
    if (startHM.size > 1) {
      result[0] = NumberUtil.parseInt(startHM[0])
      result[1] = NumberUtil.parseInt(startHM[1])
    }
    if (endHM.size > 1) {
      result[2] = NumberUtil.parseInt(endHM[0])
      result[3] = NumberUtil.parseInt(endHM[1])
    }
    //起止相同视为全天，用 00:00 - 23:59 表示
    if (result[0] == result[2] && result[1] == result[3]) {
      return intArrayOf(0, 0, 23, 59)
    }
    // A start of 24:00 is shifted to 23:59 in the same way as the end below, so no hour above 23
    // is returned.
    if (result[0] == 24 && result[1] == 0) {
      result[0] = 23
      result[1] = 59
    }
    if (result[2] == 24 && result[3] == 0) {
      result[2] = 23
      result[3] = 59
    }
    return result
  }

  /**
   * 总开关打开且系统通知可用
   */
  val isPushSwitchOpen: Boolean
    get() = pushSwitch && NotificationUtil.isNotificationEnabled(Contexts.getContext())

  /**
   * 偏好设置
   */
  fun save() {
    // Stores this whole instance, replacing the stored settings. Changes to the flags are not
    // persisted until this or setPushPeriod runs.
    KernelPrefs.setPushSettings(this)
  }

  val enableSwitches: List<String>
    get() {
      // Adds one key for each flag that is true, in a fixed order. The result is what toString
      // writes, and fromString needs exactly these keys to turn the flags back on.
      val switches = ArrayList<String>()
      if (pushSwitch) {
        switches.add("push")
      }
      if (commentSwitch) {
        switches.add("comment")
      }
      if (referSwitch) {
        switches.add("refer")
      }
      if (supportSwitch) {
        switches.add("support")
      }
      if (repostSwitch) {
        switches.add("repost")
      }
      if (stockAlertSwitch) {
        switches.add("stockAlert")
      }
      if (ipoAlertSwitch) {
        switches.add("ipoAlert")
      }
        // Only an explicit true counts as enabled, so a null sound flag is left out.
        if (usIpoSoundSwitch == true) {
            switches.add("usIpoSound")
        }
        if (hkIpoSoundSwitch == true) {
            switches.add("hkIpoSound")
        }
        if (moversSwitch) {
            switches.add("movers")
        }
        if (pcStockAlertSwitch) {
            switches.add("pcStockAlert")
        }
        if (headlineSwitch) {
            switches.add("headline")
        }
        if (stockNewsSwitch) {
            switches.add("stockNews")
        }
        if (earningsSwitch) {
            switches.add("earnings")
        }
        if (ratingsSwitch) {
            switches.add("ratings")
        }
        if (noticeSwitch) {
            switches.add("notice")
        }
        if (significantSwitch) {
            switches.add("significant")
        }
        if (communityFollowPostSwitch) {
            switches.add("communityFollowPost")
        }
        if (communityHotSwitch) {
            switches.add("communityHot")
        }
        if (communityAwardSwitch) {
            switches.add("communityAward")
        }
        if (communityNoticeSwitch) {
            switches.add("communityNotice")
        }
        if (tradingClueSwitch) {
            switches.add("tradingClue")
        }
        if (quoteWatchSwitch) {
            switches.add("quoteWatch")
        }
        if (orderSwitch) {
            switches.add("order")
        }
        if (businessSwitch) {
            switches.add(KEY_BUSINESS)
        }
        if (satisfactionSwitch) {
            switches.add(KEY_SATISFACTION)
        }
        if (rewordNotifySwitch) {
            switches.add(KEY_REWARD_NOTIFY)
        }
        if (starInvestorSwitch) {
            switches.add(KEY_STAR_INVESTOR)
        }
        if (starInvestorClueSwitch) {
            switches.add(KEY_STAR_INVESTOR_CLUE)
        }
        if (fcnAskSwitch) {
            switches.add(KEY_FCN_ASK)
        }
        if (memberCenterSwitch) {
            switches.add(KEY_MEMBER_CENTER)
        }
        if (startInvestorOSCSwitch) {
            switches.add(KEY_STAR_INVESTOR_OSC)
        }
      return switches
    }

  val disableSwitches: List<String>
    get() {
      // Adds one key for each flag that is false or null. For any instance, each of the 32 keys
      // appears in exactly one of enableSwitches and disableSwitches.
      val switches = ArrayList<String>()
      if (!pushSwitch) {
        switches.add("push")
      }
      if (!commentSwitch) {
        switches.add("comment")
      }
      if (!referSwitch) {
        switches.add("refer")
      }
      if (!supportSwitch) {
        switches.add("support")
      }
      if (!repostSwitch) {
        switches.add("repost")
      }
      if (!stockAlertSwitch) {
        switches.add("stockAlert")
      }
      if (!ipoAlertSwitch) {
        switches.add("ipoAlert")
      }
        // Null counts as disabled, the opposite of the == true test in enableSwitches, so the two
        // lists never share a key.
        if (usIpoSoundSwitch != true) {
            switches.add("usIpoSound")
        }
        if (hkIpoSoundSwitch != true) {
            switches.add("hkIpoSound")
        }
        if (!moversSwitch) {
            switches.add("movers")
        }
        if (!pcStockAlertSwitch) {
            switches.add("pcStockAlert")
        }
        if (!headlineSwitch) {
            switches.add("headline")
        }
        if (!stockNewsSwitch) {
            switches.add("stockNews")
        }
        if (!earningsSwitch) {
            switches.add("earnings")
        }
        if (!ratingsSwitch) {
            switches.add("ratings")
        }
        if (!noticeSwitch) {
            switches.add("notice")
        }
        if (!significantSwitch) {
            switches.add("significant")
        }
        if (!communityFollowPostSwitch) {
            switches.add("communityFollowPost")
        }
        if (!communityHotSwitch) {
            switches.add("communityHot")
        }
        if (!communityAwardSwitch) {
            switches.add("communityAward")
        }
        if (!communityNoticeSwitch) {
            switches.add("communityNotice")
        }
        if (!tradingClueSwitch) {
            switches.add("tradingClue")
        }
          if (!starInvestorClueSwitch) {
            switches.add(KEY_STAR_INVESTOR_CLUE)
        }
        if (!quoteWatchSwitch) {
            switches.add("quoteWatch")
        }
        if (!orderSwitch) {
            switches.add("order")
        }
        if (!businessSwitch) {
            switches.add(KEY_BUSINESS)
        }
        if (!satisfactionSwitch) {
            switches.add(KEY_SATISFACTION)
        }
        if  (!rewordNotifySwitch) {
            switches.add(KEY_REWARD_NOTIFY)
        }
        if (!starInvestorSwitch) {
            switches.add(KEY_STAR_INVESTOR)
        }
        if (!fcnAskSwitch) {
            switches.add(KEY_FCN_ASK)
        }
        if (!memberCenterSwitch) {
            switches.add(KEY_MEMBER_CENTER)
        }
        if (!startInvestorOSCSwitch) {
            switches.add(KEY_STAR_INVESTOR_OSC)
        }

      return switches
    }

}
