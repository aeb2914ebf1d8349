/*
 * An edit text whose right icon clears the text, shown only while the field has focus and holds
 * text. Hit-testing the icon and registering the TextWatcher are done in RightIconEditText.
 */
package base.stock.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;

public class RightClearEditText extends RightIconEditText implements TextWatcher
{
    public RightClearEditText(Context context) {
        super(context);
        init();
    }

    public RightClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RightClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setRightIconVisible(false);
        setOnRightIconClickListener(() -> setText(""));
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused) {
            setRightIconVisible(!TextUtils.isEmpty(getText()));
        } else {
            setRightIconVisible(false);
        }
    }

    /**
     * Runs because the parent registers this object as a text watcher; clearing the field through
     * the icon empties the text, which then hides the icon.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (hasFocus()) {
            setRightIconVisible(!TextUtils.isEmpty(s));
        }
    }
}
