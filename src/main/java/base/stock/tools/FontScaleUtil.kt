/*
 * Scales the app's density by a user-selected FontScaleType. A base density is fixed once from the
 * screen width, and each type multiplies it by 1 + count × scaleStep. The chosen type comes from
 * preferences, falling back to the type nearest the system font scale, and each screen can cap it
 * with a maximum type. Scaling is applied by mutating a Resources' DisplayMetrics and
 * Configuration, usually on a new configuration context wrapped in FontScaleContext.
 * createContextForApplication must run first, since it sets defaultDensity and scaleStep.
 */
package base.stock.tools

import android.content.Context
import android.content.res.Resources
import android.util.DisplayMetrics
import android.view.LayoutInflater
import androidx.core.content.res.ResourcesCompat
import base.stock.tools.io.PrefUtil
import kotlin.math.max
import kotlin.math.min

object FontScaleUtil {
    private const val REBASE_UNKNOWN = 0
    private const val REBASE_FAILED = 1
    private const val REBASE_SUCCESS = 2

    const val BFF_SETTING_NAME = "FontSizeSettings"
    const val MIN_SCREEN_WIDTH_DP = 360F // 360dp在dpi为160情况下，最低有效宽度为360px,在dpi为480（XXHDPI)下最低有效宽度为1080px
    /**
     * Computed once, so later changes to the system font size are not picked up.
     */
    private var systemFontScaleType: FontScaleType? = null
    private const val defaultFontScale = 1.0f
    private const val PREF_KEY_FONT_SCALE_TYPE = "font_scale_type"
    private const val PREF_KEY_SCREEN_WIDTH_360_ENABLE = "screen_width_360_enable"
    /**
     * Base density in pixels per dp; 0 means createContextForApplication has not yet computed it,
     * and densities derived from it are then 0.
     */
    private var defaultDensity = 0f
    private var rebaseMethodFetched = REBASE_UNKNOWN
    private var currentFontScaleType: FontScaleType? = null


    @JvmStatic
    fun getNormalDensity(): Float {
        return getDensityByType(FontScaleType.Normal)
    }

    @JvmStatic
    fun getDensityByType(type: FontScaleType): Float {
        return defaultDensity * type.getDensityScale()
    }


    fun getFontScaleType(): FontScaleType {
        return currentFontScaleType ?: loadFontScaleTypeFromPref()
    }


    private fun getSystemFontScale(): FontScaleType {
        val temp = systemFontScaleType
        if (temp != null) { // 缓存住，避免每次读值
            return temp
        }
        // Ratio of the system's scaled density to the base, e.g. 3.15 / 3 = 1.05.
        val systemScale = Resources.getSystem().displayMetrics.scaledDensity / defaultDensity
        L.code("getSystemFontScale systemScale:$systemScale")
        // Picks the nearest type by comparing against midpoints: with scaleStep 0.0625 the
        // cut-offs are 1.03125 and 1.09375, so 1.05 gives Larger.
        val value = when {
            2 * systemScale < FontScaleType.Normal.getDensityScale() + FontScaleType.Larger.getDensityScale() -> FontScaleType.Normal
            2 * systemScale < FontScaleType.Larger.getDensityScale() + FontScaleType.Maximum.getDensityScale() -> FontScaleType.Larger
            else -> FontScaleType.Maximum
        }
        systemFontScaleType = value
        return value
    }

    fun loadFontScaleTypeFromPref(): FontScaleType {
        // While isSupported returns false this yields Normal without caching, so getFontScaleType
        // takes this path on every call.
        if (!isSupported()) {
            return FontScaleType.Normal
        }
        val type = getFontScaleTypeFromPref()
        val value = getFontScaleTypeFromString(type)
        currentFontScaleType = value
        return value
    }

    fun updateActivityFontScale(context: Context, maxScaleType: FontScaleType) {
        // The user's multiplier capped by the caller's maximum, e.g. Maximum capped at Larger
        // gives 1 + scaleStep.
        val fontScale = getFontScaleType().getDensityScale().coerceAtMost(maxScaleType.getDensityScale())
        setFontScale(context.resources, fontScale)
    }

    fun updateApplicationFontScale(application: Context) {
        setApplicationFontScale(application, getFontScaleType().getDensityScale())
    }

    /**
     * Mutates the given resources in place; densityDpi is copied after the metrics update so
     * configuration and metrics agree.
     */
    fun setFontScale(resources: Resources, scale: Float) {
        val configuration = resources.configuration
        val displayMetrics = resources.displayMetrics
        updateDisplayMetrics(displayMetrics, scale)
        configuration.densityDpi = displayMetrics.densityDpi
        configuration.fontScale = defaultFontScale
    }

    /**
     * Sets density to base × scale, e.g. 3 × 1.125 = 3.375 with densityDpi 540 after truncation;
     * scaledDensity equals density, so text ignores the system font size.
     */
    fun updateDisplayMetrics(displayMetrics: DisplayMetrics, scale: Float) {
        displayMetrics.density = defaultDensity * scale
        displayMetrics.densityDpi = (160 * displayMetrics.density).toInt()
        displayMetrics.xdpi = displayMetrics.densityDpi.toFloat()
        displayMetrics.ydpi = displayMetrics.densityDpi.toFloat()
        displayMetrics.scaledDensity = displayMetrics.density * defaultFontScale
    }

    private fun setApplicationFontScale(applicationContext: Context, fontScale: Float) {
        setFontScale(applicationContext.resources, fontScale)
    }

    @JvmStatic
    fun createContextWithMaxScale(context: Context, maxScaleType: FontScaleType): Context {
        if (!isSupported()) {
            return context
        }
        val maxFontScale = getFontScaleType().getDensityScale().coerceAtMost(maxScaleType.getDensityScale())
        // Unwraps an existing FontScaleContext so wrappers don't nest, and returns it unchanged if
        // its scale already matches.
        val originContext = if (context is FontScaleContext) {
            if (context.getFontScale() == maxFontScale) {
                return context
            }
            context.originalContext
        } else {
            context
        }

        // When Volatiles.isOnlineVersion() holds and the context's density already equals the
        // target, no wrapper is created.
        if(Volatiles.isOnlineVersion() && context.resources.displayMetrics.density == defaultDensity * maxFontScale){
            return context
        }
        val baseFontScaleContext =
            FontScaleContext(originContext, doCreateContextWithMaxScale(originContext, maxScaleType), maxFontScale)

        //hook theme
        baseFontScaleContext.theme.setTo(originContext.theme)
        // The copied theme is rebased so its attributes resolve against the scaled resources.
        ResourcesCompat.ThemeCompat.rebase(baseFontScaleContext.theme)

        return baseFontScaleContext
    }

    @JvmStatic
    fun createLayoutInflaterWithMaxScale(
        layoutInflater: LayoutInflater,
        maxScaleType: FontScaleType
    ): LayoutInflater {
        val originContext = layoutInflater.context
        val maxScaleContext = createContextWithMaxScale(originContext, maxScaleType)
        // Getting the same context back means no scaling applies, so the inflater is reused rather
        // than cloned.
        if (maxScaleContext == layoutInflater.context) {
            return layoutInflater
        }
        return layoutInflater.cloneInContext(maxScaleContext)
    }

    @JvmStatic
    fun createContextForApplication(context: Context): Context {
        if (defaultDensity == 0f) { // 仅首次计算基准密度
            // The base density makes the screen width span 360dp, e.g. 1080px gives 3; unless the
            // preference is set, a smaller system density is kept instead.
            val dpi = context.resources.displayMetrics.widthPixels.toFloat()
            val targetDp = dpi / MIN_SCREEN_WIDTH_DP
            defaultDensity = if (isScreenWidth360Enable()) { // 不管任何宽度，按照360dp为基准
                targetDp
            } else {
                context.resources.displayMetrics.density.coerceAtMost(targetDp)
            }
            val WIDTH_R = 1.4F
            val NORMAL_WIDTH_R = 320F
            val SCALE_STEP_MAX_COUNT = 2
            // Example: 1080px at base 3 is 360dp, and 360 / 320 = 1.125 gives a step of 0.0625;
            // from 448dp on the ratio caps at 1.4, giving 0.2.
            val widthDp = context.resources.displayMetrics.widthPixels / defaultDensity
            // 屏幕越宽步长越大，宽度比最多取1.4，步长不小于0
            scaleStep = max((min(widthDp / NORMAL_WIDTH_R, WIDTH_R) - 1) / SCALE_STEP_MAX_COUNT, 0f)
        }
        // Caps at Maximum, so the stored choice applies in full.
        return doCreateContextWithMaxScale(context, FontScaleType.Maximum)
    }

    private fun doCreateContextWithMaxScale(context: Context, maxScaleType: FontScaleType): Context {
        val maxFontScale = getFontScaleType().getDensityScale().coerceAtMost(maxScaleType.getDensityScale())
        val configuration = context.resources.configuration

        // A new context built from the current configuration; its resources then receive the
        // scaled metrics.
        val overrideContext = context.createConfigurationContext(configuration)
        val resources = overrideContext.resources
        setFontScale(resources, maxFontScale)
        return overrideContext
    }

    /**
     * Exact, case-sensitive name match; an empty or unknown name falls back to the system-derived
     * type.
     */
    private fun getFontScaleTypeFromString(typeName: String): FontScaleType {
        var result: FontScaleType? = null
        for (type in FontScaleType.values()) {
            if (type.name == typeName) {
                result = type
                break
            }
        }
        return if (result == null) getSystemFontScale() else result
    }

    /**
     * Names that don't exactly match a FontScaleType are ignored, and currentFontScaleType is left
     * as it was.
     */
    fun setFontScaleTypeToPref(type: String) {
        var result: FontScaleType? = null
        for (fontScaleType in FontScaleType.values()) {
            if (fontScaleType.name == type) {
                result = fontScaleType
                break
            }
        }
        if (result != null) {
            PrefUtil.putString(PrefUtil.genKey("setting__", PREF_KEY_FONT_SCALE_TYPE), type)
        }
    }

    fun getFontScaleTypeFromPref(): String {
        return PrefUtil.getString(PrefUtil.genKey("setting__", PREF_KEY_FONT_SCALE_TYPE), "")
    }

    /**
     * True only if Resources.Theme declares a rebase method that reflection can make accessible;
     * any Throwable yields false.
     */
    private fun checkRebaseMethod(): Boolean {
        return try {
            Resources.Theme::class.java.getDeclaredMethod("rebase")
                .isAccessible = true
            true
        } catch (ex: Throwable) {
            false
        }
    }

    fun setScreenWidth360Enable(enable: Boolean) {
        PrefUtil.putBoolean(PrefUtil.genKey("setting__", PREF_KEY_SCREEN_WIDTH_360_ENABLE), enable)
    }

    fun isScreenWidth360Enable(): Boolean {
        return PrefUtil.getBoolean(PrefUtil.genKey("setting__", PREF_KEY_SCREEN_WIDTH_360_ENABLE), false)
    }

    /**
     * Returns false, so loadFontScaleTypeFromPref yields Normal and createContextWithMaxScale
     * returns its input.
     */
    fun isSupported(): Boolean {
        return false
    }
}

/**
 * Step between adjacent FontScaleType multipliers, kept at 0 or above; written by
 * createContextForApplication and read by FontScaleType.getDensityScale.
 */
internal var scaleStep = 0f
