/*
 * A settings-style row: it inflates a fixed layout holding a title, subtitle, checkbox, right
 * text, left and right icons and two dots, hides every one of them, then reveals only those that
 * XML attributes or later setter calls give content. Text and icon setters, and the image getters,
 * make their view visible as a side effect, so visibility follows what has been filled. Clicks are
 * wrapped so that a shown checkbox toggles before any caller listener runs. Child view state is
 * kept out of save and restore so that rows sharing child ids do not overwrite one another.
 */
package base.stock.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.core.view.GravityCompat;
import androidx.core.widget.ImageViewCompat;

import base.stock.R;
import base.stock.tools.ResourceUtil;
import base.stock.tools.view.TextViewUtil;
import base.stock.tools.view.ViewUtil;

public class PrefItemView extends FrameLayout
{
    /**
     * Fallback colour for the title and right text when XML gives neither a colour state list nor
     * a plain colour.
     */
    private static final int DEF_TEXT_COLOR = Color.WHITE;

    /**
     * Child views from the inflated layout; they are set once in the constructor and never
     * reassigned.
     */
    private TextView textTitle, textSubtitle;
    private CheckBox checkBox;
    private SingleColorButton imageLeft;

    private ImageView imageRight, imageDot, imageTitleDot;

    private AppCompatCheckedTextView textRight;


    public PrefItemView(Context context) {
        this(context, null);
    }

    public PrefItemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // Inflates into this view itself (attachToRoot true), so the layout's top-level views
        // become direct children of this FrameLayout.
        LayoutInflater.from(context).inflate(R.layout.pref_item_view, PrefItemView.this, true);
        setClickable(true);
        textTitle = findViewById(R.id.text_pref_title);
        textSubtitle = findViewById(R.id.text_pref_subtitle);
        checkBox = findViewById(R.id.checkbox_pref_checkable);
        textRight = findViewById(R.id.text_pref_right_text);
        imageLeft = findViewById(R.id.image_pref_left_image);
        imageRight = findViewById(R.id.image_pref_right_image);
        imageDot = findViewById(R.id.image_pref_right_dot);
        imageTitleDot = findViewById(R.id.image_title_dot);

        // Every part starts hidden, and each attribute block below turns on only the part it
        // fills, so a row with only a title shows nothing else.
        textTitle.setVisibility(GONE);
        textSubtitle.setVisibility(GONE);
        checkBox.setVisibility(GONE);
        textRight.setVisibility(GONE);
        imageLeft.setVisibility(GONE);
        imageRight.setVisibility(GONE);
        imageDot.setVisibility(GONE);
        imageTitleDot.setVisibility(GONE);

        // Installs the click wrapper even with no listener, so tapping the row toggles a shown
        // checkbox from the start.
        setOnClickListener(null);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PrefItemView, 0, 0);

        String title = ta.getString(R.styleable.PrefItemView_titleText);

        if (title != null) {
            textTitle.setVisibility(VISIBLE);
            textTitle.setText(title);
        }

        if (ta.getBoolean(R.styleable.PrefItemView_boldTitleText, false)) {
            TextViewUtil.setTextMedium(textTitle, true);
        }

        // A state list is tried first so per-state colours work; if none is set, getColor falls
        // back to white from DEF_TEXT_COLOR.
        ColorStateList leftTextColor;
        leftTextColor = ta.getColorStateList(R.styleable.PrefItemView_leftTextColor);

        if (leftTextColor != null)
            textTitle.setTextColor(leftTextColor);
        else
            textTitle.setTextColor(ta.getColor(R.styleable.PrefItemView_leftTextColor, DEF_TEXT_COLOR));

        // Sizes are read in pixels and applied in pixel units; 0 means the attribute is absent,
        // and the layout's own size is kept.
        int titleTextSize, subTitleSize;
        titleTextSize = ta.getDimensionPixelSize(R.styleable.PrefItemView_titleTextSize, 0);
        if (titleTextSize != 0)
            textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);

        subTitleSize = ta.getDimensionPixelSize(R.styleable.PrefItemView_subtitleTextSize, 0);
        if (subTitleSize != 0)
            textSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, subTitleSize);

        String subtitle = ta.getString(R.styleable.PrefItemView_subtitleText);
        if (subtitle != null) {
            textSubtitle.setVisibility(VISIBLE);
            textSubtitle.setText(subtitle);
        }

        // Checkable only reveals the checkbox; its checked state still comes from setChecked or
        // from clicks.
        boolean checkable = ta.getBoolean(R.styleable.PrefItemView_checkable, false);
        if (checkable)
            setCheckboxVisible();

        Drawable checkboxBg = ta.getDrawable(R.styleable.PrefItemView_checkboxBg);
        if (checkboxBg != null)
            checkBox.setButtonDrawable(checkboxBg);

        String rightText = ta.getString(R.styleable.PrefItemView_rightText);
        if (rightText != null) {
            textRight.setVisibility(VISIBLE);
            textRight.setText(rightText);
        }

        ColorStateList rightColor;
        rightColor = ta.getColorStateList(R.styleable.PrefItemView_rightTextColor);
        if (rightColor != null)
            textRight.setTextColor(rightColor);
        else
            textRight.setTextColor(ta.getColor(R.styleable.PrefItemView_rightTextColor, DEF_TEXT_COLOR));

        int rightTextSize = ta.getDimensionPixelSize(R.styleable.PrefItemView_rightTextSize, 0);
        if (rightTextSize != 0)
            textRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);

        // The single-colour image wins when both it and leftImage are set. Its tint defaults to
        // transparent, which SingleColorButton treats as falling back to its own default tint or
        // clearing the tint. leftImage is shown with no tint at all.
        Drawable left = ta.getDrawable(R.styleable.PrefItemView_leftImageSingleColor);
        if (left != null) {
            imageLeft.setVisibility(VISIBLE);
            imageLeft.setImageDrawable(left);
            imageLeft.setTint(ta.getColor(R.styleable.PrefItemView_leftImageSingleColorTint, Color.TRANSPARENT));
        } else {
            left = ta.getDrawable(R.styleable.PrefItemView_leftImage);
            if (left != null) {
                imageLeft.setVisibility(VISIBLE);
                imageLeft.setImageDrawableWithoutTint(left);
            }
        }

        Drawable right = ta.getDrawable(R.styleable.PrefItemView_rightImage);
        if (right != null) {
            imageRight.setVisibility(VISIBLE);
            imageRight.setImageDrawable(right);
        }

        ColorStateList rightImageTint = ta.getColorStateList(R.styleable.PrefItemView_rightImageTint);
        if (rightImageTint != null) {
            ImageViewCompat.setImageTintList(imageRight, rightImageTint);
        }

        // hasValue is checked so that the layout's own background stays when the attribute is
        // missing, instead of being replaced by a null drawable.
        if (ta.hasValue(R.styleable.PrefItemView_bgRightText))
            textRight.setBackground(ta.getDrawable(R.styleable.PrefItemView_bgRightText));

        if (ta.getBoolean(R.styleable.PrefItemView_boldRightText, false)) {
            TextViewUtil.setTextMedium(textRight, true);
        }

        // Lets the right text wrap to two lines, placed after viw_center and aligned to the end.
        // The cast requires the right text's parent in the layout to be a RelativeLayout.
        if (ta.getBoolean(R.styleable.PrefItemView_limitRightText, false)) {
            textRight.setMaxLines(2);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textRight.getLayoutParams();
            layoutParams.addRule(RelativeLayout.END_OF, R.id.viw_center);
            textRight.setLayoutParams(layoutParams);
            textRight.setGravity(GravityCompat.END);
            textRight.setTextAlignment(TEXT_ALIGNMENT_VIEW_END);
        }

        // Recycled only after every attribute has been read; the TypedArray must not be used after
        // this.
        ta.recycle();
    }

    public TextView getTextTitle() {
        return textTitle;
    }

    public TextView getTextSubtitle() {
        return textSubtitle;
    }

    /**
     * Unlike setSubtitle, the title is made visible even for null or empty text.
     */
    public void setTitle(CharSequence title) {
        textTitle.setText(title);
        textTitle.setVisibility(VISIBLE);
    }

    public void setTitle(@StringRes int titleId) {
        textTitle.setText(titleId);
        textTitle.setVisibility(VISIBLE);
    }

    public void setSubtitle(CharSequence subtitle) {
        textSubtitle.setText(subtitle);
        if (TextUtils.isEmpty(subtitle)) {
            textSubtitle.setVisibility(GONE);
        } else {
            textSubtitle.setVisibility(VISIBLE);
        }
    }

    /**
     * Ids of 0 or below count as no subtitle and hide it; the old text stays in the view but is
     * not seen.
     */
    public void setSubtitle(int subtitleId) {
        if (subtitleId <= 0) {
            textSubtitle.setVisibility(GONE);
        } else {
            textSubtitle.setText(subtitleId);
            textSubtitle.setVisibility(VISIBLE);
        }
    }

    public void setRightText(SpannableString rightText) {
        textRight.setText(rightText);
        textRight.setVisibility(VISIBLE);
    }

    public void setRightText(CharSequence rightText) {
        textRight.setText(rightText);
        textRight.setVisibility(VISIBLE);
    }

    public void setRightText(int rightTextId) {
        textRight.setText(rightTextId);
        textRight.setVisibility(VISIBLE);
    }

    /**
     * Returns the same view as getTextTitle.
     */
    public TextView getTextLeft() {
        return textTitle;
    }

    public AppCompatCheckedTextView getTextRight() {
        return textRight;
    }

    /**
     * Fetching the view also makes it visible, so callers that set an image from outside see it
     * shown.
     */
    public ImageView getImageLeft() {
        imageLeft.setVisibility(VISIBLE);
        return imageLeft;
    }

    public void setImageLeft(int iconId) {
        setImageLeft(ResourceUtil.getDrawable(iconId));
    }

    public void setImageLeftWithoutTint(int iconId) {
        setImageLeftWithoutTint(ResourceUtil.getDrawable(iconId));

    }

    /**
     * Skips SingleColorButton's tint, so multi-colour icons keep their own colours; setImageLeft
     * applies the button's current tint instead.
     */
    public void setImageLeftWithoutTint(Drawable d) {
        imageLeft.setVisibility(VISIBLE);
        imageLeft.setImageDrawableWithoutTint(d);
    }

    public void setImageLeft(Drawable d) {
        imageLeft.setVisibility(VISIBLE);
        imageLeft.setImageDrawable(d);
    }

    /**
     * Like getImageLeft, fetching the view makes it visible.
     */
    public ImageView getImageRight() {
        imageRight.setVisibility(VISIBLE);
        return imageRight;
    }

    public void setImageRight(Drawable d) {
        imageRight.setVisibility(VISIBLE);
        imageRight.setImageDrawable(d);
    }

    public void hideImageRight() {
        ViewUtil.setVisibleOrGone(imageRight, false);
    }

    public void setImageRight(int iconId) {
        setImageRight(ResourceUtil.getDrawable(iconId));
    }

    public void setDotVisible(boolean visible) {
        if (visible)
            imageDot.setVisibility(VISIBLE);
        else
            imageDot.setVisibility(GONE);
    }

    public void setTitleDotVisible(boolean visible) {
        if (visible)
            imageTitleDot.setVisibility(VISIBLE);
        else
            imageTitleDot.setVisibility(GONE);
    }

    public ImageView getImageDot() {
        return imageDot;
    }

    /**
     * Every listener is wrapped: a shown checkbox is toggled first, so its OnCheckedChangeListener
     * fires before l.onClick. Passing null still keeps the toggle.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(v -> {
            if (checkBox.isShown()) {
                checkBox.toggle();
            }
            if (l != null) {
                l.onClick(v);
            }
        });
    }

    /**
     * Only the title, subtitle and checkbox follow the enabled state here; the right text and the
     * images keep their own.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        textTitle.setEnabled(enabled);
        textSubtitle.setEnabled(enabled);
        checkBox.setEnabled(enabled);
    }

    /**
     * Attaching a check listener, setting the check or toggling it also reveals the checkbox, so
     * callers need no checkable attribute for that.
     */
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        setCheckboxVisible();
        checkBox.setOnCheckedChangeListener(listener);
    }

    public void setChecked(boolean checked){
        setCheckboxVisible();
        checkBox.setChecked(checked);
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    public void toggle(){
        setCheckboxVisible();
        checkBox.toggle();
    }

    /**
     * isShown also depends on ancestors and attachment, so while the row itself is hidden or
     * detached this sets VISIBLE again, which changes nothing further.
     */
    private void setCheckboxVisible(){
        if (!checkBox.isShown()) {
            checkBox.setVisibility(VISIBLE);
        }
    }

    public void setRightTextColor(int color) {
        textRight.setTextColor(color);
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }

    /**
     * Saves and restores only this view's own state, not its children's. Every PrefItemView reuses
     * the same child ids, so restoring children by id would let rows on one screen overwrite one
     * another's checkbox and text. Callers must reapply the checked state themselves.
     */
    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        dispatchThawSelfOnly(container);
    }
}
