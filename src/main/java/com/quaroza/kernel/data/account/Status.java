/*
 * Holds an account's opening and trading state, parsed from JSON by Gson, and answers questions
 * about it. The RealStatus value drives the display label and the unaccount, reject and
 * face-verify checks. The permission string list drives the A, HK, US and UK quote-level checks.
 * ibType, bsType and isOmnibusStatus decide which account kind and omnibus variant apply. The
 * nested PortalInfo, MaterialInfo and SnsStatus hold sub-objects of the same payload.
 * getDefaultStatus reads the static URL_OPEN_ACCOUNT at call time, so updateUrlOpenAccount must
 * run first for the default link to be non-null.
 */
package com.quaroza.kernel.data.account;

import android.text.TextUtils;

import base.stock.tools.GsonHelper;
import base.stock.tools.ResourceUtil;
import base.stock.tools.data.CollectionUtil;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;
import com.quaroza.tigerkernel.R;

import java.util.HashSet;
import java.util.List;

public class Status {
    /**
     * Matched case-sensitively against quoteType: isHkLv2Coupon needs exactly "coupon", and
     * hasBuyOrPromoteQuote accepts it alongside "buy".
     */
    private static final String QUOTE_TYPE_COUPON = "coupon";
    /**
     * Compared to bsType ignoring case, so "CASH" and "Cash" both count in isOmnibusCash.
     */
    private static final String BS_TYPE_CASH = "cash";
    private static final String BS_TYPE_MARGIN = "margin";
    /**
     * The default for userLocation; isInMainlandChina compares against it ignoring case.
     */
    private static final String MAINLAND_CHINA = "chn";
    private static final String QUOTE_TYPE_BUY = "buy";
    public static final int LOCAL_OPEN_SDK_VERSION = 1;
    public static final int WEB_SIGN_UP = 1;
    /**
     * A process-wide mutable value, written only through updateUrlOpenAccount and read by
     * getDefaultStatus; it stays null until first set.
     */
    public static String URL_OPEN_ACCOUNT;
    int openVersion = LOCAL_OPEN_SDK_VERSION;
    RealStatus status;
    String statusDescription;
    String btnText;
    String portalText;
    String link;
    String role;
    String customerId;
    String permLink;
    String userLocation = MAINLAND_CHINA;
    String quoteType;
    String marginLink;
    String ibType;
    String bsType;
    String accountAbility;
    boolean emailActive;
    MaterialInfo materialInfo;
    SnsStatus snsStatus;
    boolean isOmnibusStatus = false;
    int ndHasTradePermission = 0;//0表示无交易权限，1表示有交易权限
    boolean bsUpgrading;
    boolean signedEtfDisclaimer;
    PortalInfo portalInfo;
    List<String> permission;
    int hkLeftDays;
    /**
     * Gson matches each constant by its own name, except the two annotated ones, which take their
     * snake_case JSON keys.
     */
    public enum RealStatus {
        deposited, opened, approved,
        @SerializedName("check_account")
        checkAccount,
        unaccount, unvalid, closed, activating,
        @SerializedName("face_verify")
        faceVerify
    }

    public boolean isSignedEtfDisclaimer() {
        return signedEtfDisclaimer;
    }

    public void setSignedEtfDisclaimer(boolean signedEtfDisclaimer) {
        this.signedEtfDisclaimer = signedEtfDisclaimer;
    }

    public static class PortalInfo {
        List<String> idProof;
        List<String> residenceAddrProof;
        boolean taxIncentives;

        public void setIdProof(List<String> idProof) {
            this.idProof = idProof;
        }

        public void setResidenceAddrProof(List<String> residenceAddrProof) {
            this.residenceAddrProof = residenceAddrProof;
        }

        public boolean isTaxIncentives() {
            return taxIncentives;
        }

        public void setTaxIncentives(boolean taxIncentives) {
            this.taxIncentives = taxIncentives;
        }

        public List<String> getIdProof() {
            return idProof;
        }

        public List<String> getResidenceAddrProof() {
            return residenceAddrProof;
        }
    }

    public boolean isEmailActive() {
        return emailActive;
    }

    public void setEmailActive(boolean emailActive) {
        this.emailActive = emailActive;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public int getOpenVersion() {
        return openVersion;
    }

    public void setOpenVersion(int openVersion) {
        this.openVersion = openVersion;
    }

    public int getHkLeftDays() {
        return hkLeftDays;
    }

    public void setHkLeftDays(int hkLeftDays) {
        this.hkLeftDays = hkLeftDays;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getUserLocation() {
        return userLocation;
    }

    public void setUserLocation(String userLocation) {
        this.userLocation = userLocation;
    }

    public String getQuoteType() {
        return quoteType;
    }

    public void setQuoteType(String quoteType) {
        this.quoteType = quoteType;
    }

    public String getStatusDescription() {
        return statusDescription;
    }

    public void setStatusDescription(String statusDescription) {
        this.statusDescription = statusDescription;
    }

    public String getBtnText() {
        return btnText;
    }

    public void setBtnText(String btnText) {
        this.btnText = btnText;
    }

    public String getPortalText() {
        return portalText;
    }

    public void setPortalText(String portalText) {
        this.portalText = portalText;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getPermLink() {
        return permLink;
    }

    public void setPermLink(String permLink) {
        this.permLink = permLink;
    }

    public String getMarginLink() {
        return marginLink;
    }

    public void setMarginLink(String marginLink) {
        this.marginLink = marginLink;
    }

    public List<String> getPermission() {
        return permission;
    }

    public void setPermission(List<String> permission) {
        this.permission = permission;
    }

    public void setStatus(RealStatus status) {
        this.status = status;
    }

    public SnsStatus getSnsStatus() {
        return snsStatus;
    }

    public void setSnsStatus(SnsStatus snsStatus) {
        this.snsStatus = snsStatus;
    }

    public void setMaterialInfo(MaterialInfo materialInfo) {
        this.materialInfo = materialInfo;
    }

    public void setPortalInfo(PortalInfo portalInfo) {
        this.portalInfo = portalInfo;
    }

    public String getIbType() {
        return ibType;
    }

    public void setIbType(String ibType) {
        this.ibType = ibType;
    }

    public String getBsType() {
        return bsType;
    }

    public void setBsType(String bsType) {
        this.bsType = bsType;
    }

    public String getAccountAbility() {
        return accountAbility;
    }

    public void setAccountAbility(String accountAbility) {
        this.accountAbility = accountAbility;
    }

    public boolean isBsUpgrading() {
        return bsUpgrading;
    }

    public void setBsUpgrading(boolean bsUpgrading) {
        this.bsUpgrading = bsUpgrading;
    }

    public void setOmnibusStatus(boolean omnibusStatus) {
        isOmnibusStatus = omnibusStatus;
    }

    public int getNdHasTradePermission() {
        return ndHasTradePermission;
    }

    public void setNdHasTradePermission(int ndHasTradePermission) {
        this.ndHasTradePermission = ndHasTradePermission;
    }

    /**
     * Reads accountAbility, not bsType, so it can disagree with isOmnibusCash; a null or any other
     * value gives false.
     */
    public boolean isCashAccount() {
        return "CASH".equalsIgnoreCase(accountAbility);
    }

    public static class MaterialInfo {
        String hasCountryCode;
        boolean hasTaskId;
        boolean hasPicDriving;
        boolean wrongDriving;
        boolean hasPicSignature;
        boolean wrongSignature;
        boolean hasPicResidence;
        boolean wrongResidence;
        boolean hasPicFiles;
        boolean wrongFiles;
        boolean hasPicPassport;
        boolean wrongPassport;
        boolean wrongAddress;

        public boolean isHasPicPassport() {
            return hasPicPassport;
        }

        public void setHasPicPassport(boolean hasPicPassport) {
            this.hasPicPassport = hasPicPassport;
        }

        public boolean isWrongFiles() {
            return wrongFiles;
        }

        public void setWrongFiles(boolean wrongFiles) {
            this.wrongFiles = wrongFiles;
        }

        public boolean isHasPicFiles() {
            return hasPicFiles;
        }

        public void setHasPicFiles(boolean hasPicFiles) {
            this.hasPicFiles = hasPicFiles;
        }

        public boolean isWrongAddress() {
            return wrongAddress;
        }

        public void setWrongAddress(boolean wrongAddress) {
            this.wrongAddress = wrongAddress;
        }

        public boolean isWrongPassport() {
            return wrongPassport;
        }

        public void setWrongPassport(boolean wrongPassport) {
            this.wrongPassport = wrongPassport;
        }

        public boolean isHasPicResidence() {
            return hasPicResidence;
        }

        public void setHasPicResidence(boolean hasPicResidence) {
            this.hasPicResidence = hasPicResidence;
        }

        public boolean isWrongSignature() {
            return wrongSignature;
        }

        public void setWrongSignature(boolean wrongSignature) {
            this.wrongSignature = wrongSignature;
        }

        public boolean isWrongResidence() {
            return wrongResidence;
        }

        public void setWrongResidence(boolean wrongResidence) {
            this.wrongResidence = wrongResidence;
        }

        public boolean isWrongDriving() {
            return wrongDriving;
        }

        public void setWrongDriving(boolean wrongDriving) {
            this.wrongDriving = wrongDriving;
        }

        public boolean isHasPicSignature() {
            return hasPicSignature;
        }

        public void setHasPicSignature(boolean hasPicSignature) {
            this.hasPicSignature = hasPicSignature;
        }

        public String getHasCountryCode() {
            return hasCountryCode;
        }

        public void setHasCountryCode(String hasCountryCode) {
            this.hasCountryCode = hasCountryCode;
        }

        public boolean isHasTaskId() {
            return hasTaskId;
        }

        public void setHasTaskId(boolean hasTaskId) {
            this.hasTaskId = hasTaskId;
        }

        public boolean isHasPicDriving() {
            return hasPicDriving;
        }

        public void setHasPicDriving(boolean hasPicDriving) {
            this.hasPicDriving = hasPicDriving;
        }

        public boolean getHasPicDriving() {
            return hasPicDriving;
        }

        public boolean getWrongDriving() {
            return wrongDriving;
        }

        public boolean getWrongSignature() {
            return wrongSignature;
        }

        public boolean getWrongResidence() {
            return wrongResidence;
        }

        public boolean getWrongPassport() {
            return wrongPassport;
        }

        public boolean getWrongFile() {
            return wrongFiles;
        }

        public boolean getWrongAddress() {
            return wrongAddress;
        }

        public boolean getHasPicFiles() {
            return hasPicFiles;
        }

        public boolean getHasPicPassport() {
            return hasPicPassport;
        }

        public boolean getHasPicResidence() {
            return hasPicResidence;
        }

        public boolean getHasPicSignature() {
            return hasPicSignature;
        }
    }

    public static class SnsStatus {
        boolean wechatBinding;
        boolean weiboBinding;
        boolean facebookBinding;
        boolean twitterBinding;
        boolean xiaomiBinding;
        String wechatNickname;

        public boolean isXiaomiBinding() {
            return xiaomiBinding;
        }

        public void setXiaomiBinding(boolean xiaomiBinding) {
            this.xiaomiBinding = xiaomiBinding;
        }

        public boolean isWechatBinding() {
            return wechatBinding;
        }

        public void setWechatBinding(boolean wechatBinding) {
            this.wechatBinding = wechatBinding;
        }

        public boolean isWeiboBinding() {
            return weiboBinding;
        }

        public void setWeiboBinding(boolean weiboBinding) {
            this.weiboBinding = weiboBinding;
        }

        public boolean isFacebookBinding() {
            return facebookBinding;
        }

        public void setFacebookBinding(boolean facebookBinding) {
            this.facebookBinding = facebookBinding;
        }

        public boolean isTwitterBinding() {
            return twitterBinding;
        }

        public void setTwitterBinding(boolean twitterBinding) {
            this.twitterBinding = twitterBinding;
        }

        public String getWechatNickname() {
            return wechatNickname;
        }

        public void setWechatNickname(String wechatNickname) {
            this.wechatNickname = wechatNickname;
        }

        /**
         * The flag picks the parser: true uses GsonHelper's underscore variant for snake_case
         * keys, false uses the plain one, matching the two Status.fromJson overloads.
         */
        public static SnsStatus fromString(JsonElement json, boolean snakeCase) {
            return snakeCase ? GsonHelper.fromJsonUnderScore(json, Status.SnsStatus.class)
                    : GsonHelper.fromJson(json, Status.SnsStatus.class);
        }

    }

    /**
     * Sets only the five display fields; every other field keeps its declared default (openVersion
     * 1, userLocation "chn", ndHasTradePermission 0, booleans false, the rest null).
     */
    public Status(RealStatus status, String btnText, String portalText, String link, String statusDescription) {
        this.status = status;
        this.btnText = btnText;
        this.portalText = portalText;
        this.link = link;
        this.statusDescription = statusDescription;
    }

    public boolean hasCustomerId() {
        return !TextUtils.isEmpty(customerId);
    }

    public boolean getIsOmnibusStatus() {
        return isOmnibusStatus;
    }

    /**
     * Only exactly 0 counts as limited; 1, or any other value the server sends, counts as
     * permitted.
     */
    public boolean isNdAccountTradeLimited() {
        return ndHasTradePermission == 0;
    }

    /**
     * Never returns null, so callers can chain getters; a freshly made empty object is not stored
     * back, so setters called on it do not reach this Status.
     */
    public MaterialInfo getMaterialInfo() {
        return materialInfo == null ? new MaterialInfo() : materialInfo;
    }

    public RealStatus getStatus() {
        return status;
    }

    /**
     * Same null-to-empty rule as getMaterialInfo: the new PortalInfo is thrown away after the
     * call, and its lists are null.
     */
    public PortalInfo getPortalInfo() {
        return portalInfo == null ? new PortalInfo() : portalInfo;
    }

    /**
     * ibType wins when both are set; a non-null bsType alone maps to OMNIBUS even when it is
     * empty; with both null the result is null, so callers must check for it.
     */
    public Account getAccount() {
        if (ibType != null) {
            return Account.fromType(ibType);
        }
        if (bsType != null) {
            return Account.OMNIBUS;
        }
        return null;
    }

    public boolean isUnAccount() {
        return RealStatus.unaccount == status;
    }

    public boolean isReject() {
        return RealStatus.unvalid == status;
    }

    public boolean isFaceVerifying() {
        return status != null && status == RealStatus.faceVerify;
    }

    /**
     * Compares the two lists as sets, so order and duplicates are ignored: ["a","b"] against
     * ["b","a","a"] gives false. If either list is empty by CollectionUtil.isEmpty, it reports no
     * change, so going from no permissions to some, or back, is not counted.
     */
    private static boolean isPermissionChanged(final List<String> oldPermission, final List<String> newPermission) {
        if (!CollectionUtil.isEmpty(oldPermission) && !CollectionUtil.isEmpty(newPermission)) {
            final HashSet<String> set = new HashSet<>(oldPermission);
            return !set.equals(new HashSet<>(newPermission));
        }
        return false;
    }

    public String getDotStatus() {
        return getDotStatus(status);
    }

    /**
     * A null status throws NullPointerException, because Java switches on an enum through its
     * ordinal. closed, opened, unvalid, approved, activating and checkAccount get a label;
     * deposited, unaccount and faceVerify fall to the empty string.
     */
    public static String getDotStatus(RealStatus status) {
        switch (status) {
            case closed:
                return ResourceUtil.getString(R.string.common_dormant);
            case opened:
                return ResourceUtil.getString(R.string.common_opened);
            case unvalid:
                return ResourceUtil.getString(R.string.common_refill_information);
            case approved:
                return ResourceUtil.getString(R.string.common_reviewing);
            case activating:
                return ResourceUtil.getString(R.string.common_activating);
            case checkAccount:
                return ResourceUtil.getString(R.string.common_opening_1);
            default:
                return "";
        }
    }

    /**
     * Expects snake_case keys through GsonHelper's underscore parser; use the String overload for
     * JSON whose keys match the field names.
     */
    public static Status fromJson(JsonElement json) {
        return GsonHelper.fromJsonUnderScore(json, Status.class);
    }

    public static Status fromJson(String json) {
        return GsonHelper.fromJson(json, Status.class);
    }

    /**
     * Builds an unaccount entry whose button and portal text are the same resource string and
     * whose link is the current URL_OPEN_ACCOUNT; the description is the empty string, not null.
     */
    public static Status getDefaultStatus() {
        return new Status(RealStatus.unaccount, ResourceUtil.getString(R.string.common_open_account_2),
                ResourceUtil.getString(R.string.common_open_account_2), URL_OPEN_ACCOUNT, "");
    }

    public static void updateUrlOpenAccount(String urlOpenAccount) {
        URL_OPEN_ACCOUNT = urlOpenAccount;
    }

    /**
     * Copies by serializing and parsing back through the String overload, so every nested object
     * and list in the result is new; only what survives that round trip is copied.
     */
    public Status copy(){
        return fromJson(GsonHelper.toJson(this));
    }

    /**
     * The omnibus flag overrides ibType: with isOmnibusStatus true this is false whatever ibType
     * holds. isFDAccount below follows the same rule.
     */
    public boolean isNDAccount() {
        return !isOmnibusStatus && Account.IB_ND.isThis(ibType);
    }

    public boolean isFDAccount() {
        return !isOmnibusStatus && Account.IB_FD.isThis(ibType);
    }

    public boolean isInMainlandChina() {
        return MAINLAND_CHINA.equalsIgnoreCase(userLocation);
    }

    /**
     * Matches target.toString() exactly, and case-sensitively, against the stored strings; a null
     * permission list gives false for every target.
     */
    public boolean hasPermission(AccountPermission target) {
        return permission != null && permission.contains(target.toString());
    }

    public boolean isAQuoteNil() {
        return hasPermission(AccountPermission.A_STOCK_QUOTE_Nil);
    }

    public boolean isAQuoteLv0() {
        return hasPermission(AccountPermission.A_STOCK_QUOTE_LV0);
    }

    public boolean isAQuoteLv1() {
        return hasPermission(AccountPermission.A_STOCK_QUOTE_LV1);
    }

    public boolean isHkLv0() {
        return hasPermission(AccountPermission.HK_STOCK_QUOTE_LV0);
    }

    public boolean isHkLv2() {
        return hasPermission(AccountPermission.HK_STOCK_QUOTE_LV2);
    }

    /**
     * Needs both the HK level 2 permission and quoteType exactly "coupon"; either alone gives
     * false.
     */
    public boolean isHkLv2Coupon() {
        return isHkLv2() && QUOTE_TYPE_COUPON.equals(quoteType);
    }

    public boolean isHkLv2Limited() {
        return hasPermission(AccountPermission.HK_STOCK_QUOTE_LV2_LIMITED);
    }

    /**
     * True when HK level 2 is absent but quoteType is "buy" or "coupon" and userLocation is "chn"
     * in any case. For example, permissions [] with quoteType "buy" and location "CHN" give true,
     * while adding HK_STOCK_QUOTE_LV2 makes it false.
     */
    public boolean isHkLv2Down() {
        return !isHkLv2() && hasBuyOrPromoteQuote() && isInMainlandChina();
    }

    /**
     * Needs at least one of the three US level 2 tape permissions (open book, ARCA, total view)
     * and no US_STOCK_QUOTE_LIMITED. isUsLv2Limited is its mirror, so at most one of the two is
     * true, and both are false without a tape permission.
     */
    public boolean isUsLv2() {
        return !hasPermission(AccountPermission.US_STOCK_QUOTE_LIMITED) &&
                (isOpenBookPermission() || hasArcaPermission() || hasTotalViewPermission());
    }

    public boolean isUsLv2Limited() {
        return hasPermission(AccountPermission.US_STOCK_QUOTE_LIMITED) &&
                (isOpenBookPermission() || hasArcaPermission() || hasTotalViewPermission());
    }

    public boolean isUsQuoteLimited() {
        return hasPermission(AccountPermission.US_STOCK_QUOTE_LIMITED);
    }

    public boolean isOpenBookPermission() {
        return hasPermission(AccountPermission.US_STOCK_LV2_TAPE_OPEN_BOOK);
    }

    public boolean hasArcaPermission() {
        return hasPermission(AccountPermission.US_STOCK_LV2_TAPE_ARCA);
    }

    public boolean hasTotalViewPermission() {
        return hasPermission(AccountPermission.US_STOCK_LV2_TAPE_TOTAL_VIEW);
    }

    /**
     * True for US_STOCK_QUOTE without US_STOCK_QUOTE_LIMITED; the tape permissions play no part
     * here.
     */
    public boolean isUsLv1Plus() {
        return hasPermission(AccountPermission.US_STOCK_QUOTE) &&
                !hasPermission(AccountPermission.US_STOCK_QUOTE_LIMITED);
    }

    public boolean isUkLv1() {
        return hasPermission(AccountPermission.UK_STOCK_QUOTE_LV1);
    }

    public boolean isUkLv0() {
        return hasPermission(AccountPermission.UK_STOCK_QUOTE_LV0);
    }

    private boolean hasBuyOrPromoteQuote() {
        return QUOTE_TYPE_BUY.equals(quoteType) || QUOTE_TYPE_COUPON.equals(quoteType);
    }

    /**
     * oldStatus must be non-null, since its list is read directly. Set equality is symmetric, so
     * it does not matter which side holds the newer list.
     */
    public boolean permissionChanged(Status oldStatus){
        return isPermissionChanged(getPermission(), oldStatus.getPermission());
    }

    //---------------------------------------
    //--------------综合账户--------------
    //---------------------------------------
    //综合账户-margin
    public boolean isOmnibusMargin() {
        // Needs the omnibus flag set and bsType "margin" in any case; an empty or null bsType
        // gives false before the comparison is reached.
        return isOmnibusStatus && !TextUtils.isEmpty(bsType)
                && bsType.equalsIgnoreCase(BS_TYPE_MARGIN);
    }

    //综合账户-cash
    public boolean isOmnibusCash() {
        return isOmnibusStatus && !TextUtils.isEmpty(bsType)
                && bsType.equalsIgnoreCase(BS_TYPE_CASH);
    }

    //综合账户-upgrading
    public boolean isOmnibusUpgrading() {
        // True only when the omnibus flag and bsUpgrading are both set; bsType is not consulted.
        return isOmnibusStatus && bsUpgrading;
    }
}
