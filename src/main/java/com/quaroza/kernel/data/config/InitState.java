/*
 * Models a start-up state object read from JSON, whose snake_case keys are mapped onto fields by
 * SerializedName. It has a location section, a global section with broker tips, and top-level
 * flags. Callers mostly do not read the raw fields but the derived predicates. The notify string
 * is matched against fixed keywords such as face, otp or privacy, and clearNotify resets it to ""
 * so those checks turn false. The location code feeds two things: the choice of third-party
 * sign-in entries, and a fallback dial-code lookup when no tel_code was sent.
 */
package com.quaroza.kernel.data.config;

import android.text.TextUtils;

import base.stock.tools.GsonHelper;
import base.stock.tools.NumberUtil;
import base.stock.tools.ResourceUtil;
import base.stock.tools.component.AndroidUtil;

import com.google.gson.annotations.SerializedName;
import com.quaroza.kernel.KernelService;
import com.quaroza.kernel.data.SocialPlatform;
import com.quaroza.tigerkernel.R;

import java.util.List;

public class InitState {

    public static final class LocationConfig {

        public static final String SNS_ONE_CLICK = "oneclick";

        public LocationConfig() {
        }

        /**
         * The empty default matches neither isChina nor isAus, and it sends getTelCodeString to
         * the final "86" branch when telCode is also empty.
         */
        public String location = "";
        
        @SerializedName("location_name")
        public String locationName = ResourceUtil.getString(R.string.common_china);
        
        @SerializedName("tel_code")
        public String telCode = "";
        
        @SerializedName("enable_branch")
        public boolean enableBranch = false;
        
        @SerializedName("sns_list")
        public List<String> snsList;

        /**
         * Uses exact, case-sensitive equals, unlike getTelCodeByLocation, so "chn" is not China
         * here but still maps there to a code.
         */
        public boolean isChina() {
            return "CHN".equals(location);
        }
        
        public boolean isAus() {
            return "AUS".equals(location);
        }

        /**
         * Checks run in order, and either exclusion returns false before snsList is consulted. A
         * platform must pass both exclusions and also appear in snsList to be shown. A null or
         * empty snsList hides every platform.
         */
        public boolean isShowSso(String who) {
            // 国内版不显示海外的第三方登录
            if (KernelService.getAndroidService().isCHNApp() && 
                    (SocialPlatform.Facebook.toString().equals(who) ||
                    SocialPlatform.Twitter.toString().equals(who) ||
                    SocialPlatform.SingPass.toString().equals(who) ||
                    SocialPlatform.Google.toString().equals(who))) {
                return false;
            }
            // 国际版，去除微信和微博的入口
            if ("com.quaroza.stock.global".equals(AndroidUtil.getPackageName())) {
                if (SocialPlatform.Wechat.toString().equals(who) ||
                        SocialPlatform.Weibo.toString().equals(who)) {
                    return false;
                }
            }
            // Matching uses List.contains, so who must equal the SocialPlatform string exactly as
            // the list holds it.
            return snsList != null && snsList.contains(who);
        }

        public String getTelCodeString() {
            // A non-empty telCode wins. Otherwise the code comes from location: for example,
            // telCode "" with location "SGP" gives "65".
            return TextUtils.isEmpty(telCode) ? getTelCodeByLocation(location) : telCode;
        }

    }

    public static final class GlobalConfig {
    
        public GlobalConfig() {
        }

        @SerializedName("ib_signature")
        public boolean ibSignature = true;

        @SerializedName("share_order")
        public boolean shareOrderOpened = true;

        @SerializedName("quote_polling")
        public float quotePolling = 6000f;

        @SerializedName("brokers_tips")
        public BrokersTips brokersTips = null;

        public boolean isIbSignature() {
            return ibSignature;
        }

        public void setIbSignature(boolean ibSignature) {
            this.ibSignature = ibSignature;
        }

        public boolean isShareOrderOpened() {
            return shareOrderOpened;
        }

        public void setShareOrderOpened(boolean shareOrderOpened) {
            this.shareOrderOpened = shareOrderOpened;
        }

        public float getQuotePolling() {
            return quotePolling;
        }

        public void setQuotePolling(float quotePolling) {
            this.quotePolling = quotePolling;
        }

        public BrokersTips getBrokersTips() {
            return brokersTips;
        }

        public void setBrokersTips(BrokersTips brokersTips) {
            this.brokersTips = brokersTips;
        }

    }

    public static final class BrokersTips {

        @SerializedName("open_account")
        public Tip openAccount;

        @SerializedName("trade")
        public Tip trade;

        public Tip getOpenAccount() {
            return openAccount;
        }

        public void setOpenAccount(Tip openAccount) {
            this.openAccount = openAccount;
        }

        public Tip getTrade() {
            return trade;
        }

        public void setTrade(Tip trade) {
            this.trade = trade;
        }

        /**
         * One tip entry; style and repeatPer are free strings interpreted by the helper methods
         * below.
         */
        public static class Tip {
            public static final String STYLE_MESSAGE_BOX = "messagebox";
            /**
             * The constant contains a space, and style is compared ignoring case, so "Header
             * Notification" also matches.
             */
            public static final String STYLE_NOTIFICATION = "header notification";

            public boolean enabled;
            public String content;

            @SerializedName("html_content")
            public String htmlContent;

            @SerializedName("repeat_per")
            public String repeatPer;
            public String style;
            public String bottom;

            public boolean isEnabled() {
                return enabled;
            }

            public void setEnabled(boolean enabled) {
                this.enabled = enabled;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getHtmlContent() {
                return htmlContent;
            }

            public void setHtmlContent(String htmlContent) {
                this.htmlContent = htmlContent;
            }

            public String getRepeatPer() {
                return repeatPer;
            }

            public void setRepeatPer(String repeatPer) {
                this.repeatPer = repeatPer;
            }

            public String getStyle() {
                return style;
            }

            public void setStyle(String style) {
                this.style = style;
            }

            public String getBottom() {
                return bottom;
            }

            public void setBottom(String bottom) {
                this.bottom = bottom;
            }

            public int getDay() {
                // Only a trailing lower-case "d" counts: "7d" passes "7" to NumberUtil.parseInt,
                // while "7D", "2w", "" or null return 0.
                if (repeatPer != null && repeatPer.endsWith("d")) {
                    return NumberUtil.parseInt(repeatPer.substring(0, repeatPer.length() - "d".length()));
                } else {
                    return 0;
                }
            }

            public boolean isStyleMessageBox() {
                return STYLE_MESSAGE_BOX.equalsIgnoreCase(style);
            }

            public boolean isStyleNotification() {
                return STYLE_NOTIFICATION.equalsIgnoreCase(style);
            }
        }
    }

    /**
     * These single instances are the initial values of every InitState built through its
     * constructor, so mutating one through any instance changes it for all others still holding
     * the default.
     */
    static final LocationConfig DEFAULT_LOCATION_CONFIG = new LocationConfig();
    static final GlobalConfig DEFAULT_GLOBAL_CONFIG = new GlobalConfig();

    @SerializedName("guest_salt")
    public String guestSalt = "";

    @SerializedName("notify_message")
    public String notify = "";

    @SerializedName("location_config")
    public LocationConfig locationConfig = DEFAULT_LOCATION_CONFIG;

    @SerializedName("global_config")
    public GlobalConfig globalConfig = DEFAULT_GLOBAL_CONFIG;

    @SerializedName("enable_route")
    public boolean enableRoute = false;

    @SerializedName("tiger_encryption_enabled")
    public boolean enableTigerEncryption = false;

    public String getGuestSalt() {
        return guestSalt;
    }

    public void setGuestSalt(String guestSalt) {
        this.guestSalt = guestSalt;
    }

    public String getNotify() {
        return notify;
    }

    public void setNotify(String notify) {
        this.notify = notify;
    }

    public LocationConfig getLocationConfig() {
        return locationConfig;
    }

    public GlobalConfig getGlobalConfig() {
        return globalConfig;
    }

    public void setGlobalConfig(GlobalConfig globalConfig) {
        this.globalConfig = globalConfig;
    }

    public boolean isEnableRoute() {
        return enableRoute;
    }

    public void setEnableRoute(boolean enableRoute) {
        this.enableRoute = enableRoute;
    }

    public boolean isEnableTigerEncryption() {
        return enableTigerEncryption;
    }

    public void setEnableTigerEncryption(boolean enableTigerEncryption) {
        this.enableTigerEncryption = enableTigerEncryption;
    }

    public static InitState fromJson(String json) {
        return GsonHelper.fromJson(json, InitState.class);
    }

    public boolean enableBranch() {
        // Reads the field directly, so locationConfig must be non-null at call time.
        return locationConfig.enableBranch;
    }

    public boolean needShowSwitchND() {
        return "nd_agreement".equalsIgnoreCase(notify);
    }

    @Override
    public String toString() {
        // A null result from GsonHelper is turned into "", so callers never get null here.
        String json = GsonHelper.toJson(this);
        return json == null ? "" : json;
    }

    public boolean isFace() {
        return "face".equalsIgnoreCase(notify) || "verification".equalsIgnoreCase(notify);
    }

    public boolean isBankCard() {
        return "bank_card".equalsIgnoreCase(notify) || "verification".equalsIgnoreCase(notify);
    }

    public boolean isPrivacy() {
        return "privacy".equalsIgnoreCase(notify);
    }

    public boolean isOtp() {
        return "otp".equalsIgnoreCase(notify);
    }

    public void clearNotify() {
        // Resetting to "" makes needShowSwitchND, isFace, isBankCard, isPrivacy and isOtp all
        // return false until notify is set again.
        this.notify = "";
    }

    /**
     * Compares ignoring case against fourteen listed codes, each with its own digit string. Any
     * other value falls to the final branch, including null, because equalsIgnoreCase(null) is
     * false, so "sgp" gives "65" and "XYZ" or null gives "86".
     */
    public static String getTelCodeByLocation(String loc) {
        if ("SGP".equalsIgnoreCase(loc)) {
            return "65";
        } else if ("MYS".equalsIgnoreCase(loc)) {
            return "60";
        } else if ("AUS".equalsIgnoreCase(loc)) {
            return "61";
        } else if ("NZL".equalsIgnoreCase(loc)) {
            return "64";
        } else if ("HKG".equalsIgnoreCase(loc)) {
            return "852";
        } else if ("MAC".equalsIgnoreCase(loc)) {
            return "853";
        } else if ("PHL".equalsIgnoreCase(loc)) {
            return "63";
        } else if ("IDN".equalsIgnoreCase(loc)) {
            return "62";
        } else if ("KOR".equalsIgnoreCase(loc)) {
            return "82";
        } else if ("TWN".equalsIgnoreCase(loc)) {
            return "886";
        } else if ("THA".equalsIgnoreCase(loc)) {
            return "66";
        } else if ("VNM".equalsIgnoreCase(loc)) {
            return "84";
        } else if ("USA".equalsIgnoreCase(loc)) {
            return "1";
        } else if ("IND".equalsIgnoreCase(loc)) {
            return "91";
        } else {
            return "86";
        }
    }

}
