package com.example.f_retail.utils

/**
 * API 路径常量类
 * 提供全局唯一的接口路径定义，避免硬编码。
 */
class ConstantUrl {
    /**
     * Every entry is a compile-time constant, inlined where used and valid as an annotation
     * argument. Each is a path starting with "/" and has no host or query part.
     */
    companion object {

        // ===== Pad B 端：用户认证、登录、会话 =====
        const val URL_LOGIN = "/cpt-user/portal/login"// Pad B 登录接口

        // ===== Pad B 端：开户 / 注册相关（V1 Legacy + V3 + eKYC）=====
        const val URL_HOME_PAGE_POPUP = "/retail/work/account/home/page/popup" // Pad B 首页弹窗
        const val URL_GETEKYCSEG = "/retail/work/account/getEkycSeq" // Pad B 获取 eKYC 流程序列号
        const val URL_QUERYEKYCQASTATUS = "/retail/work/app/ekyc-qa/queryEkycQaStatus" // Pad B 查询 eKYC QA 状态
        const val URL_QUERYREGACCOUNTRECORD = "/retail/work/account/queryRegAccountRecord" // Pad B 查询注册账户记录
        /**
         * This path is under /work/, while the login path above is under /portal/. Many paths here
         * come in work and portal forms.
         */
        const val URL_NOTOPERREFRESH = "/cpt-user/work/login/notOperRefresh" // Pad B 静默刷新 Token
        const val URL_RETIEVEUSERID = "/cpt-user/portal/login/retieveUserId" // Pad B 恢复/检索用户 ID
        const val URL_MALWAREAGREEMENT = "/cpt-user/portal/login/malwareAgreement" // Pad B 恶意软件协议上报
        const val URL_MALWAREREPORT = "/cpt-user/portal/login/malwareReport" // Pad B 恶意软件上报
        const val URL_MALWARELIST = "/cpt-user/portal/login/malwareList" // Pad B 恶意软件列表
        const val URL_EEP_OCR_AND_NFC_CHECK = "/retail/work/account/open/eepOcrAndNfcCheck" // Pad B OCR + NFC 校验
        const val URL_PRC_OCR_AND_NFC_CHECK = "/retail/work/account/open/prcOcrAndNfcCheck" // Pad B PRC OCR + NFC 校验
        const val URL_CHECK_MOBILE = "/cpt-user/portal/register/check-mobile" // Pad B 检查手机号是否存在
        const val URL_EASYREGISTER = "/cpt-user/portal/register/easyRegister" // Pad B 轻注册/一步注册
        /**
         * The V2 segment is part of the path, and URL_EASYREGISTER remains a separate endpoint.
         */
        const val URL_REGISTER_V2_REGISTER = "/cpt-user/portal/register/V2/easyRegister" // Pad B V2 轻注册
        const val URL_VERIFYCODEFORRETPWD = "/cpt-user/portal/login/verifyCodeForRetPwd" // Pad B 重置密码验证码校验
        const val URL_QUERY_AGENT_INFO = "/retail/work/account/queryAgentInfo" // Pad B 查询代理人信息

        // ===== Pad B 端：国家码、渠道、公告配置 =====
        const val URL_COUNTRYCODEANDRISKFLAG = "/retail/portal/account/getCountryCodeAndRiskFlag" // Pad B 获取国家码和风险标识
        const val URL_CHANNEL = "/cpt-user/portal/register/check/channel" // Pad B 检查渠道配置
        const val URL_GET_TRANSFER_INFO = "/retail/portal/account/getTransferInfo" // Pad B 获取转账信息
        const val URL_GETACTNOTICE = "/cpt-base/portal/common/getActNotice" // Pad B 获取活动公告

        // ===== Shared =====
        const val URL_TRADETOKEN = "/trade/work/tiger/trade/token"

        // ===== Pad B 端：账户设置与安全（密码、会话、设备绑定等）=====
        const val URL_UPDATEFORCEDTODOSTACUS = "/retail/work/account/updateForcedToDoStatus" // Pad B 更新强制待办任务状态
        const val URL_RESTRICTIONANDSTATUS = "/retail/work/setting/restrictionAndStatus" // Pad B 查询账户限制和账户状态
        const val URL_IFREMINDCHANGEPWD = "/cpt-user/work/setting/ifRemindChangePwd" // Pad B 检查是否需要修改密码
        const val URL_CLIENT_QUERY = "/wms/work/stock/client/query" // Pad B 客户查询
        const val URL_LOGOUT = "/cpt-user/work/setting/logOut" // Pad B 注销登录
        const val URL_RESETSECRET = "/cpt-user/portal/login/resetSecret" // Pad B 重置登录密码
        const val URL_GENERATE_CONFIRM_CODE = "/retail/work/customers/generateConfirmCode" // Pad B 生成确认码
        const val URL_HISTORYRETAIL = "/cpt-user/work/setting/createOperationHistoryRetail" // Pad B 创建零售操作历史
        const val URL_MODIFYLOGINPWD = "/cpt-user/work/setting/modifyLoginPwd" // Pad B 修改登录密码
        const val URL_CLICKCHANGEPWD = "/cpt-user/work/setting/clickChangePwd" // Pad B 点击修改密码
        const val URL_CHECKLOGINPWD = "/cpt-user/work/setting/checkLoginPwd" // Pad B 验证登录密码
        const val URL_GUIDANCE = "/cpt-user/work/setting/guidance/record" // Pad B 引导记录
        const val URL_USER_DEVICE_USER_DEVICE_BINDING = "/retail/work/setting/userDeviceBinding" //设备绑定
        const val URL_USER_DEVICE_UNBINDING = "/retail/work/setting/userDeviceUnbinding" //解绑设备
        const val URL_USER_DEVICE_QUERY_USER_DEVICE_IS_BIND = "/retail/portal/queryUserDeviceIsBind" //查询是否绑定设备

        // ===== Pad B 端：账户资料、证件识别、消息 =====
        const val URL_ACCOUNT_CACHE_DETAIL = "/retail/work/account/cache/detail" // Pad B 账户缓存详情
        const val URL_IDCARDRECOGNITION = "/retail/work/account/IdCardRecognition" // Pad B 身份证识别
        const val URL_NFCANDEEPCONFIRM = "/retail/work/account/V3/nfcAndEepConfirm" // Pad B V3 NFC + EEP 确认
        const val URL_SENDMQMSG = "/retail/work/account/sendMQMsg" // Pad B 发送 MQ 消息
        /**
         * This is the URL_SENDMQMSG action with /portal/ in place of /work/. The two are distinct
         * endpoints.
         */
        const val URL_PORTAL_SENDMQMSG = "/retail/portal/account/sendMQMsg" // Pad B 发送 MQ 消息（门户版本）
        const val URL_CHECK_OCR = "/retail/work/account/checkOcrModel" // Pad B OCR 模型校验
        const val URL_BINDPRINCIPAL = "/retail/work/message/bindPrincipal" // Pad B 绑定主体
        /**
         * This is the portal counterpart of URL_BINDPRINCIPAL and differs only in the /portal/
         * segment.
         */
        const val URL_PORTAL_BINDPRINCIPAL = "/retail/portal/message/bindPrincipal" // Pad B 绑定主体（门户版本）

        // ===== Pad B 端：OTP 与审核 =====
        const val URL_VERIFY_MESSAGE_OTP__EMAIL = "/cpt-base/portal/common/verifyMessageOtp" // Pad B 邮箱消息 OTP 校验
        const val URL_SEND_MESSAGE_OTP_EMAIL = "/cpt-base/portal/common/sendMessageOtpAndVerifyEmail" // Pad B 发送邮箱 OTP 并校验邮箱
        const val URL_SENDSMSOTP = "/cpt-base/portal/common/sendSmsOtp" // Pad B 门户端 OTP 发送（短信）
        const val URL_CDDREVIEW_FRSTATUS = "/retail/work/cddReview/FRStatus" // Pad B 查询 CDD 审核处置状态

        // ===== Pad B 端：交易、资产 =====
        const val URL_COUPON_LIST = "/trade/work/coupon/list" // Pad B 优惠券列表
        const val URL_PLACEORDER = "/trade/work/securities/placeOrder" // Pad B 下单
        const val URL_STOCK_ASSET = "/trade/work/refresh/stock/asset" // Pad B 刷新股票资产
        const val URL_ASSETS_INFOS = "/trade/work/hold/assets/infos" // Pad B 持仓资产信息
        const val URL_WORKTRAIL = "/trade/work/securities/trail" // Pad B 交易轨迹
        /**
         * This is the work counterpart of URL_COUNTRYCODEANDRISKFLAG, using /retail/work/account
         * instead of /retail/portal/account.
         */
        const val URL_WORK_COUNTRYCODEANDRISKFLAG = "/retail/work/account/getCountryCodeAndRiskFlag" // Pad B 工作端 国家码 + 风险标识

        // ===== Pad B 端：Tiger Token =====
        const val URL_TIGERTOKENCREATE = "/wms/work/stock/token/create"// Pad B Tiger Token 创建

        // ===== Pad B 端：通用验证、事件轨迹、埋点、文件 =====
        const val URL_SEND_MESSAGE_OTP_WORK_EMAIL = "/cpt-base/work/common/sendMessageOtp" // Pad B 工作端通用 OTP 发送（邮箱）
        /**
         * This is the work-side email OTP sender. Its action name differs from the portal one,
         * which also verifies the email.
         */
        const val URL_VALIDATION = "/trade/work/validation" // Pad B 交易校验
        const val URL_BREAKPOINT_CURRENT = "/wms/work/breakpoint/current" // Pad B 查询当前断点
        const val URL_ADMISSIONREVIEW = "/trade/work/securities/admissionReview" // Pad B 准入审核
        const val URL_POINT_ADD = "/retail/portal/break/point/add" // Pad B 添加打点记录
        const val URL_QUERYSERVICESTATUS = "/cpt-base/work/common/retail/servicetoggle/queryServiceStatus" // Pad B 查询服务开关状态
        const val URL_SEND_VOICE_OTP = "/cpt-base/portal/common/sendVoiceOtp" // Pad B 通过语音发送 OTP
        const val URL_PDFFILEUPLOAD = "/cpt-base/work/common/pdfFile/upload" // Pad B 通用 PDF 文件上传
        const val URL_FILEIDSTOBASE64 = "/cpt-base/work/app/file/fileIdsToBase64" // Pad B 文件 ID 转 Base64
        const val URL_IMAGE_IMAGEIDS_TO_BASE64 = "/cpt-base/work/app/image/imageIdsToBase64" // Pad B 图片 ID 转 Base64
        const val URL_QUERY_REDPACKET_LIST = "/retail/work/account/queryRedPacketList" // Pad B 查询红包列表
        const val URL_CUSTOMER_INFO = "/retail/work/customers/customer-info" // Pad B 查询 客户信息
        const val URL_FX_CALC = "/trade/work/securities/fx/calc"//汇率计算

        // ===== Home 页面相关接口 =====
        const val URL_CURRENT_MARKET = "/trade/work/current/market" // Pad B 获取热点市场的pop信息
        /**
         * This is the only path here with the /padbmbretail prefix.
         */
        const val URL_FUNCTION_PAGE_QUERY = "/padbmbretail/work/account/function/page/query" // Pad B 查询功能页排序
        const val URL_PRODUCT_SEARCH = "/trade/work/wealth/product/search" // Pad B 投资查询
        const val URL_UPDOWNPRICE = "/trade/work/stock/upDown/price" // Pad B 现货新股涨跌家数
        /**
         * This is the work counterpart of URL_SENDSMSOTP. URL_WORK_VERIFYSMSOTP and
         * URL_PORTAL_VERIFYSMSOTP form the matching verify pair.
         */
        const val URL_WORK_SENDSMSOTP = "/cpt-base/work/common/sendSmsOtp" // Pad B 工作端通用 OTP 发送（短信）
        const val URL_WORK_FRAUDOTP_OTP = "/retail/work/account/common/fraudOtp" // Pad B 欺诈监测 OTP（短信）
        const val URL_WORK_VERIFYSMSOTP = "/cpt-base/work/common/verifySmsOtp" // Pad B 工作端通用 OTP 校验（短信）
        const val URL_INDEX_INVEST = "/wms/work/wealth/index/invest" // Pad B 指数投资
        const val URL_FUND_MMF = "/trade/work/wealth/fund/MMF" // Pad B 货币基金 MMF
        const val URL_FUND_RANK = "/trade/work/wealth/fund/rank" // Pad B 基金排行
        const val URL_OPERATION_SEARCH = "/cpt-base/work/app/config/operation/search"// Pad B 运营搜索配置
        const val URL_POPINFO = "/cpt-base/work/app/config/operation/popInfo"// Pad B 运营弹窗信息
        const val URL_SKIP_QUERY = "/wms/work/return/skip/query" // Pad B 查询推送跳转列表
        const val URL_POPUPSUBMIT = "/wms/work/popup/submit" // Pad B 上报推送一键弹窗确认
        const val URL_INFO_STATUS = "/wms/work/invest/info/status" //确认信息按钮状态
        const val URL_INFOSUBMIT = "/wms/work/event/info/submit" // Pad B  一键弹窗信息点击埋点
        /**
         * This holds the same string as URL_POPINFO, so both constants reach one endpoint. Editing
         * only one of them makes them diverge.
         */
        const val URL_POP_DATA_TRACKING = "/cpt-base/work/app/config/operation/popInfo" // Pad B  浮窗数据埋点
        /**
         * This path starts with /ins/core and has no /work/ or /portal/ segment.
         */
        const val URL_INS_SAVE_FLOW = "/ins/core/save-user-flow-change"//保存用户当前流程
        const val URL_SUB_TRANSFER = "/trade/work/tiger/subscriptionTransfer" // 认购转账
        const val URL_TIGER_QUERY_ORDER = "/trade/work/tiger/query/orders" // 查询tiger的股票
        const val URL_COMMON_CHECK = "/wms/work/common/check" // 通用校验
        /**
         * This is the portal counterpart of URL_OPERATION_SEARCH.
         */
        const val OPERATION_SEARCH = "/cpt-base/portal/app/config/operation/search" //operation配置
        const val SEARCH_POPUP_COUPON = "/cms/mb/searchPopupCoupon" //disclaimers主动弹窗
        const val URL_PORTAL_VERIFYSMSOTP = "/cpt-base/portal/common/verifySmsOtp" // Pad B 门户端 OTP 校验（短信）
        /**
         * This is the portal counterpart of URL_POPINFO, with the same action under /portal/.
         */
        const val URL_PORTAL_POPINFO = "/cpt-base/portal/app/config/operation/popInfo"// Pad B 运营弹窗信息（门户版本）
        const val URL_RECORDGPS = "/retail/portal/break/gps/recordGps" // 上报GPS信息
        const val URL_TRADINGDATA = "/trade/work/tiger/tradingData"   // 交易数据
    }
}
