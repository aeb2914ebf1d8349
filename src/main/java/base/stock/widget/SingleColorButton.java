/*
 * An image button that keeps one tint colour and applies it again whenever its image is replaced
 * through setImageDrawable, setImageURI or setImageResource. A tint from the SCBTint attribute
 * becomes both the current and the default tint. Setting the tint to transparent falls back to
 * that default, or clears tinting when there is no default.
 */
package base.stock.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.graphics.drawable.DrawableCompat;

import base.stock.R;

public class SingleColorButton extends AppCompatImageButton {

    private int myTint = Color.TRANSPARENT;
    private int mDefaultTint;

    public SingleColorButton(Context context) {
        this(context, null, R.attr.singleColorButtonStyle);
    }

    public SingleColorButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.singleColorButtonStyle);
    }

    /**
     * The tint is read and the background removed only when attrs exist; the SCBTint value may
     * come from the XML or from the singleColorButtonStyle theme style.
     */
    public SingleColorButton(Context context, AttributeSet attrs,  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SingleColorButton, defStyleAttr, 0);
            for (int i = 0; i < ta.getIndexCount(); i++) {
                if (ta.getIndex(i) == R.styleable.SingleColorButton_SCBTint) {
                    mDefaultTint = myTint = ta.getColor(R.styleable.SingleColorButton_SCBTint, Color.TRANSPARENT);
                    setTint(mDefaultTint);
                }
            }
            ta.recycle();
            setBackground(null);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        setTint(myTint);
    }

    /**
     * Leaves the drawable untinted, but myTint is kept, so a later setTint or setImageResource
     * tints it again.
     */
    public void setImageDrawableWithoutTint(Drawable drawable) {
        super.setImageDrawable(drawable);
    }


    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        setTint(myTint);
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        setTint(myTint);
    }

    @ColorInt
    public int getTint() {
        return myTint;
    }

    public void setTint(@ColorInt int color) {
        myTint = color;
        Drawable origin = getDrawable();
        if (origin != null) {
            // Mutates first when the drawable has shared constant state, so tinting this button
            // does not tint other users of the same resource.
            Drawable wrapped = DrawableCompat.wrap(origin.getConstantState() != null ? origin.mutate() : origin);
            // For example, with a default of red, setTint(TRANSPARENT) stores transparent but
            // still draws red; with no default, the tint list is cleared.
            if (myTint != Color.TRANSPARENT) {
                DrawableCompat.setTintList(wrapped, ColorStateList.valueOf(myTint));
            } else if (mDefaultTint != Color.TRANSPARENT) {
                // Fall back to the default tint
                DrawableCompat.setTintList(wrapped, ColorStateList.valueOf(mDefaultTint));
            } else {
                DrawableCompat.setTintList(wrapped, null);
            }
        }
        invalidate();
    }
    public void setTint(ColorStateList color) {
        // Intentionally empty
    }

}
