/*
 * Holds the app's process-wide market settings as static state: region, location, edition,
 * license, build flags and distribution channel. Startup code fills them through init or the
 * setters, and other code reads them through the many is-checks, each testing one field
 * case-insensitively against a code constant. Only setRegion and setEdition notify the single
 * registered listener. VolatileSet lets a caller snapshot region, location and edition and later
 * find out whether any of them changed.
 */
package base.stock.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import base.stock.Contexts;
import base.stock.R;
import base.stock.data.config.SkinConfigs;

import java.util.ArrayList;
import java.util.List;

public class Volatiles extends Contexts {

    /**
     * The only change listener; registering another replaces it, and passing null turns
     * notification off.
     */
    private static RegionEditionChangeListener regionEditionChangeListener;

    public static final String CHN = "CHN"; // 中国
    public static final String HKG = "HKG"; // 香港
    public static final String NZL = "NZL"; // 新西兰
    public static final String AUS = "AUS"; // 澳洲
    public static final String SGP = "SGP"; // 新加坡
    public static final String MYS = "MYS"; // 马来西亚
    public static final String IDN = "IDN";
    public static final String USA = "USA"; // 美国
    public static final String VNM = "VNM"; // 越南
    /**
     * Region drives the is...Region checks, while location drives the location checks such as
     * isHk; the two are separate and may differ.
     */
    private static String region;
    private static String location;

    private static String edition;

    private static String license;
    // used when license is empty, see getLicenseOrHint()
    private static String licenseHint;

    /**
     * Default name until setAppName replaces it.
     */
    private static String appName = "StockApp";

    private static boolean isSensitive = false;

    private static boolean isSignPolicy = false;

    private static boolean enableTigerEncryption = false;

    public static final String LICENSE_TBAU = "TBAU";
    public static final String LICENSE_TBNZ = "TBNZ";
    public static final String LICENSE_TBSG = "TBSG";
    public static final String LICENSE_TBKIWI = "TBKIWI";
    public static final String LICENSE_TBMS = "TBMS";
    public static final String LICENSE_AFSL = "TBNZ_AFSL";
    public static final String LICENSE_TBHK = "TBHK";

    public static final String COMMON = "COMMON";

    private static boolean debugMode = false;
    private static boolean onlineVersion;
    private static boolean rcVersion;
    private static String env;

    // pre install version id
    protected static int ID_PRE_INSTALL_VERSION;

    public static void setRegionEditionChangeListener(RegionEditionChangeListener regionEditionChangeListener) {
        Volatiles.regionEditionChangeListener = regionEditionChangeListener;

    }

    public static String getRegion() {
        return region;
    }

    /**
     * Fires the listener after the field is updated, so the callback already sees the new region.
     */
    public static void setRegion(String region) {
        Volatiles.region = region;
        if (regionEditionChangeListener!=null){
            regionEditionChangeListener.onChanged();
        }
    }

    public static String getLocation() {
        return location;
    }

    /**
     * Unlike setRegion and setEdition, this does not notify the listener.
     */
    public static void setLocation(String location) {
        Volatiles.location = location;
    }

    public static String getEnv() {
        return env;
    }

    public static void setEnv(String env) {
        Volatiles.env = env;
    }

    public static String getEdition() {
        return edition;
    }

    /**
     * Fires the listener after the field is updated, so the callback already sees the new edition.
     */
    public static void setEdition(String edition) {
        Volatiles.edition = edition;
        if (regionEditionChangeListener!=null){
            regionEditionChangeListener.onChanged();
        }
    }

    public static String getLicense() {
        return license;
    }

    /**
     * Does not notify the listener; license checks read the new value on their next call.
     */
    public static void setLicense(String license) {
        Volatiles.license = license;
    }

    public static String getLicenseHint() {
        return licenseHint;
    }

    public static void setLicenseHint(String licenseHint) {
        Volatiles.licenseHint = licenseHint;
    }

    public static String getAppName() {
        return appName;
    }

    public static void setAppName(String appName) {
        Volatiles.appName = appName;
    }

    public static boolean isSensitive() {
        return isSensitive;
    }

    public static void setIsSensitive(boolean isSensitive) {
        Volatiles.isSensitive = isSensitive;
    }

    public static boolean isSignPolicy() {
        return isSignPolicy;
    }

    public static void setSignPolicy(boolean signPolicy) {
        Volatiles.isSignPolicy = signPolicy;
    }

    public static boolean isEnableTigerEncryption() {
        return enableTigerEncryption;
    }

    public static void setEnableTigerEncryption(boolean enableTigerEncryption) {
        Volatiles.enableTigerEncryption = enableTigerEncryption;
    }

    public static void setDebugMode(boolean newDebugMode) {
        debugMode = newDebugMode;
    }

    public static void setOnlineVersion(boolean newOnlineVersion) {
        onlineVersion = newOnlineVersion;
    }

    public static void setRcVersion(boolean newRcVersion) {
        rcVersion = newRcVersion;
    }

    /**
     * Assigns all five fields directly and fires no listener, so code that needs notification must
     * call setRegion or setEdition instead.
     */
    public static void init(boolean signPolicy, String newEdition, String newRegion, String newLocation, String newLicense) {
        isSignPolicy = signPolicy;
        edition = newEdition;
        region = newRegion;
        location = newLocation;
        license = newLicense;
    }

    public static String getLicenseOrHint() {
        // A null or empty license falls back to the hint, which may itself be null.
        return !TextUtils.isEmpty(license) ? license : licenseHint;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static boolean isDebugable(Context context) {
        // Reads the debuggable flag from the app's manifest info, separate from the debugMode
        // field set at runtime.
        return (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }

    public static boolean isOnlineVersion() {
        return onlineVersion;
    }

    public static boolean isRCVersion() {
        return rcVersion;
    }

    public static boolean isI18nParamsReady() {
        // True only when all three of region, location and edition are non-empty; license is not
        // required.
        return !TextUtils.isEmpty(region)
                && !TextUtils.isEmpty(location)
                && !TextUtils.isEmpty(edition);
    }

    /**
     * location 非空且不是中国时视为非中国本土
     *
     * @return boolean
     */
    public static boolean isOutOfChina() {
        // Checks are case-insensitive, so location "hkg" counts as out of China, while a null or
        // empty location returns false.
        return !TextUtils.isEmpty(location) && !CHN.equalsIgnoreCase(location);
    }

    public static boolean isHk() {
        return !TextUtils.isEmpty(location) && HKG.equalsIgnoreCase(location);
    }

    public static boolean isMYS() {
        return !TextUtils.isEmpty(location) && MYS.equalsIgnoreCase(location);
    }

    public static boolean isCHN() {
        return !TextUtils.isEmpty(location) && CHN.equalsIgnoreCase(location);
    }

    public static boolean isSgp() {
        return !TextUtils.isEmpty(location) && SGP.equalsIgnoreCase(location);
    }

    public static boolean isAus() {
        return !TextUtils.isEmpty(location) && AUS.equalsIgnoreCase(location);
    }

    public static boolean isNzl() {
        return !TextUtils.isEmpty(location) && NZL.equalsIgnoreCase(location);
    }

    public static boolean isSgpRegion() {
        return !TextUtils.isEmpty(region) && SGP.equalsIgnoreCase(region);
    }

    public static boolean isIDNRegion() {
        return !TextUtils.isEmpty(region) && IDN.equalsIgnoreCase(region);
    }

    public static boolean isAusRegion() {
        return !TextUtils.isEmpty(region) && AUS.equalsIgnoreCase(region);
    }

    public static boolean isNZLRegion() {
        return !TextUtils.isEmpty(region) && NZL.equalsIgnoreCase(region);
    }

    public static boolean isVNMRegion() {
        return !TextUtils.isEmpty(region) && VNM.equalsIgnoreCase(region);
    }

    public static boolean isHkgRegion() {
        return !TextUtils.isEmpty(region) && HKG.equalsIgnoreCase(region);
    }

    public static boolean isUsRegion() {
        return !TextUtils.isEmpty(region) && USA.equalsIgnoreCase(region);
    }

    public static boolean isCHNRegion() {
        return !TextUtils.isEmpty(region) && CHN.equalsIgnoreCase(region);
    }

    public static boolean isFundamental() {
        // Fundamental requires a non-empty edition, whereas isFull also treats an empty edition as
        // full; with edition unset, isFull is true and this is false.
        return !TextUtils.isEmpty(edition) && "fundamental".equalsIgnoreCase(edition);
    }

    public static boolean isTBSG() {
        return !TextUtils.isEmpty(license) && LICENSE_TBSG.equalsIgnoreCase(license);
    }

    public static boolean isTBAU() {
        return !TextUtils.isEmpty(license) && LICENSE_TBAU.equalsIgnoreCase(license);
    }

    public static boolean isTBNZ() {
        return !TextUtils.isEmpty(license) && LICENSE_TBNZ.equalsIgnoreCase(license);
    }

    public static boolean isTBKIWI() {
        return !TextUtils.isEmpty(license) && LICENSE_TBKIWI.equalsIgnoreCase(license);
    }

    public static boolean isAFSL() {
        return !TextUtils.isEmpty(license) && LICENSE_AFSL.equalsIgnoreCase(license);
    }

    public static boolean isTBMS() {
        return !TextUtils.isEmpty(license) && LICENSE_TBMS.equalsIgnoreCase(license);
    }

    public static boolean isTBHK() {
        return !TextUtils.isEmpty(license) && LICENSE_TBHK.equalsIgnoreCase(license);
    }

    public static boolean isFull() {
        // Empty or null edition counts as full, so an edition that was never set behaves as full.
        return TextUtils.isEmpty(edition) || "full".equalsIgnoreCase(edition);
    }

    public static boolean isMarsco() {
        // An empty or null license counts as marsco, matching how isFull treats an empty edition.
        return TextUtils.isEmpty(license) || "marsco".equalsIgnoreCase(license);
    }

    public static boolean isHkgAndTBHK() {
        // Needs region HKG plus either an empty license or TBHK; region "hkg" with license TBSG
        // gives false, and with no license gives true.
        return isHkgRegion() && (TextUtils.isEmpty(license) ? true : isTBHK());
    }

    /**
     * license 为空时以 licenseHint 判断是否为 TBHK
     *
     * @return boolean
     */
    public static boolean isTBHKLicenseOrHint() {
        // A null result from getLicenseOrHint makes equalsIgnoreCase return false, so having
        // neither license nor hint means not TBHK.
        return LICENSE_TBHK.equalsIgnoreCase(Volatiles.getLicenseOrHint());
    }

    public static String getChannel() {
        // A non-empty channel value always wins over the thread-based fallback below.
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }
        // Without a channel, calls on the main thread get an empty string and calls from other
        // threads get "SDK", so no channel constant matches either way.
        return AsyncUtil.isMainThread() ? "" : "SDK";
    }

    public static List<String> getCustomerServicePhoneNumberV2(boolean isCheckWebsite) {
        // Always returns a list with exactly one entry, chosen by the first branch that matches.
        List<String> services = new ArrayList<>();
        // Order matters because earlier branches win. A TBNZ license only matches here in region
        // NZL; with TBNZ in region AUS, the second branch fails because the license is neither
        // empty nor an Australian one. The chain then reaches the fallback branches.
        if (isTBKIWI() || (isTBNZ() && isNZLRegion()) ||
                (TextUtils.isEmpty(license) && isNZLRegion())) {
            services.add("(+64) 90000000");
        } else if (isAFSL() || isTBAU() ||
                (TextUtils.isEmpty(license) && isAusRegion())) {
            services.add("(+61) 0200000000");
        } else if (isTBHK() ||
                (TextUtils.isEmpty(license) && isHkgRegion())) {
            services.add("(+852) 0000 0000");
        } else if (isFundamental() || isTBSG() || isSgpRegion()) {
            services.add("(+65) 0000 0000");
        } else if (isCheckWebsite) {
            services.add("support@broker.example");
        } else if (LanguageUtil.isEnglish()) {
            services.add("+860000000000");
        } else {
            services.add("400-000-0000");
        }
        return services;
    }

    public static boolean isGooglePlayVersion() {
        // Compares with equals, so case matters here, unlike the region and license checks.
        return CHANNEL_GOOGLE_PLAY.equals(getChannel());
    }

    public static boolean isXiaoMiVersion() {
        return CHANNEL_XIAO_MI.equals(getChannel());
    }

    public static boolean isHuaweiVersion() {
        return CHANNEL_HUA_WEI.equals(getChannel());
    }

    public static boolean isReleaseCandidate() {
        return CHANNEL_RC.equals(getChannel());
    }

    public static String getSkin() {
        // String.valueOf turns a null skin into "null", not an empty string.
        return String.valueOf(SkinConfigs.current());
    }

    public static boolean isPreInstallVersion() {
        // The id must be non-zero and the resource it points to must hold exactly 1.
        return ID_PRE_INSTALL_VERSION != 0 && ResourceUtil.getInteger(ID_PRE_INSTALL_VERSION) == 1;
    }

    public static String getCouponCode() {
        return ResourceUtil.getString(R.string.common_activity_code);
    }

    public interface RegionEditionChangeListener {
        void onChanged();
    }

    private static final String CHANNEL_PREFIX = "META-INF/channel";
    private static final String CHANNEL_SPLITTER = "_";
    private static final String CHANNEL_RC = "rc";
    private static final String CHANNEL_GOOGLE_PLAY = "google_play";
    private static final String CHANNEL_DEFAULT_ONLINE = "google_play";
    private static final String CHANNEL_DEFAULT = "rc";
    private static final String CHANNEL_HUA_WEI = "huawei";
    private static final String CHANNEL_XIAO_MI = "xiaomi";
    private static String channel;

    /**
     * Snapshot of region, location and edition taken at construction; license and the other fields
     * are not tracked.
     */
    public static class VolatileSet {

        private String region;
        private String location;
        private String edition;

        public VolatileSet() {
            region = Volatiles.region;
            location = Volatiles.location;
            edition = Volatiles.edition;
        }

        /**
         * Compares with TextUtils.equals, so two nulls count as equal. It returns true and adopts
         * the new values when any one of the three differs; for example, a location change from
         * SGP to HKG returns true once, then false on the next call if nothing else changed.
         */
        public boolean reset() {
            String newRegion = Volatiles.region;
            String newLocation = Volatiles.location;
            String newEdition = Volatiles.edition;
            if (TextUtils.equals(region, newRegion)
                    && TextUtils.equals(location, newLocation)
                    && TextUtils.equals(edition, newEdition)) {
                return false;
            }
            region = newRegion;
            location = newLocation;
            edition = newEdition;
            return true;
        }
    }
}
