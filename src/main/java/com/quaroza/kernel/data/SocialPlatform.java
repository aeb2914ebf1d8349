/*
 * Enumerates the share and login targets and builds the share menus the app shows. Each
 * getPlatforms variant picks a fixed, ordered list by region and by the Instagram flag, and most
 * of them pass it through filterPlatforms, which removes entries by region, remote config, package
 * name and TradeUp build. from() turns stored or server labels back into constants, and
 * getDefaultPlatforms uses it on a JSON string list read from preferences. Per-constant methods
 * map each constant to a display string resource, a LoginType and a lowercase share parameter.
 * getStockShareLink builds the link shared for a Contract.
 */
package com.quaroza.kernel.data;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import base.stock.data.contract.Contract;
import base.stock.tools.GsonHelper;
import base.stock.tools.component.AndroidUtil;
import base.stock.tools.data.CollectionUtil;
import base.stock.tools.io.PrefUtil;

import com.google.gson.reflect.TypeToken;
import com.quaroza.kernel.KernelPrefs;
import com.quaroza.kernel.KernelService;
import com.quaroza.kernel.data.account.LoginType;
import com.quaroza.kernel.model.ConfigModel;
import com.quaroza.kernel.model.FeaturesConfigModel;
import com.quaroza.tigerkernel.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum SocialPlatform {
    Tiger, Wechat, WechatTimeline, WechatMiniProgram, QQ, Qzone, Weibo, Facebook, Twitter, Xiaomi, Instagram, Save, WhatsApp, TELEGRAM, MESSENGER, Google, MoreShare, GenerateCard, UserCard, SingPass, Browser,
    Copy, Report, Line,BlockUser;

    /**
     * Any region other than the CHN one counts as oversea, and every region split below depends on
     * this.
     */
    private static boolean isOversea() {
        return !KernelPrefs.isCHNRegion();
    }

    /**
     * Maps the four menu actions that have string keys (MoreShare, Save, Copy and Browser) to
     * those keys and keeps argument order. Null entries and every other constant are skipped, so
     * (Save, Wechat, Copy) yields [save_img, copy_url].
     */
    public static List<String> getCommonPlatforms(SocialPlatform... socialPlatforms) {
        List<String> selectedList = new ArrayList();
        for (SocialPlatform socialPlatform : socialPlatforms) {
            if (socialPlatform != null) {
                if (socialPlatform.equals(MoreShare)) {
                    selectedList.add(SocialPlatform.morePlatformString);
                } else if (socialPlatform.equals(Save)) {
                    selectedList.add(SocialPlatform.saveImagePlatformString);
                } else if (socialPlatform.equals(Copy)) {
                    selectedList.add(SocialPlatform.copyUrl);
                } else if (socialPlatform.equals(Browser)) {
                    selectedList.add(SocialPlatform.openUrl);
                }
            }
        }
        return selectedList;
    }

    /**
     * These are the keys getCommonPlatforms produces for MoreShare, Save, Copy and Browser.
     */
    public static final String morePlatformString = "more";
    public static final String saveImagePlatformString = "save_img";
    public static final String copyUrl = "copy_url";
    public static final String openUrl = "open_url";


    /**
     * The oversea list is copied into a new ArrayList without going through filterPlatforms, so it
     * keeps Facebook and the Wechat entries. The other region's list is filtered, which always
     * drops QQ.
     */
    public static List<SocialPlatform> getPlatforms(boolean hasInstagram) {
        if (isOversea()) {
            List<SocialPlatform> platforms = Arrays.asList(new SocialPlatform[]{SocialPlatform.WhatsApp, SocialPlatform.Facebook, SocialPlatform.Wechat, SocialPlatform.WechatTimeline, Instagram, SocialPlatform.Twitter, SocialPlatform.Save, SocialPlatform.MoreShare,SocialPlatform.TELEGRAM,SocialPlatform.MESSENGER});
            // Without Instagram, this list also leaves out Save, not just Instagram.
            if (!hasInstagram){
                platforms = Arrays.asList(new SocialPlatform[]{SocialPlatform.WhatsApp, SocialPlatform.Facebook, SocialPlatform.Wechat, SocialPlatform.WechatTimeline, SocialPlatform.Twitter, SocialPlatform.MoreShare,SocialPlatform.TELEGRAM,SocialPlatform.MESSENGER});
            }
            // Copying turns the fixed-size Arrays.asList view into a list that callers can add to
            // or remove from.
            return new ArrayList<>(platforms);
        } else {

            return filterPlatforms(Arrays.asList(new SocialPlatform[]{SocialPlatform.Wechat, WechatTimeline, SocialPlatform.QQ, SocialPlatform.Weibo, SocialPlatform.MoreShare}));
        }

    }

    /**
     * Builds the same lists as getPlatforms with Tiger first, but both region branches are
     * filtered, so Tiger is removed when remote config hides it.
     */
    public static List<SocialPlatform> getPlatformsWithTiger(boolean hasInstagram) {

        if (isOversea()) {
            List<SocialPlatform> platforms =  Arrays.asList(new SocialPlatform[]{Tiger, WhatsApp, Facebook, Wechat, WechatTimeline, Instagram, Twitter, Save, MoreShare,TELEGRAM,MESSENGER});
            if (!hasInstagram) {
               platforms = Arrays.asList(new SocialPlatform[]{Tiger, WhatsApp, Facebook, Wechat, WechatTimeline, Twitter, MoreShare,TELEGRAM,MESSENGER});
            }
            return filterPlatforms(platforms);
        }
        return filterPlatforms(Arrays.asList(new SocialPlatform[]{Tiger, Wechat, WechatTimeline, QQ, Weibo, MoreShare}));
    }

    /**
     * Puts TELEGRAM and MESSENGER ahead of Tiger in the oversea order. The other region keeps
     * Save, which filterPlatforms never removes.
     */
    public static List<SocialPlatform> getPlatformsWithTigerSave(boolean hasInstagram) {
        if (isOversea()) {
            List<SocialPlatform> platforms = Arrays.asList(new SocialPlatform[]{TELEGRAM,MESSENGER, SocialPlatform.Tiger, SocialPlatform.WhatsApp, SocialPlatform.Facebook, SocialPlatform.Wechat, WechatTimeline, Instagram, SocialPlatform.Twitter, SocialPlatform.Save, SocialPlatform.MoreShare});
            if (!hasInstagram) {
                platforms = Arrays.asList(new SocialPlatform[]{TELEGRAM,MESSENGER, SocialPlatform.Tiger, SocialPlatform.WhatsApp, SocialPlatform.Facebook, SocialPlatform.Wechat, WechatTimeline, SocialPlatform.Twitter, SocialPlatform.MoreShare});
            }
            return filterPlatforms(platforms);
        }
        return filterPlatforms(Arrays.asList(new SocialPlatform[]{SocialPlatform.Tiger, SocialPlatform.Wechat, WechatTimeline, SocialPlatform.QQ, SocialPlatform.Weibo, SocialPlatform.Save, SocialPlatform.MoreShare}));
    }

    /**
     * Places GenerateCard second, right after Tiger. If filterPlatforms drops Tiger, GenerateCard
     * becomes first.
     */
    public static List<SocialPlatform> getPlatformsWithGenCard(boolean hasInstagram) {
        if (isOversea()) {
            List<SocialPlatform> platforms =  Arrays.asList(new SocialPlatform[]{SocialPlatform.Tiger, GenerateCard, SocialPlatform.WhatsApp, SocialPlatform.Facebook, SocialPlatform.Wechat, WechatTimeline, SocialPlatform.Instagram, SocialPlatform.Twitter, SocialPlatform.Save, SocialPlatform.MoreShare, TELEGRAM,MESSENGER});
            if (!hasInstagram) {
                platforms = Arrays.asList(new SocialPlatform[]{SocialPlatform.Tiger, GenerateCard, SocialPlatform.WhatsApp, SocialPlatform.Facebook, SocialPlatform.Wechat, WechatTimeline, Twitter, MoreShare,TELEGRAM,MESSENGER});
            }
            return filterPlatforms(platforms);
        }
        return filterPlatforms(Arrays.asList(new SocialPlatform[]{Tiger, GenerateCard, Wechat, WechatTimeline, SocialPlatform.QQ, SocialPlatform.Weibo, SocialPlatform.MoreShare}));
    }

    /**
     * Builds the same lists as getPlatforms. As there, the oversea branch is unfiltered, and
     * dropping Instagram also drops Save.
     */
    public static List<SocialPlatform> getPlatformsWithSave(boolean hasInstagram) {
        if (isOversea()) {
            List<SocialPlatform> platforms = Arrays.asList(new SocialPlatform[]{SocialPlatform.WhatsApp, SocialPlatform.Facebook, SocialPlatform.Wechat, WechatTimeline, Instagram,SocialPlatform.Twitter, Save, MoreShare,TELEGRAM,MESSENGER});

            if (!hasInstagram) {
                platforms = Arrays.asList(new SocialPlatform[]{SocialPlatform.WhatsApp, SocialPlatform.Facebook, SocialPlatform.Wechat, WechatTimeline, SocialPlatform.Twitter, MoreShare,TELEGRAM,MESSENGER});
            }
            return new ArrayList<>(platforms);
        } else {
            return filterPlatforms(Arrays.asList(new SocialPlatform[]{SocialPlatform.Wechat, WechatTimeline, QQ, SocialPlatform.Weibo, SocialPlatform.Save, SocialPlatform.MoreShare}));
        }
    }

    /**
     * UserCard leads each list. Unlike the other oversea variants, TELEGRAM and MESSENGER are
     * absent here.
     */
    public static List<SocialPlatform> getPlatformsWithUserCard(boolean hasInstagram) {
        if (isOversea()) {
            List<SocialPlatform> platforms =  Arrays.asList(new SocialPlatform[]{SocialPlatform.UserCard, SocialPlatform.WhatsApp, SocialPlatform.Facebook, SocialPlatform.Wechat, WechatTimeline, SocialPlatform.Instagram, SocialPlatform.Twitter, SocialPlatform.Save, SocialPlatform.MoreShare});
            if (!hasInstagram){
                platforms =  Arrays.asList(new SocialPlatform[]{SocialPlatform.UserCard, SocialPlatform.WhatsApp, SocialPlatform.Facebook, SocialPlatform.Wechat, WechatTimeline, SocialPlatform.Twitter, SocialPlatform.MoreShare});
            }
            return new ArrayList<>(platforms);
        } else {
            return filterPlatforms(Arrays.asList(new SocialPlatform[]{SocialPlatform.UserCard, Wechat, WechatTimeline, QQ, SocialPlatform.Weibo, SocialPlatform.MoreShare}));
        }
    }

    /**
     * Returns an empty string for a null contract. Forex, IOPT, WIChain, Digiccy and CN stock
     * contracts get a download page chosen by region instead of a quote page. TradeUp builds get
     * one fixed page for these types.
     */
    public static String getStockShareLink(Contract contract) {
        if (contract != null) {
            // These contract types share the app download page instead of a quote page.
            if (contract.isForex() || contract.isIOPT() || contract.isWIChain() || contract.isDigiccy() || (contract.isStock() && contract.isCn())) {
                if (!KernelService.getAndroidService().isTradeUp()){
                    return isOversea() ? "https://www.sg-broker.example/dlapp" : "https://www.app-download.example/dlapp";
                }else {
                    return "https://www.us-broker.example/platform";
                }

            } else {
                if (!KernelService.getAndroidService().isTradeUp()){
                    // The two-argument overload adds a type segment to the region's domain.
                    // TradeUp builds skip it and always use the stock path, so a fund there still
                    // gets /stock/.
                    return isOversea() ? getStockShareLink(contract, "https://intl-share.example") : getStockShareLink(contract, "https://www.cn-share.example");
                }else {
                    return "https://intl-share.example/stock/" + contract.getSymbol();
                }

            }
        }
        return "";
    }

    /**
     * Needs a non-null contract, because it is dereferenced at once. Fund is tested first, then
     * future, then option, so a contract matching several takes the earliest. For example, a fund
     * with symbol ABC and domain D gives D/FUND/ABC, and any other type falls through to
     * D/stock/ABC.
     */
    public static String getStockShareLink(Contract contract, String domain) {

        if (contract.isFund()) {
            return domain + "/FUND/" + contract.getSymbol();
        } else if (contract.isFuture()) {
            return domain + "/FUT/" + contract.getSymbol();
        } else if (contract.isOption()) {
            return domain + "/OPT/" + contract.getSymbol();
        } else {
            return domain + "/stock/" + contract.getSymbol();
        }
    }

    /**
     * Returns null for a null or empty list, unlike filterPlatforms, which returns an empty list.
     * It works on a copy, so the caller's list is untouched. List.remove(Object) takes out only
     * the first occurrence of each constant, and the result still goes through filterPlatforms.
     */
    public static List<SocialPlatform> filterPlatformsValid(List<SocialPlatform> list, boolean hasInstagram) {
        if (list != null && !list.isEmpty()) {
            List<SocialPlatform> result = new ArrayList<>(list);
            result.remove(Qzone);
            result.remove(Xiaomi);

            if (!hasInstagram) {
                result.remove(Instagram);
            }
            // The fundamental version also drops QQ and Weibo before the shared filter runs.
            if (KernelPrefs.isFundamentalVersion()) {
                result.remove(QQ);
                result.remove(Weibo);
            }
            return filterPlatforms(result);
        }
        return null;
    }

    /**
     * Matching runs in this order: first the alias weixin, then each constant's lowercase toString
     * compared ignoring case, then the display labels in the switch. Null or unknown text returns
     * null.
     */
    public static SocialPlatform from(String anyStr) {
        if (!TextUtils.isEmpty(anyStr) && "weixin".equalsIgnoreCase(anyStr)) {
            return Wechat;
        }
        for (SocialPlatform sharePlatform : SocialPlatform.values()) {
            if (sharePlatform.toString().equalsIgnoreCase(anyStr)) {
                return sharePlatform;
            }
        }
        // Labels equal to a constant name ignoring case, such as Facebook or Telegram, are already
        // caught by the loop. The switch mainly serves labels like Sina Weibo, Moments and
        // Community.
        if (!TextUtils.isEmpty(anyStr)) {
            switch (anyStr) {
                case "WeChat":
                    return Wechat;
                case "WechatMiniProgram":
                    return WechatMiniProgram;
                case "Sina Weibo":
                    return Weibo;
                case "Facebook":
                    return Facebook;
                case "WhatsApp":
                    return WhatsApp;
                case "Moments":
                    return WechatTimeline;
                case "QQ":
                    return QQ;
                case "Qzone":
                    return Qzone;
                case "Instagram":
                    return Instagram;
                case "Twitter":
                    return Twitter;
                case "Xiaomi":
                    return Xiaomi;
                case "Telegram":
                    return TELEGRAM;
                case "Community":
                    return Tiger;
                case "Line":
                    return Line;
                case "Messenger":
                    return MESSENGER;
                default:
                    break;
            }
        }
        return null;
    }

    /**
     * Null input gives null output. Unrecognised entries are dropped, while order and duplicates
     * are kept.
     */
    public static List<SocialPlatform> from(List<String> anyStrList) {
        if (anyStrList == null) {
            return null;
        }
        List<SocialPlatform> sharePlatforms = new ArrayList<>();
        for (String anyStr : anyStrList) {
            final SocialPlatform sharePlatform = from(anyStr);
            if (sharePlatform != null) {
                sharePlatforms.add(sharePlatform);
            }
        }
        return sharePlatforms;
    }

    /**
     * The ShareHide feature flag overrides any stored choice and returns only Save. Otherwise the
     * preference holds a JSON array of strings, decoded with TYPE_TOKEN_LIST and mapped through
     * from(List). A missing or empty value gives an empty list.
     */
    public static List<SocialPlatform> getDefaultPlatforms() {
        String json = PrefUtil.getString(PrefUtil.genKey("share_material__", "pref_key_share_channel"), "");
        if (FeaturesConfigModel.isTrue("ShareHide")){
            List<SocialPlatform> platforms = new ArrayList<>();
            platforms.add(SocialPlatform.Save);
            return platforms;
        }
        if (!TextUtils.isEmpty(json)) {
            return from((List<String>) GsonHelper.fromJson(json, TYPE_TOKEN_LIST));
        }
        return new ArrayList<>();
    }

    /**
     * Gson needs this type for ArrayList<String> because generic types are erased at runtime. It
     * is set up when the class initialises, before any call to getDefaultPlatforms can use it.
     */
    public static final Type TYPE_TOKEN_LIST = new TypeToken<ArrayList<String>>() {
    }.getType();

    /**
     * Each enum constant is a single shared instance, so these public fields are global state. A
     * value set for Copy or BlockUser anywhere changes the label getPlatformText returns
     * everywhere.
     */
    public boolean isCopyLink;

    public boolean isBlockUser;

    public String title;
    public String descriptionAndShortLink;
    public String shareLink;


    public boolean isCopyLink() {
        return isCopyLink;
    }

    /**
     * Lower-cases the constant name, so WechatTimeline gives wechattimeline. from() compares
     * against this value, while name() and valueOf still use the declared case.
     */
    @NonNull
    @Override
    public String toString() {
        return super.toString().toLowerCase();
    }

    /**
     * Qzone is the one constant with no case here, so it yields 0, which is not a valid resource
     * id. Copy and BlockUser choose their label from the mutable fields.
     */
    @StringRes
    public int getPlatformText() {
        switch (this) {
            case Tiger:
                return R.string.mobile_comm_common_community;
            case Wechat:
            case WechatMiniProgram:
                return R.string.mobile_comm_common_wechat;
            case WechatTimeline:
                return R.string.mobile_comm_common_moments;
            case QQ:
                return R.string.common_qq;
            case Weibo:
                return R.string.mobile_comm_common_sina_weibo;
            case Twitter:
                return R.string.mobile_comm_common_x;
            case Facebook:
                return R.string.mobile_comm_common_facebook;
            case Instagram:
                return R.string.mobile_comm_common_instagram;
            case WhatsApp:
                return R.string.mobile_comm_common_whatsapp;
            case Save:
                return R.string.mobile_comm_common_save_image;
            case MoreShare:
                return R.string.mobile_comm_common_system_share;
            case GenerateCard:
                return R.string.common_share_card;
            case Xiaomi:
                return R.string.common_xiaomi;
            case UserCard:
                return R.string.common_share_card_1;
            case Copy:
                return isCopyLink ? R.string.mobile_comm_common_copy_url : R.string.mobile_comm_common_copy_text;
            case TELEGRAM:
                return R.string.mobile_comm_common_telegram;
            case MESSENGER:
                return R.string.mobile_comm_common_messenger;
            case Browser:
                return R.string.mobile_comm_common_open_url;
            case Report:
                return R.string.common_report;
            case BlockUser:{
                return isBlockUser? R.string.common_unblock : R.string.common_block;
            }
            case Google:
                return R.string.mobile_comm_common_google;
            case SingPass:
                return R.string.mobile_comm_common_singpass;
            case Line:
                return R.string.mobile_comm_common_line;
            default:
                return 0;
        }
    }

    /**
     * Switches on ordinal(): 1 and 2 are Wechat and WechatTimeline, 4 is QQ, 6 Weibo, 7 Facebook,
     * 8 Twitter, 9 Xiaomi, 15 Google and 19 SingPass. Adding, removing or reordering constants
     * before SingPass shifts these numbers and changes the mapping with no compile error.
     */
    public LoginType toLoginType() {
        // Cases are the ordinals of the enum constants.
        switch (ordinal()) {
            case 1:
            case 2:
                return LoginType.WECHAT;
            case 4:
                return LoginType.QQ;
            case 6:
                return LoginType.WEIBO;
            case 8:
                return LoginType.TWITTER;
            case 7:
                return LoginType.FACEBOOK;
            case 9:
                return LoginType.XIAOMI;
            case 15:
                return LoginType.GOOGLE;
            case 19:
                return LoginType.SINGPASS;
            default:
                return LoginType.NULL;
        }
    }

    /**
     * Constants without a case here (Xiaomi, Google, UserCard, SingPass, Report and BlockUser) map
     * to an empty string.
     */
    @NonNull
    public String toShareParam() {
        switch (this) {
            case Tiger:
                return "tiger_community";
            case Wechat:
                return "wechat";
            case WechatMiniProgram:
                return "miniprogram";
            case WechatTimeline:
                return "wechat_moments";
            case QQ:
                return "qq";
            case Weibo:
                return "weibo";
            case Twitter:
                return "twitter";
            case Facebook:
                return "facebook";
            case Instagram:
                return "instagram";
            case WhatsApp:
                return "whatsapp";
            case Save:
                return "save_image";
            case MoreShare:
                return "more_share";
            case GenerateCard:
                return "generate_card";
            case Copy:
                return "copy";
            case TELEGRAM:
                return "telegram";
            case MESSENGER:
                return "messenger";
            case Browser:
                return "browser";
            case Line:
                return "line";
            case Qzone:
                return "qzone";
            default:
                return "";
        }
    }

    /**
     * Log names are the share parameters, so changing toShareParam also changes the logged values.
     */
    @NonNull
    public String getPlatformLogText() {
        return toShareParam();
    }

    /**
     * Never returns null: null or empty input gives an empty list. Each platform is tested in
     * turn, and input order and duplicates are kept. QQ and Qzone are always dropped. Tiger is
     * dropped when remote config hides shares_to_tiger_v1, and Facebook is dropped outside oversea
     * regions. The Wechat entries and Weibo are dropped in the global package or in TradeUp
     * builds.
     */
    public static List<SocialPlatform> filterPlatforms(List<SocialPlatform> input) {
        List<SocialPlatform> result = new ArrayList<>();
        if (!CollectionUtil.isEmpty(input)) {
            for (SocialPlatform platform : input) {
                if (QQ == platform || Qzone == platform) {
                    continue;
                } else if (SocialPlatform.Tiger == platform && ConfigModel.isHide("shares_to_tiger_v1")) {
                    continue;
                } else if (platform == SocialPlatform.Facebook && !isOversea()) {
                    continue;
                } else if (("com.quaroza.stock.global".equals(AndroidUtil.getPackageName())
                        && (platform == SocialPlatform.Wechat || platform == SocialPlatform.WechatMiniProgram || platform == SocialPlatform.WechatTimeline || platform == SocialPlatform.Weibo))) {
                    continue;
                } else if (KernelService.getAndroidService().isTradeUp() && (platform == Wechat || platform == WechatMiniProgram || platform == WechatTimeline || platform == Weibo)) {
                    continue;
                }

                result.add(platform);
            }
        }
        return result;
    }
}
