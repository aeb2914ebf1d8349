/*
 * An edit text that treats taps on its right compound drawable as a click on an icon. It keeps
 * that drawable, or a blank placeholder when none is set, from construction on, so
 * setRightIconVisible can remove and restore it. The view registers itself as both touch listener
 * and text watcher. A caller's touch listener is stored and consulted only for touches outside the
 * icon area.
 */
package base.stock.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import base.stock.R;
import base.stock.tools.ResourceUtil;

public class RightIconEditText extends AppCompatEditText implements View.OnTouchListener, TextWatcher
{
    protected Drawable rightDrawable;

    private View.OnTouchListener onTouchListener;
    private OnRightIconClickListener onRightIconClickListener;

    public RightIconEditText(Context context) {
        super(context);
        init();
    }

    public RightIconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RightIconEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Skipped in layout preview, which leaves rightDrawable null and installs no listeners.
     */
    private void init() {
        if (isInEditMode())
            return;
        rightDrawable = getCompoundDrawables()[2];
        if (rightDrawable == null) {
            rightDrawable = ResourceUtil.getDrawable(R.drawable.ic_blank_48); // use a placeholder
        }
        // Bounds are set here because setCompoundDrawables, unlike its intrinsic-bounds variant,
        // draws the drawable with its existing bounds.
        rightDrawable.setBounds(0, 0, rightDrawable.getIntrinsicWidth(), rightDrawable.getIntrinsicHeight());
        // Calls super because this class's own setOnTouchListener only stores the caller's
        // listener.
        super.setOnTouchListener(this);

        addTextChangedListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (getCompoundDrawables()[2] != null) {
            // The hit area is the strip to the right of width minus right padding minus icon
            // width; for example, width 600, padding 20 and icon 48 give x > 532. Every event
            // there is consumed so the field itself does not act on it, and the click fires once,
            // on ACTION_UP.
            boolean isInnerWidth = (event.getX() > (getWidth() - getPaddingRight() - rightDrawable.getIntrinsicWidth()));
            if (isInnerWidth) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (onRightIconClickListener != null)
                        onRightIconClickListener.OnClick();
                }
                return true;
            }

            return onTouchListener != null && onTouchListener.onTouch(v, event);
        }
        return onTouchListener != null && onTouchListener.onTouch(v, event);
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        onTouchListener = l;
    }

    /**
     * Acts only when the wanted state differs from whether a right drawable is set now, and keeps
     * the other three compound drawables in place.
     */
    public void setRightIconVisible(boolean visible) {
        if (visible != (getCompoundDrawables()[2] != null)) {
            Drawable needDrawable = visible ? rightDrawable : null;
            setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1],
                    needDrawable, getCompoundDrawables()[3]);
        }
    }

    public void setOnRightIconClickListener(OnRightIconClickListener l) {
        onRightIconClickListener = l;
    }

    public interface OnRightIconClickListener {
        void OnClick();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
