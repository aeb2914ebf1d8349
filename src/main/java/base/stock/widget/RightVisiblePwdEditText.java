/*
 * A password field whose right icon switches between showing and hiding the text. The icon's
 * drawable level records the state, 1 while hidden and 0 while shown, so the drawable is expected
 * to pick its image by level.
 */
package base.stock.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

public class RightVisiblePwdEditText extends RightIconEditText
{
    private static final int LEVEL_VISIBLE = 0;
    private static final int LEVEL_INVISIBLE = 1;

    public RightVisiblePwdEditText(Context context) {
        super(context);
        init();
    }

    public RightVisiblePwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RightVisiblePwdEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs after the parent's init, so rightDrawable is already the XML drawable or the
     * placeholder; it is null only in edit mode.
     */
    private void init() {
        if (rightDrawable != null) {
            rightDrawable.setLevel(LEVEL_INVISIBLE);
        }
        setOnRightIconClickListener(new OnRightIconClickListener() {
            @Override
            public void OnClick() {
                togglePasswordVisibleState();
            }
        });
    }

    private void togglePasswordVisibleState() {
        if (rightDrawable.getLevel() == LEVEL_INVISIBLE) {
            // make visible
            setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            rightDrawable.setLevel(LEVEL_VISIBLE);
        } else {
            // make invisible
            setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            rightDrawable.setLevel(LEVEL_INVISIBLE);
        }
        // Moves the cursor to the end of the text after the input type is swapped.
        setSelection(length());
    }
}
