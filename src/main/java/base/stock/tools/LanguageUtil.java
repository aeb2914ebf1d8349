/*
 * Resolves and applies the app's display language. A stored preference, cached in memory after its
 * first read, holds either a concrete code such as "zh_TW" or an auto marker. The auto marker
 * resolves to the system locale, which is captured at class load and mapped onto one of the
 * supported zh/en variants. The init methods turn the resolved code into a Locale and push it into
 * the application resources. When an activity is given, they also push it into that activity's
 * resources and AppCompat's per-app locale list. The remaining helpers derive request parameters
 * and language checks from the same resolved code.
 */
package base.stock.tools;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;

import androidx.annotation.StringDef;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.LocaleListCompat;

import base.stock.Contexts;
import base.stock.tools.io.PrefUtil;

import java.util.Locale;

public class LanguageUtil extends Contexts {
    private static final String PREF_KEY_PREFIX = "Language";
    private static final String PREF_KEY_SET_LANGUAGE_TYPE = PREF_KEY_PREFIX + "_app_language_type";

    /**
     * Sentinel stored in the preference to mean "follow the system"; it is never a real locale
     * code.
     */
    private static final String AUTO_LANGUAGE = "auto_auto";
    /**
     * Returned when no preference is saved yet, so a fresh install behaves as auto unless this is
     * changed before the first read.
     */
    public static String defaultLanguage = AUTO_LANGUAGE;

    public static final String TRADITIONAL_SCRIPT = "Hant";

    private static final Locale LOCALE_en_US = new Locale(Locale.ENGLISH.getLanguage(), Locale.US.getCountry()); // default locale
    private static final Locale LOCALE_en_AU = new Locale(Locale.ENGLISH.getLanguage(), new Locale("", "AU").getCountry());
    private static final Locale LOCALE_en_NZ = new Locale(Locale.ENGLISH.getLanguage(), new Locale("", "NZ").getCountry());
    private static final Locale LOCALE_zh_CN = new Locale("zh", "CN");
    private static final Locale LOCALE_zh_HK = new Locale("zh", "HK");
    private static final Locale LOCALE_zh_TW = new Locale("zh", "TW");

    // simplified chinese
    public static final String SIMPLIFIED_CHINESE = "zh_CN";
    public static final String TRADITIONAL_CHINESE = "zh_TW";
    public static final String ENGLISH_US = "en_US";
    public static final String ENGLISH_AU = "en_AU";
    public static final String ENGLISH_NZ = "en_NZ";

    /**
     * Computed once when the class loads, so auto mode does not see later system locale changes;
     * for example, a system locale of zh_SG becomes zh_CN.
     */
    private static final Locale safeSystemLocal = getSafeLocale(Locale.getDefault());
    /**
     * Holds the last value written or read; null means the preference has not been read yet.
     */
    private static String appLanguageCache = null;

    public static String getSystemLanguage() {
        return Locale.getDefault().toString();
    }

    /**
     * is app set language by auto
     * @return true if is auto set language form system
     */
    public static boolean isAutoSetLanguage() {
        return AUTO_LANGUAGE.equals(getAppLanguageTypeFromPref());
    }

    /**
     * init app language from pref saved
     * @see #getAppLanguage()
     */
    public static void initAppLanguage() {
        setLocale(getLocaleByLanguage(getAppLanguage()), null);
    }

    public static void initAppLanguageForActivity(Activity activity) {
        setLocale(getLocaleByLanguage(getAppLanguage()), activity);
    }

    /**
     * get app language, the app language maybe is system language, so use {@link #isAutoSetLanguage()} make sure the language is set by user
     * @return the setting language
     */
    public static String getAppLanguage() {
        // In auto mode this returns the mapped system locale's toString, such as "en_AU";
        // otherwise it returns the stored code exactly as saved.
        String appLanguageType = getAppLanguageTypeFromPref();
        if (AUTO_LANGUAGE.equals(appLanguageType)) {
            return safeSystemLocal.toString();
        }
        return appLanguageType;
    }

    public static String getAppLanguageAsRequestParams() {
        String langCode = getAppLanguage();
        return langCode.equals("zh_HK")? TRADITIONAL_CHINESE : langCode;
    }

    public static String getAppLanguageAsRequestParamsH5() {
        String language = getAppLanguage();
        if (language.equals("zh_HK")) {
            return TRADITIONAL_CHINESE;
        } else  {
            // Only the text before the first underscore is checked. Chinese and Indonesian codes
            // pass through whole (for example "id_ID"), while any other language, such as "en_AU",
            // becomes "en_US".
            String language_result = language.split("_")[0];
            if(Locale.CHINESE.getLanguage().equals(language_result) ||"id".equalsIgnoreCase(language_result)){
                return language;
            }
        }
        return "en_US";
    }

    /**
     * get app setting language's Locale
     * @return the Locale
     * @see #getAppLanguage()
     */
    public static Locale getAppLocale() {
        return getLocaleByLanguage(getAppLanguage());
    }

    /**
     * The tag is ignored when auto is true. Either way the cache is updated with the preference,
     * so the new value is visible at once but is only applied when an init method runs.
     */
    public static void saveAppLanguage(String languageTag, boolean auto) {
        if (auto) {
            setAppLanguageTypeToPref(AUTO_LANGUAGE);
        } else {
            setAppLanguageTypeToPref(languageTag);
        }
    }

    private static void setLocale(Locale locale, Activity activity) {
        final Resources res = context.getResources();
        Configuration config = res.getConfiguration();

        // Both init methods pass getAppLocale() as locale, so on those paths locale and appLocale
        // are equal.
        Locale appLocale = getAppLocale();
        // Skipping the update when the locale already matches avoids an unneeded configuration
        // change.
        if (!config.locale.equals(appLocale)) {
            res.updateConfiguration(getNewConfig(config, locale) , res.getDisplayMetrics());
        }
        if (activity == null) {
            return;
        }
        // set language for activity as well
        Resources activityResources = activity.getResources();
        Configuration activityConfig = activityResources.getConfiguration();
        if (!activityConfig.locale.equals(appLocale)) {
            // getNewConfig mutates and returns the activity's own configuration object; the
            // display metrics come from the application resources.
            activityResources.updateConfiguration(getNewConfig(activityConfig, appLocale) , res.getDisplayMetrics());
        }

        // apply the language as the app's locale setting
        String languageTag = locale.toLanguageTag();
        // This is only reached when an activity is given, so initAppLanguage never touches
        // AppCompat's locale list.
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(languageTag));
    }

    public static boolean isSimplifiedChinese(String language) {
        return SIMPLIFIED_CHINESE.equals(language);
    }

    public static boolean isTraditionalChinese(String language) {
        return TRADITIONAL_CHINESE.equals(language);
    }

    public static Locale getLocaleByLanguage(String language) {
        // Turns an underscore code into a BCP 47 tag, for example "zh_TW" becomes "zh-TW" and then
        // the zh_TW Locale.
        return Locale.forLanguageTag(language.replace("_", "-"));
    }

    /**
     * zh with HK or TW gives zh_TW, and any other zh gives zh_CN. en with NZ or SG gives en_NZ, AU
     * gives en_AU, and any other en or any other language gives en_US, so fr_FR becomes en_US.
     */
    private static Locale getSafeLocale(Locale origin) {
        String language = origin.getLanguage();
        String country = origin.getCountry();
        //Legal zh locale: zh_CN,zh_HK,zh_TW
        //Other zh locales fall back to zh_CN
        if (Locale.CHINESE.getLanguage().equals(language)) {
            if ("CN".equals(country)) {
                return LOCALE_zh_CN;
            }
            if ("HK".equals(country) ||"TW".equals(country)) {
                return LOCALE_zh_TW;
            }
            return LOCALE_zh_CN;

            //Legal en locale: en_US,en_AU,en_NZ
            //Other en locales fall back to en_US
        }
        else if (Locale.ENGLISH.getLanguage().equals(language)) {
            if ("NZ".equals(country) || "SG".equals(country)) {
                return LOCALE_en_NZ;
            }
            if ("AU".equals(country)) {
                return LOCALE_en_AU;
            }
            // fall back to default locale
            return LOCALE_en_US;
        }
        return LOCALE_en_US;
    }

    public static boolean isSameLocal(Locale a, Locale b) {
        // Returns false if either side is null; variant and script are not compared.
        return a != null && b != null && a.getCountry().equals(b.getCountry()) && a.getLanguage().equals(b.getLanguage());
    }

    public static boolean isNonChinese() {
        // Uses a prefix test on the resolved code, so zh_CN and zh_TW both count as Chinese.
        return !getAppLanguage().startsWith(Locale.CHINESE.getLanguage());
    }

    public static boolean isEnglish() {
        return getAppLanguage().startsWith(Locale.ENGLISH.getLanguage());
    }

    public static boolean isAppInTraditionalChinese() {
        return TRADITIONAL_CHINESE.equals(getAppLanguage());
    }

    public static boolean isAppInSimplifiedChinese() {
        return SIMPLIFIED_CHINESE.equals(getAppLanguage());
    }

    public static Configuration getNewConfig(Configuration config, Locale locale) {
        config.setLocales(new LocaleList(locale));
        return config;
    }

    private static void setAppLanguageTypeToPref(String appLanguageType) {
        appLanguageCache = appLanguageType;
        PrefUtil.putString(PREF_KEY_SET_LANGUAGE_TYPE, appLanguageType);
    }

    private static String getAppLanguageTypeFromPref() {
        // Reads the preference only while the cache is null; after that, calls return the cached
        // string.
        return appLanguageCache != null? appLanguageCache : (appLanguageCache = PrefUtil.getString(PREF_KEY_SET_LANGUAGE_TYPE, defaultLanguage));
    }

    /**
     * Lint annotation that restricts annotated String values to the five listed codes.
     */
    @StringDef({SIMPLIFIED_CHINESE, TRADITIONAL_CHINESE, ENGLISH_US, ENGLISH_AU, ENGLISH_NZ})
    public @interface LanguageType {

    }
}
