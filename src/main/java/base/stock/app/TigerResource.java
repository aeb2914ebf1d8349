/*
 * Replaces the Resources held somewhere in a context chain with a subclass whose obtainAttributes
 * resolves attributes through a context's theme. resolveContext walks the ContextWrapper chain:
 * the first appcompat ContextThemeWrapper whose stored resources are the same object as its
 * getResources() gets the replacement; if none matches, the innermost base context is patched when
 * its class is ContextImpl or a subclass. If any of the three static reflection handles is null,
 * nothing is changed.
 */
package base.stock.app;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class TigerResource extends Resources {
    /**
     * Reflection handles: the class the innermost context must match, its resources field, and the
     * appcompat wrapper's resources field.
     */
    private static Class ClassContextImpl;
    private static Field FieldContextImplResource;
    private static Field FieldContextThemeWrapperResource;

    public static void resolveContext(ContextWrapper context) {
        if (FieldContextImplResource == null || ClassContextImpl == null || FieldContextThemeWrapperResource == null) {
            return;
        }

        Context tested = context;
        while (tested instanceof ContextWrapper) {
            if (tested instanceof ContextThemeWrapper) {
                try {
                    Object resources = FieldContextThemeWrapperResource.get(tested);
                    // Identity comparison; when the field holds another object the wrapper is
                    // skipped and the walk continues.
                    if (resources == tested.getResources()) {
                        // Wraps with the context originally passed in, so its theme is used; the
                        // walk stops at the first replacement.
                        FieldContextThemeWrapperResource.set(tested, new TigerResource(context, tested.getResources()));
                        return;
                    }
                } catch (IllegalAccessException e) {
                    // A reflection failure is printed and aborts the call.
                    e.printStackTrace();
                    return;
                }
            }
            tested = ((ContextWrapper) tested).getBaseContext();
        }

        if (ClassContextImpl.isAssignableFrom(tested.getClass())) {
            Resources origin = tested.getResources();
            try {
                FieldContextImplResource.set(tested, new TigerResource(context, origin));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                return;
            }
        }
    }

    /**
     * Weak, so these Resources do not keep the context alive; once it is collected the plain
     * behaviour returns.
     */
    private WeakReference<Context> context;

    private TigerResource(Context context, Resources origin) {
        // Built over the original's assets, display metrics and configuration.
        super(origin.getAssets(), origin.getDisplayMetrics(), origin.getConfiguration());
        this.context = new WeakReference<>(context);
    }

    @Override
    public TypedArray obtainAttributes(AttributeSet set, int[] attrs) {
        Context context = this.context.get();
        // Styled lookup with default style attribute and resource 0 lets theme references in the
        // set resolve; falls back when the context or its theme is gone.
        if (context != null && context.getTheme() != null) {
            return context.getTheme().obtainStyledAttributes(set, attrs, 0, 0);
        }
        return super.obtainAttributes(set, attrs);
    }
}
