/*
 * Static helpers that turn resource ids and theme attributes into strings, dimensions, colors,
 * drawables, animations, bitmaps and fonts. Most overloads without a Context use the static
 * context inherited from Contexts, while the Context overloads resolve against that caller's
 * resources and theme. Theme lookups go through getTypedValue, which resolves an attribute with
 * reference following, and callers then read either its resourceId or its raw data. Many methods
 * treat an id of 0 as absent and return 0, an empty string or null instead of doing a lookup. Two
 * typefaces are loaded once and kept in static fields for reuse.
 */
package base.stock.tools;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.util.Xml;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import base.stock.Contexts;
import base.stock.R;
import base.stock.app.LocaleHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ResourceUtil extends Contexts {

    /**
     * Filled by getDefaultFont and getMediumFont on their first call, then returned on every later
     * call whatever context is passed.
     */
    private static Typeface typefaceDefault;
    private static Typeface typefaceMedium;

    /**
     * Compares the inherited context's locale string with LanguageUtil.getAppLanguage() and calls
     * LocaleHelper.fixContextConfig on that context when they differ; the Resources returned is
     * the object fetched before that call. getInteger, getString, getStringArray and getBitmap all
     * go through here.
     */
    public static Resources getResources() {
        Resources resources = context.getResources();
        if (!resources.getConfiguration().locale.toString().equals(LanguageUtil.getAppLanguage())) {
            LocaleHelper.fixContextConfig(context);
        }
        return resources;
    }

    public static int getInteger(int id) {
        return getResources().getInteger(id);
    }

    /**
     * Reads the limit from an integer resource and, only when the UTF-16 length of name exceeds
     * it, replaces name with StringUtil.getSubStringUtf16(name, limit) plus a single period. It
     * reads the integer straight from context resources, without the locale check in getResources.
     */
    public static String cutForShort(String name, int id) {
        int maxLength = context.getResources().getInteger(id);
        if (StringUtil.getLengthUtf16(name) > maxLength) {
            name = StringUtil.getSubStringUtf16(name, maxLength) + ".";
        }
        return name;
    }

    /**
     * Same rule as cutForShort, but three periods are appended; a name at or under the limit comes
     * back unchanged.
     */
    public static String cutComplexForShort(String name, int id) {
        int maxLength = context.getResources().getInteger(id);
        if (StringUtil.getLengthUtf16(name) > maxLength) {
            name = StringUtil.getSubStringUtf16(name, maxLength) + "...";
        }
        return name;
    }

    /**
     * An id of 0 returns 0 instead of raising a not-found error; otherwise the framework rounds
     * the dimension to whole pixels.
     */
    public static int getDimensionPixelSize(Context context, int id) {
        if (id == 0)
            return 0;
        return context.getResources().getDimensionPixelSize(id);
    }

    /**
     * Converts the raw value with a fresh DisplayMetrics that FontScaleUtil fills for
     * FontScaleType.Normal, not with the context's own metrics. Values that are not dimensions
     * give 0, as does id 0, and the int cast drops the fractional pixel.
     */
    public static int getDimensionPixelNormal(Context context, int id) {
        if (id == 0)
            return 0;

        TypedValue typedValue = new TypedValue();
        context.getResources().getValue(id, typedValue, true);
        if (typedValue.type == TypedValue.TYPE_DIMENSION) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            FontScaleUtil.INSTANCE.updateDisplayMetrics(displayMetrics, FontScaleType.Normal.getDensityScale());
            return (int) TypedValue.complexToDimension(typedValue.data, displayMetrics);
        }

        return 0;
    }

    /**
     * Resolves the attribute in the current theme, uses the resolved data as a style resource, and
     * reads the same attribute from that style as a pixel size. It returns -1 when the style does
     * not define it, and the TypedArray is recycled before returning.
     */
    public static float getDimensionFromTheme(Context context, int id) {
        int[] attrs_ = new int[]{id};
        TypedValue themeId = getTypedValue(context, id);
        TypedArray a = context.obtainStyledAttributes(themeId.data, attrs_);
        int dimensionPixelSize = a.getDimensionPixelSize(0, -1);
        a.recycle();
        return dimensionPixelSize;
    }

    public static int getDimensionPixelSize(int id) {
        return getDimensionPixelSize(context, id);
    }

    /**
     * Unlike getDimensionPixelSize, this keeps the fractional pixel value; id 0 still gives 0.
     */
    public static float getDimension(Context context, int id) {
        if (id == 0)
            return 0;
        return context.getResources().getDimension(id);
    }

    public static float getDimension(int id) {
        return getDimension(context, id);
    }

    /**
     * Id 0 and any exception during lookup both give an empty string, so callers never get null or
     * a thrown not-found error.
     */
    public static String getString(int id) {
        if (id == 0) {
            return "";
        }
        try {
            return getResources().getString(id);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The localized template is formatted with the default format locale of String.format, not
     * with the requested language.
     */
    public static String getStringByLanguage(String language, int id, Object... args) {
        String format = getStringByLanguage(language, id);
        return String.format(format, args);
    }

    /**
     * Expects a language_COUNTRY tag such as "en_US". An empty tag, or one that does not split
     * into exactly two parts, falls back to getString in the app's current language. Otherwise the
     * string comes from resources built for that locale, and a missing id throws here instead of
     * returning empty.
     */
    public static String getStringByLanguage(String language, int id) {
        if (id == 0) {
            return "";
        }

        if (TextUtils.isEmpty(language)) {
            return getString(id);
        }

        String[] split = language.split("_");
        if (split.length != 2) {
            return getString(id);
        }

        Context baseContext = context.getApplicationContext();
        PackageManager pm = baseContext.getPackageManager();
        String packageName = context.getPackageName();
        Locale setLocale = new Locale(split[0], split[1]);
        Resources resources = getLocalizedResources(context, setLocale);

        return resources.getString(id);
    }

    /**
     * The configuration is copied before the locale is set, so the context's own configuration
     * object is not changed. The new configuration context gives resources that resolve against
     * desiredLocale.
     */
    static Resources getLocalizedResources(Context context, Locale desiredLocale) {
        Configuration conf = context.getResources().getConfiguration();
        conf = new Configuration(conf);
        conf.setLocale(desiredLocale);
        Context localizedContext = context.createConfigurationContext(conf);
        return localizedContext.getResources();
    }

    /**
     * An unresolved id yields an empty template, so the formatted result is empty too.
     */
    public static String getString(int id, Object... args) {
        String format = getString(id);
        return String.format(format, args);
    }

    /**
     * Resolves the template and each id in ids, then fills the template with those strings in
     * order. With ids null or empty, the template is returned without formatting, so escaped
     * percent signs stay as written. For example, a template "%1$s / %2$s" with ids resolving to A
     * and B gives "A / B".
     */
    public static String getReplaceString(int id, int... ids) {
        String textStr = getString(id);
        if (null == ids || 0 >= ids.length) {
            return textStr;
        }

        String[] list = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            list[i] = getString(ids[i]);
        }

        return String.format(textStr, list);

    }

    /**
     * Copies the array into a new ArrayList, so the list can be resized, unlike the fixed-size
     * Arrays.asList view.
     */
    public static List<String> getStringList(int id) {
        String[] arr = getStringArray(id);
        return new ArrayList<>(Arrays.asList(arr));
    }

    public static String[] getStringArray(int id) {
        return getResources().getStringArray(id);
    }

    /**
     * Masks away the alpha byte and prints six upper-case hex digits, so 0x80FF0000 becomes
     * "#FF0000".
     */
    public static String getHexColor(int color) {
        return String.format("#%06X", 0xFFFFFF & color);
    }

    public static int getColor(int id) {
        return getColor(context, id);
    }

    public static int getColorWithAlpha(int id, float alpha) {
        return getColorWithAlpha(context, id, alpha);
    }

    /**
     * Scales the color's existing alpha instead of replacing it. An opaque color (alpha 255) with
     * 0.5 gives round(127.5) = 128, and a color already at alpha 128 with 0.5 gives 64. A null
     * context falls back to the static Contexts.context.
     */
    public static int getColorWithAlpha(Context context, int id, float alpha) {
        if (context == null) {
            context = Contexts.context;
        }
        int color = getColor(context, id);
        int alphaColor = Math.round(Color.alpha(color) * alpha);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alphaColor, red, green, blue);
    }

    public static int getColor(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }

    public static ColorStateList getColorStateList(Context context, int id) {
        return ContextCompat.getColorStateList(context, id);
    }

    /**
     * Wrapping lets DrawableCompat apply the tint list on older platforms. mutate gives this
     * drawable its own state, so the tint does not spread to other drawables loaded from the same
     * resource. A drawableRes of 0 returns null.
     */
    public static Drawable getTintedDrawable(Context ctx, int drawableRes, int colorRes) {
        ColorStateList colorState = getColorStateList(ctx, colorRes);
        Drawable drawable = getDrawable(ctx, drawableRes);

        if (null != drawable) {
            drawable = DrawableCompat.wrap(drawable);
            DrawableCompat.setTintList(drawable.mutate(), colorState);
        }

        return drawable;
    }

    /**
     * Like getTintedDrawable, but tints with one color resolved from a theme attribute, so the
     * tint does not change with the drawable's state.
     */
    public static Drawable getTintedDrawableFromTheme(Context ctx, int drawableRes, int tintAttr) {
        Drawable drawable = getDrawable(ctx, drawableRes);

        if (null != drawable) {
            int tintColor = getColorFromTheme(ctx, tintAttr);
            drawable = DrawableCompat.wrap(drawable);
            DrawableCompat.setTint(drawable.mutate(), tintColor);
        }

        return drawable;
    }

    public static Drawable getDrawable(int id) {
        return getDrawable(context, id);
    }

    public static Drawable getDrawable(Context context, int id) {
        if (id == 0) {
            return null;
        }

        return ContextCompat.getDrawable(context, id);
    }

    /**
     * A resourceId of 0 means the attribute held an inline color, which is read from data.
     * Otherwise the color resource is loaded through the static context, not through a context
     * tied to theme.
     */
    public static int getColorFromTheme(Resources.Theme theme, int id) {
        TypedValue tv = new TypedValue();
        theme.resolveAttribute(id, tv, true);
        if (tv.resourceId == 0) {
            return tv.data;
        } else {
            return getColor(tv.resourceId);
        }
    }

    /**
     * Same choice as the Theme overload, but the color resource is loaded with the passed context.
     */
    public static int getColorFromTheme(Context context, int id) {
        TypedValue tv = getTypedValue(context, id);
        if (tv.resourceId == 0) {
            return tv.data;
        } else {
            return getColor(context, tv.resourceId);
        }
    }

    /**
     * Returns 0 when the attribute is unset or holds an inline value rather than a resource
     * reference.
     */
    public static int getResourceIdFromTheme(Context context, int id) {
        TypedValue tv = getTypedValue(context, id);
        return tv.resourceId;
    }

    public static int getResourceIdFromTheme(Resources.Theme theme, int id) {
        TypedValue tv = new TypedValue();
        theme.resolveAttribute(id, tv, true);
        return tv.resourceId;
    }

    /**
     * An attribute without a resource gives resourceId 0, which getDrawable turns into null.
     */
    public static Drawable getDrawableFromTheme(Context context, int id) {
        TypedValue tv = getTypedValue(context, id);
        return getDrawable(context, tv.resourceId);
    }

    /**
     * A null view returns null without changing anything; a null drawable from the attribute
     * clears the background.
     */
    public static Drawable setBackGroundDrawableFromAttr(View view, int id) {
        if (view == null) {
            return null;
        }
        Drawable drawable = getDrawableFromAttr(view, id);
        view.setBackground(drawable);
        return drawable;
    }

    public static Drawable getDrawableFromAttr(View view, int id) {
        TypedValue tv = getTypedValue(view.getContext(), id);
        return getDrawable(view.getContext(), tv.resourceId);
    }

    public static int getColorRes(Context context, int id) {
        TypedValue tv = getTypedValue(context, id);
        return tv.resourceId;
    }

    public static ColorStateList getColorStateListFromAttr(Context context, int id) {
        return ContextCompat.getColorStateList(context, getColorRes(context, id));
    }

    /**
     * Resolves with reference following, so an attribute that points at another attribute or
     * resource ends at the final value. An unresolved attribute leaves the TypedValue at its
     * defaults, with resourceId 0.
     */
    public static TypedValue getTypedValue(Context context, int id) {
        TypedValue tv = new TypedValue();
        context.getTheme().resolveAttribute(id, tv, true);
        return tv;
    }

    public static int getDrawableResId(Context context, int id) {
        TypedValue tv = getTypedValue(context, id);
        return tv.resourceId;
    }

    /**
     * Looks up a drawable by resource name in the app's package. An empty name gives -1 and an
     * unknown name gives 0 from getIdentifier, so callers must treat both as not found.
     */
    public static int getDrawableResId(Context context, String id) {
        if(!TextUtils.isEmpty(id)){
            return context.getResources().getIdentifier(id, "drawable", context.getPackageName());
        }
        return -1;
    }

    /**
     * Reads the attribute from the context's theme through a TypedArray. It returns 0 when attrId
     * is 0 or the attribute holds no resource reference, and it recycles the array after the
     * single read.
     */
    public static int getResIdByAttr(Context context, int attrId) {
        if (attrId == 0) {
            return 0;
        }

        int resId = 0;
        TypedArray typedArray = context.obtainStyledAttributes(new int[]{attrId});
        resId = typedArray.getResourceId(0, resId);
        typedArray.recycle();

        return resId;
    }

    /**
     * Gives null for attrId 0, and also when the resolved value carries no string, such as a color
     * or dimension attribute.
     */
    public static String  getStringByAttr(Context context, int attrId){
        if (attrId == 0){
            return null;
        }

        TypedValue typedValue = getTypedValue(context, attrId);
        return  typedValue.string != null ? typedValue.string.toString() : null;
    }

    /**
     * Starts the recursive walk with no parent set, using attributes read from the same parser.
     */
    private static Animation createAnimationFromXml(Context c, XmlPullParser parser)
            throws XmlPullParserException, IOException {
        return createAnimationFromXml(c, parser, null, Xml.asAttributeSet(parser));
    }

    /**
     * Parser and IO errors are rethrown as Resources.NotFoundException naming the id in hex, with
     * the original error as cause. The parser is closed in every case, including after the
     * RuntimeException for an unknown tag.
     */
    public static Animation getAnimation(Context context, int id) {
        XmlResourceParser parser = null;
        try {
            parser = context.getResources().getAnimation(id);
            return createAnimationFromXml(context, parser);
        } catch (XmlPullParserException | IOException ex) {
            Resources.NotFoundException rnf =
                    new Resources.NotFoundException("Can't load animation resource ID #0x" +
                            Integer.toHexString(id));
            rnf.initCause(ex);
            throw rnf;
        }
        finally {
            if (parser != null) parser.close();
        }
    }

    /**
     * Each start tag builds the matching Animation from the parser's current attributes. A set tag
     * recurses with that set as parent, so the nested call consumes its children and adds each one
     * to it. This call returns the last animation built at its own level, or null if there is
     * none.
     */
    private static Animation createAnimationFromXml(Context c, XmlPullParser parser,
                                                    AnimationSet parent, AttributeSet attrs) throws XmlPullParserException, IOException {
        Animation animation = null;
        int depth = parser.getDepth();
        while (true) {
            int type = parser.next();
            // Keeps reading until the end tag of this level or the end of the document; end tags
            // at a deeper level belong to nested elements and are passed over.
            if ((type != XmlPullParser.END_TAG || parser.getDepth() > depth) && type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        switch (name) {
                            case "set": animation = new AnimationSet(c, attrs); createAnimationFromXml(c, parser, (AnimationSet) animation, attrs); break;
                            case "alpha": animation = new AlphaAnimation(c, attrs); break;
                            case "scale": animation = new ScaleAnimation(c, attrs); break;
                            case "rotate": animation = new RotateAnimation(c, attrs); break;
                            case "translate": animation = new TranslateAnimation(c, attrs); break;
                            // Any other tag name stops parsing with an unchecked exception, which
                            // getAnimation passes on without converting.
                            default: throw new RuntimeException("Unknown animation name: " + parser.getName());
                        }

                        if (parent != null) {
                            parent.addAnimation(animation);
                        }
                }
            } else {
                break;
            }
        }
        return animation;
    }

    public static Bitmap getBitmap(int id) {
        final Resources resources = getResources();
        return BitmapFactory.decodeResource(resources, id);
    }

    /**
     * Draws at the intrinsic size, so it needs a positive intrinsic width and height; drawables
     * such as plain colors report -1. Non-opaque drawables use ARGB_8888 to keep alpha, and opaque
     * ones use the smaller RGB_565. setBounds also changes the bounds of the drawable that was
     * passed in.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Loads the regular font on the first call only; later calls return the cached typeface
     * whatever context they pass.
     */
    public static Typeface getDefaultFont(Context context){
        if (typefaceDefault == null){
            typefaceDefault = ResourcesCompat.getFont(context, R.font.roboto_regular);
        }
        return typefaceDefault;
    }

    /**
     * Same caching as getDefaultFont, for the medium weight, kept in typefaceMedium.
     */
    public static Typeface getMediumFont(Context context){
        if (typefaceMedium == null){
            typefaceMedium = ResourcesCompat.getFont(context, R.font.roboto_medium);
        }
        return typefaceMedium;
    }

    /**
     * Compares the theme's currentThemeName string with "Black" exactly; a missing attribute gives
     * null and therefore false.
     */
    public static boolean isBlackTheme(Context context){
        String currentTheme =  getStringByAttr(context,R.attr.currentThemeName);
       return "Black".equals(currentTheme);
    }
}
