/*
 * Builds the data for a self-diagnosis screen: six sections of label/value items read from SDK
 * settings, login state, trade account, permissions and the Api class, plus a plain-text report of
 * them. loadData runs buildSections on a background thread and posts the list to sections. The
 * screen observes that list and later hands the same list back to buildReportText. passFail and
 * passWarn turn a boolean check into an item whose status drives the report prefix. Nothing is
 * cached, so every load reads every source again.
 */
package com.quaroza.stock.sdk.diagnosis

import android.os.Build

import androidx.lifecycle.MutableLiveData

import base.stock.data.Region
import base.stock.data.contract.SecType
import base.stock.sdk.SDKVersionManager
import base.stock.tools.Volatiles

import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.api.Api
import com.quaroza.kernel.data.account.AccountAbilities
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.retrofit.BaseViewModel
import com.quaroza.stock.sdk.TTSDKService

import java.lang.reflect.Modifier
import java.util.Locale

/**
 * 问题自查页面 ViewModel。
 * 汇总 SDK 版本信息、登录/授权状态、账户能力、权限等级，生成可复制的自查报告。
 * 新增诊断条目：在对应 buildXxxSection() 中添加 DiagItem 即可。
 */
class DiagnosisViewModel : BaseViewModel() {

    /**
     * Written only through postValue, so observers receive each result on the main thread.
     */
    val sections = MutableLiveData<List<DiagSection>>()

    fun loadData() {
        // Each call starts a new thread; if two loads finish before the main thread dispatches,
        // LiveData delivers only the later list.
        Thread { sections.postValue(buildSections()) }.start()
    }

    /**
     * The order of this list is the order sections appear in the report text.
     */
    private fun buildSections(): List<DiagSection> = listOf(
        buildSdkEnvSection(),
        buildAuthSection(),
        buildAccountSection(),
        buildPermissionSection(),
        buildSelfCheckSection(),      // 问题自查：归拢散落在各分组里的致命检查项，默认展开
        buildApiDomainSection(),      // Api 域名配置
    )

    private fun buildSdkEnvSection(): DiagSection {
        // Nullable settings fall back to "-" so every row has a value; none of these items is
        // given an explicit status.
        val items = listOf(
            DiagItem("SDK 版本", SDKVersionManager.getVersion()),
            DiagItem("连接服务器", KernelPrefs.getConnectServer() ?: "-"),
            DiagItem("Debug 模式", Volatiles.isDebugMode().toString()),
            DiagItem("License", Volatiles.getLicense() ?: "-"),
            DiagItem("Region", Volatiles.getRegion() ?: "-"),
            DiagItem("系统语言", Locale.getDefault().toString()),
            DiagItem("设备型号", "${Build.MANUFACTURER} ${Build.MODEL}"),
            DiagItem("系统版本", "Android ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})"),
        )
        return DiagSection("SDK & 环境", items)
    }

    private fun buildAuthSection(): DiagSection {
        val isLogin = AccountKernelModel.isLogIn()
        val isTourist = AccountKernelModel.isTouristAccount()
        val uuid = AccountKernelModel.getUuid()
        val token = AccountKernelModel.getAccessToken()
        // The token itself never appears: a 32-character token is shown as "已获取(32位)", while a
        // null or empty one shows "缺失" graded WARN rather than FAIL.
        val items = listOf(
            passFail("登录状态", isLogin, "已登录", "未登录"),
            DiagItem("账户类型", if (isTourist) "游客" else "非游客"),
            DiagItem("用户 UUID", uuid ?: "-"),
            DiagItem(
                "AccessToken",
                if (!token.isNullOrEmpty()) "已获取(${token.length}位)" else "缺失",
                if (!token.isNullOrEmpty()) DiagStatus.PASS else DiagStatus.WARN,
            ),
        )
        return DiagSection("登录 & 授权", items)
    }

    private fun buildAccountSection(): DiagSection {
        val isDeposit = KernelService.getTradeService().isAnyLiveDeposit()
        // A null account id shows "unknown" and a null account list counts as 0, so the section
        // still builds when no trade account is loaded.
        val accountId = KernelService.getTradeService().accountId ?: "unknown"
        val accountCount = KernelService.getTradeService().actualAccountList?.size ?: 0
        val items = listOf(
            DiagItem("交易账户 ID", accountId),
            DiagItem("账户数量", accountCount.toString()),
            passWarn("入金状态", isDeposit, "已入金", "未入金"),
            DiagItem("碎股能力", AccountAbilities.hasFracShareAbility().toString()),
            DiagItem("SYEP 能力", AccountAbilities.hasSYEPAbility().toString()),
        )
        return DiagSection("交易账户", items)
    }

    private fun buildPermissionSection(): DiagSection {
        val items = mutableListOf<DiagItem>()
        items.add(passFail("美股交易权限", AccountKernelModel.isUSStockTradePermitted(), "有", "无"))
        items.add(passFail("碎股交易权限", AccountKernelModel.isFracShareTradeEnable(), "有", "无"))
        items.add(passFail("SYEP 交易权限", AccountKernelModel.isSyepTradePermitted(), "有", "无"))
        // Each of the four region/security-type pairs adds one row reading 实时 when the quote check
        // reports realtime for that pair, and 延时 otherwise.
        listOf(
            Region.US to SecType.STK,
            Region.US to SecType.OPT,
            Region.HK to SecType.STK,
            Region.SI to SecType.STK,
        ).forEach { (region, secType) ->
            val isRealtime = TTSDKService.isRealtimeQuote(region.name, secType.name)
            items.add(DiagItem("行情 $region-$secType", if (isRealtime) "实时" else "延时"))
        }
        return DiagSection("权限", items)
    }

    /**
     * 问题自查分组：把散落在 [buildAccountSection]/[buildAuthSection]/[buildPermissionSection]
     * 里的"致命"类检查项归拢在一起，默认展开。
     */
    private fun buildSelfCheckSection(): DiagSection {
        // Every check queries its source again instead of reusing the other sections' values;
        // deposit goes through passWarn, so an account without deposits yields WARN while the
        // other six unmet conditions yield FAIL.
        val items = listOf(
            passFail("是否已登录", AccountKernelModel.isLogIn(), "是", "否"),
            passFail("是否有美股交易权限", AccountKernelModel.isUSStockTradePermitted(), "是", "否"),
            passWarn("是否已入金", KernelService.getTradeService().isAnyLiveDeposit(), "是", "否"),
            passFail("账户能力是否支持碎股", AccountAbilities.hasFracShareAbility(), "支持", "不支持"),
            passFail("是否有碎股交易权限", AccountKernelModel.isFracShareTradeEnable(), "有", "无"),
            passFail("账户能力是否支持 SYEP", AccountAbilities.hasSYEPAbility(), "支持", "不支持"),
            passFail("是否开通 SYEP 权限", AccountKernelModel.isSyepTradePermitted(), "开通", "未开通"),
        )
        // Unlike the first four sections, this one and the domain section pass expanded = true and
        // copyable = false explicitly.
        return DiagSection(title = "问题自查（下单/SYEP 前置条件）", items = items, expanded = true, copyable = false)
    }

    /**
     * 域名配置分组：枚举 [Api] 类里所有 public static String 字段，
     * 以字段名为标签、以 http 开头的值为内容展示，按字段名排序。
     *
     * 枚举到 [Api] 新增字段时自动展示，无需改此处代码；非 String 字段、非 static 字段或非 http 值会被跳过。
     */
    private fun buildApiDomainSection(): DiagSection {
        // Class.fields lists public fields only, inherited ones included, so private or protected
        // constants never show up.
        val items = Api::class.java.fields
            .filter { Modifier.isStatic(it.modifiers) && it.type == String::class.java }
            .mapNotNull { field ->
                val value = try {
                    // A null receiver is enough here because only static fields pass the filter;
                    // any access error makes the field count as absent.
                    field.get(null) as? String
                } catch (e: Exception) {
                    null
                }
                // The prefix test also admits https values; a null value, an empty one, or one
                // with any other scheme is dropped.
                if (value.isNullOrEmpty() || !value.startsWith("http")) {
                    null
                } else {
                    DiagItem(label = field.name, value = value)
                }
            }
            .sortedBy { it.label }
        return DiagSection(title = "域名配置(Api)", items = items, expanded = true, copyable = false)
    }

    /**
     * Picks both the text and the PASS or FAIL status from the same condition.
     */
    private fun passFail(label: String, condition: Boolean, passText: String, failText: String) =
        DiagItem(label, if (condition) passText else failText, if (condition) DiagStatus.PASS else DiagStatus.FAIL)

    /**
     * Same as passFail, but a false condition is graded WARN instead of FAIL.
     */
    private fun passWarn(label: String, condition: Boolean, passText: String, warnText: String) =
        DiagItem(label, if (condition) passText else warnText, if (condition) DiagStatus.PASS else DiagStatus.WARN)

    /** 生成可复制的纯文本报告 */
    fun buildReportText(data: List<DiagSection>): String {
        val sb = StringBuilder("===== SDK 自助问题排查报告 =====\n")
        // Each section starts with a blank line and its title in 【】, followed by one line per
        // item.
        data.forEach { section ->
            sb.append("\n【${section.title}】\n")
            section.items.forEach { item ->
                val prefix = when (item.status) {
                    DiagStatus.PASS -> "[OK] "
                    DiagStatus.FAIL -> "[X] "
                    DiagStatus.WARN -> "[!] "
                    DiagStatus.INFO -> ""
                }
                sb.append("$prefix${item.label}: ${item.value}\n")
            }
        }
        return sb.toString()
    }
}
