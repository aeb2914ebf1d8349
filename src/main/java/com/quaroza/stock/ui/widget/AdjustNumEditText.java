/*
 * Builds a composite numeric input: an EditText flanked by reduce and increase buttons, with an
 * optional label, prefix, suffix, focus frame, error frame and animated error message. The
 * constructor reads styled attributes, and init inflates one of two layouts and wires the text
 * watchers, focus callback and button listeners. A button click reads the current value, or a
 * fetched start value when the field is empty, snaps it to the step grid with BigDecimal, bounds
 * it by min or max, and writes it back through setNum. All behaviour settings live in an
 * AdjustNumEditorOptions. The primary instance is kept in the view tag, so setters keep editing it
 * while the shared PercentOptions is active. Work that needs a measured width, such as hint
 * shrinking, is posted to run after layout.
 */
package com.quaroza.stock.ui.widget;

import static base.stock.data.contract.Contract.Step.DEFAULT;
import static base.stock.tools.ResourceUtil.getColorFromTheme;
import static base.stock.tools.view.ViewUtil.placeEditTextCursorAtLast;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.Layout;
import android.text.Selection;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.appcompat.widget.AppCompatTextView;

import base.stock.data.contract.Contract.Step;
import base.stock.tools.FontScaleType;
import base.stock.tools.FontScaleUtil;
import base.stock.tools.NumberUtil;
import base.stock.tools.ResourceUtil;
import base.stock.tools.StringUtil;
import base.stock.tools.data.FutureUtils;
import base.stock.tools.hardware.DensityUtil;
import base.stock.tools.hardware.KeyboardUtil;
import base.stock.tools.view.LongPressUtil;
import base.stock.tools.view.TextViewUtil;
import base.stock.tools.view.ViewUtil;
import base.stock.widget.OnFocusChangeListenerNode;

import com.quaroza.common.ui.R;
import com.quaroza.stock.interfaces.ValidTextWatcher;
import com.quaroza.stock.ui.drawable.RoundedRectColorDrawable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class AdjustNumEditText extends FrameLayout {

  /**
   * Limits layoutMode to the two constants below; init uses it to choose between the centred and
   * left-aligned layout resources.
   */
  @IntDef({LAYOUT_CENTER, LAYOUT_LEFT})
  @Retention(RetentionPolicy.SOURCE)
  public @interface LayoutMode {

  }

  public static final int LAYOUT_CENTER = 0;
  public static final int LAYOUT_LEFT = 1;

  /** Width in pixels of the touch zone at the field's right end, where its text is deleted. */
  public static final int DEL_ZONE_SIZE = 48;
  /** Repeat interval in milliseconds of a long press on the reduce and increase buttons. */
  public static final int VIEW_LONG_CLICK_INTERVAL = 200;

  /**
   * Static options shared by every instance for percentage entry: range 0 to 100, default step,
   * "%" suffix enabled, and no step changes driven by price. Each constructed view overwrites its
   * srcEditTextSize, so the last view built sets the size it shrinks back to.
   * isInterestFuturePrice always answers false while this instance is active.
   */
  public static final AdjustNumEditorOptions PercentOptions;

  static {
    PercentOptions = new AdjustNumEditorOptions();
    PercentOptions.adjustStepWhenPriceUpdate = false;
    PercentOptions.stepUpdater = price -> DEFAULT;
    PercentOptions.isInterestFuture = false;
    PercentOptions.isDecimalByStep = false;
    PercentOptions.ignoreStepWhenUpdate = false;
    PercentOptions.step = DEFAULT;
    PercentOptions.min = 0;
    PercentOptions.max = 100;
    PercentOptions.autoShrinkSizeWhenHintTooLong = false;
    PercentOptions.srcEditTextSize = 0;
    PercentOptions.isLongPressing = false;
    PercentOptions.suffix = "%";
    PercentOptions.isSuffixEnabled = true;
  }

  /**
   * Read once from the styled attributes before init, because it decides which layout is inflated.
   */
  private final int layoutMode;
  private EditText editText;
  private TextView editorPrefix;
  private TextView editorSuffix;
  private View frame;
  private View errorFrame;
  private ImageView btnReduce;
  private ImageView btnIncrease;
  private boolean textMedium;
  /**
   * Text size in pixels from the attributes; 0 keeps the size the inflated layout gives the
   * EditText.
   */
  private int textSize;
  private int textPaddingStart;
  private int textPaddingEnd;
  /**
   * Optional cursor drawable from the attributes; init applies it through the public setter or
   * through reflection, depending on the API level.
   */
  private Drawable textCursorDrawable;

  private View contentView;
  private View mainContent;

  private TextView textLabel;
  private View textLabelLayout;

  private View errorMsgContainer;
  private AppCompatTextView errorMsgTv;

  /**
   * The options every read uses. setOptions can swap this for PercentOptions, but the instance
   * created here stays reachable through the view tag that init sets.
   */
  private AdjustNumEditorOptions options = new AdjustNumEditorOptions();

  /**
   * Per-view behaviour settings read by the click handlers, validator, suffix logic and shrink.
   * Most fields are private, so outside code changes them only through the view's setters, which
   * write to the primary instance.
   */
  public static class AdjustNumEditorOptions {
    public Step step;
    private StepUpdater stepUpdater;
    private boolean adjustStepWhenPriceUpdate = false;
    private boolean isInterestFuture = false;
    private boolean isDecimalByStep = false;
    private boolean ignoreStepWhenUpdate = false;
    private double min = 0; // 默认通用最小值
    private double max = Double.MAX_VALUE; // 默认通用最大值
    /**
     * When non-null, replaces min as the floor for the reduce button only; the range validator
     * still checks against min.
     */
    private Double minForClickReduce = null;
    /**
     * When non-null, replaces max as the ceiling for the increase button only; the range validator
     * still checks against max.
     */
    private Double maxForClickIncrease = null;
    private boolean autoShrinkSizeWhenHintTooLong = false;
    /**
     * Base text size in pixels, recorded in init after the attribute size is applied; shrink
     * restores it whenever no reduction is needed.
     */
    private float srcEditTextSize = 0;
    /**
     * True for the whole of a long press; it mutes the button-modify listeners so that repeated
     * steps do not notify them once per step.
     */
    private boolean isLongPressing = false;
    private String suffix = null;
    private String prefix = null;
    private boolean isSuffixEnabled = false;
  }

  /**
   * Callbacks are kept both as one settable slot and as an add-only list; each event reaches the
   * slot first and then the list in insertion order.
   */
  private final List<OnBtnModifyListener> btnModifyListeners = new ArrayList<>();
  private final List<OnLongClickCancelledListener> cancelLongClickListeners = new ArrayList<>();
  private final List<OnLongClickStartedListener> startLongClickListeners = new ArrayList<>();
  /**
   * Watchers registered through this class's addTextChangedListener. They are detached from the
   * EditText when a long press starts and re-attached when it ends, so they do not fire on every
   * repeated step.
   */
  private final List<TextWatcher> watchers = new ArrayList<>();
  /**
   * Supplies the start value for a click when the field is empty; while it is set, the reduce
   * button also stays enabled on empty text.
   */
  private IncreaseOrReduceInitPriceFetcher increaseOrReduceInitPriceFetcher;
  private OnBtnModifyListener btnModifyListener;
  private OnLongClickCancelledListener cancelLongClickListener;
  private OnLongClickStartedListener startLongClickListener;

  /**
   * Wraps the context so its font scale is capped at the Normal level, and getContext then returns
   * that wrapper for attribute reading and inflation. The attribute defaults are padding 0, text
   * size 0, which leaves the layout's size, and medium weight on.
   */
  public AdjustNumEditText(Context context, AttributeSet attrs) {
    super(FontScaleUtil.createContextWithMaxScale(context, FontScaleType.Normal), attrs);
    TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.AdjustNumEditText, 0, 0);
    int layoutMode = a.getInt(R.styleable.AdjustNumEditText_layoutMode, LAYOUT_CENTER);
    this.layoutMode = layoutMode;

    textPaddingStart = (int) a
        .getDimension(R.styleable.AdjustNumEditText_textPaddingStart, 0);
    textPaddingEnd = (int) a
        .getDimension(R.styleable.AdjustNumEditText_textPaddingEnd, 0);
    textSize = (int) a
        .getDimension(R.styleable.AdjustNumEditText_tt_sdk_textSize, 0);
    textMedium = a
        .getBoolean(R.styleable.AdjustNumEditText_layout_stock_medium_text, true);
    textCursorDrawable = a
        .getDrawable(R.styleable.AdjustNumEditText_textCursorDrawable);
    a.recycle();
    init(getContext());
  }

  /**
   * The wrapped context is passed on to the two-argument constructor, which wraps it once more.
   */
  public AdjustNumEditText(Context context) {
    this(FontScaleUtil.createContextWithMaxScale(context, FontScaleType.Normal), null);
  }

  public boolean getAutoShrinkSizeWhenHintTooLong() {
    return this.options.autoShrinkSizeWhenHintTooLong;
  }

  /**
   * Writes to the primary options, but shrink reads the flag from the active options, so while
   * PercentOptions is active the new value has no effect until the primary options are restored.
   */
  public void setAutoShrinkSizeWhenHintTooLong(boolean autoShrinkSizeWhenHintTooLong) {
    getPrimaryEditorOptions().autoShrinkSizeWhenHintTooLong = autoShrinkSizeWhenHintTooLong;
    postShrink();
  }

  /**
   * Must run after the constructor has read the attributes, since it applies padding, text size,
   * typeface and cursor from those fields. The listeners it installs depend on the views it looks
   * up first.
   */
  private void init(Context context) {
    // Stores the initial options as the tag so getPrimaryEditorOptions and
    // enablePrimaryOptionsIfAppropriate can find them after setOptions swaps in PercentOptions.
    setTag(this.options);
    int resId;
    if (layoutMode == LAYOUT_LEFT) { // 左对齐
      resId = R.layout.layout_adjust_num_chooser_left;
    } else {
      resId = R.layout.layout_adjust_num_chooser;
    }
    LayoutInflater.from(context).inflate(resId, this);
    contentView = findViewById(R.id.view_adjust_num_chooser);
    mainContent = findViewById(R.id.main_content);
    frame = findViewById(R.id.frame);
    errorMsgTv = findViewById(R.id.error_msg);
    errorMsgContainer = findViewById(R.id.error_msg_container);
    errorFrame = findViewById(R.id.error_frame);
    // The error frame gets a rounded background built from 4dp and 1dp sizes and the theme colour
    // colorB7. It starts hidden until setShowErrorFrame or shimmerError shows it.
    errorFrame
        .setBackground(new RoundedRectColorDrawable(0, DensityUtil.dp2px(getContext(), 4),
            getColorFromTheme(getContext(), R.attr.colorB7),
            DensityUtil.dp2px(getContext(), 1), null));
    errorFrame.setVisibility(GONE);
    btnReduce = findViewById(R.id.btn_reduce);
    btnIncrease = findViewById(R.id.btn_increase);
    editText = findViewById(R.id.edit_number);
    editorSuffix = findViewById(R.id.text_editor_suffix);
    editorPrefix = findViewById(R.id.text_editor_prefix);
    textLabelLayout = findViewById(R.id.text_label_layout);
    textLabel = findViewById(R.id.text_label);

    // Reduce is enabled only if increase is, and only when there is text to step from or a fetcher
    // to supply a start value. The same rule is re-applied on every text change and in setEnabled.
    btnReduce.setEnabled(
        btnIncrease.isEnabled() && (!TextUtils.isEmpty(editText.getText())
            || increaseOrReduceInitPriceFetcher != null));
    // From API 29 the public setter is used. Below that, the drawable is written into TextView's
    // private cursor field by reflection, and any failure is swallowed, so the default cursor
    // remains.
    if (textCursorDrawable != null) {
      if (Build.VERSION.SDK_INT >= 29) {
        editText.setTextCursorDrawable(textCursorDrawable);
      } else {
        try {
          Field f = TextView.class.getDeclaredField("mCursorDrawable");
          f.setAccessible(true);
          f.set(editText, textCursorDrawable);
        } catch (Throwable ignored) {
        }
      }
    }
    // Top and bottom padding are zeroed; only the horizontal padding comes from the attributes.
    editText.setPadding(textPaddingStart, 0, textPaddingEnd, 0);

    if (textSize > 0) {
      editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    if (textMedium) {
      editText.setTypeface(ResourceUtil.getMediumFont(context));
    }

    // Added directly to the EditText rather than through the tracked list, so range validation
    // keeps running during a long press.
    editText.addTextChangedListener(numRangeValidateWatcher);
    // On each change this watcher re-runs shrink, since the hint size only applies while the field
    // is empty, and refreshes the reduce button's enabled state. After the change it repositions
    // the prefix and suffix, which depend on the measured text width.
    editText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }


      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        postShrink();
        btnReduce.setEnabled(btnIncrease.isEnabled() && (!TextUtils
            .isEmpty(editText.getText()) || increaseOrReduceInitPriceFetcher != null));
      }

      @Override
      public void afterTextChanged(Editable s) {
        updatePrefixState();
        updateSuffixState();
      }
    });
    // Returning false from onCreateActionMode aborts the selection action mode, so no copy or
    // paste toolbar appears. The suffix state is still refreshed on each attempt.
    editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
      @Override
      public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        updateSuffixState();
        return false;
      }

      @Override
      public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        updateSuffixState();
        return false;
      }

      @Override
      public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
      }

      @Override
      public void onDestroyActionMode(ActionMode mode) {

      }
    });
    // Registered through this class's own method, so it sits in the tracked list and is detached
    // during a long press. The click handlers call updateStep themselves to make up for that.
    addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateStep(getDisplayValue());

      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });
    // 加上边框
    refreshFrameColor();

    // Refreshes the suffix and the frame colour on each focus change. The suffix is hidden while
    // the field has focus, and the frame colour switches with focus.
    OnFocusChangeListenerNode.Companion.addOnFocusChangeListenerNode(editText, new OnFocusChangeListenerNode() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        updateSuffixState();
        refreshFrameColor();
      }
    }, "AdjustNumEditText");
    postShrink();
    setOnClickListener();
    // The layout preview stops here, skipping step setup and the size baseline.
    if (isInEditMode()) {
      return;
    }
    // Sets the default step without reformatting, because no value has been entered yet.
    this.setStep(DEFAULT, false);

    // Captures the size after any attribute size was applied, and copies it into PercentOptions so
    // shrink has the same baseline in percent mode.
    this.options.srcEditTextSize = editText.getTextSize();
    PercentOptions.srcEditTextSize = this.options.srcEditTextSize;
    updateSuffixState();
  }


  public void setMainContentHeight(int height) {
    ViewGroup.LayoutParams params = mainContent.getLayoutParams();
    params.height = height;
    mainContent.setLayoutParams(params);
  }

  public void setTextMedium(boolean medium) {
    this.textMedium = medium;
    editText.setTypeface(textMedium ?
        ResourceUtil.getMediumFont(getContext()) : ResourceUtil.getDefaultFont(getContext()));
  }

  /**
   * Adds an untracked watcher that applies medium weight while the field has text and removes it
   * when the field is empty. Because it bypasses the tracked list, it also stays active during
   * long presses.
   */
  public void setEditTextWatcherMediumStyle() {
    editText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() > 0) {
          TextViewUtil.setTextMedium(editText, true);
        } else {
          TextViewUtil.setTextMedium(editText, false);
        }
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });
  }

  /**
   * Replaces only the start and end padding and keeps the current top and bottom padding.
   */
  public void setEditorHorizontalPadding(int padding) {
    int paddingTop = editText.getPaddingTop();
    int paddingBottom = editText.getPaddingBottom();
    editText.setPadding(padding, paddingTop, padding, paddingBottom);
  }

  /**
   * The argument goes straight to setCursorVisible, so passing true keeps the cursor shown.
   */
  public void hideCursorDrawable(boolean visible) {
    editText.setCursorVisible(visible);
  }

  /**
   * Posted to the EditText's queue so shrink runs after pending layout, when getWidth returns the
   * real width rather than 0.
   */
  private void postShrink() {
    editText.post(() -> {
      shrink(editText.getText());
    });
  }

  /**
   * Restores the base size when auto-shrink is off, the field has text, or there is no hint.
   * Otherwise it measures the hint's longest line and lowers the size in 2px steps until that line
   * fits the content width. For example, with a 32px base size and 200px of room, a hint measuring
   * 240px at 32px but 195px at 26px ends at 26px.
   */
  private void shrink(CharSequence srcString) {
    // The base size comes from the primary options, while the auto-shrink flag on the next line
    // comes from the active options.
    float srcEditTextSize = getPrimaryEditorOptions().srcEditTextSize;
    if (options.autoShrinkSizeWhenHintTooLong) {
      if (srcString != null && srcString.length() != 0) {
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, srcEditTextSize);
        return;
      }
      if (TextUtils.isEmpty(editText.getHint())) {
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, srcEditTextSize);
        return;
      }
      float textSize = srcEditTextSize;
      Paint paint = new Paint(editText.getPaint());
      paint.setTextSize(textSize);
      String text = StringUtil.getMaxLengthLine(editText.getHint().toString());
      // The loop is skipped while the view has no width yet, which leaves the base size in place;
      // onSizeChanged posts another shrink later.
      while (editText.getWidth() > 0 && paint.measureText(text)
          > editText.getWidth() - editText.getPaddingStart() - editText.getPaddingEnd()) {
        textSize -= 2;
        paint.setTextSize(textSize);
      }
      if (textSize <= srcEditTextSize) {
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
      }
    } else {
      editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, srcEditTextSize);
    }
  }

  private Boolean isShowFrame = false;

  public void setShowFrame(boolean isShow) {
    isShowFrame = isShow;
    refreshFrameColor();
  }

  private Boolean isShowErrorFrame = false;

  public void setShowErrorFrame(boolean isShow) {
    isShowErrorFrame = isShow;
    refreshFrameColor();
  }

  public boolean getShowErrorFrame() {
    return isShowErrorFrame;
  }

  /**
   * Holds the latest requested message even while an animation is running, so the end-of-animation
   * pass can apply it.
   */
  String errorMsg;

  public String getErrorMsg() {
    return errorMsg;
  }

  public void setErrorMsg(String errorMsg) {
    this.setErrorMsg(errorMsg, true);
  }

  /**
   * Set while the height animation runs; any setErrorMsg call in that window only records the
   * message.
   */
  boolean isErrorMsgInAnimating = false;

  /**
   * Posted so the code runs on the UI thread after layout, because the height depends on getWidth.
   * If visibility does not change, it only resizes to fit the new text. A change to visible with
   * animation grows the height from 0 to full; every other change sets the final height at once.
   */
  public void setErrorMsg(String errorMsg, Boolean enableAnimation) {
    this.post(() -> {
      this.errorMsg = errorMsg;
      if (isErrorMsgInAnimating) {
        return;
      }
      errorMsgTv.setText(errorMsg);
      final int curentVisiblity = errorMsgTv.getVisibility();
      final int newVisiblity;
      if (errorMsg != null && !errorMsg.isBlank()) {
        newVisiblity = VISIBLE;
      } else {
        newVisiblity = GONE;
      }
      if (newVisiblity != curentVisiblity) {
        errorMsgTv.setVisibility(newVisiblity);
      } else {
        ViewGroup.LayoutParams params = errorMsgTv.getLayoutParams();
        params.height = calErrorMsgTvHeight(errorMsg);
        errorMsgTv.setLayoutParams(params);
        return;
      }
      if (newVisiblity == VISIBLE && enableAnimation) {
        isErrorMsgInAnimating = true;
        ViewGroup.LayoutParams params = errorMsgTv.getLayoutParams();
        params.height = 0;
        errorMsgTv.setLayoutParams(params);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, calErrorMsgTvHeight(errorMsg));
        valueAnimator.addUpdateListener(animation -> {
          ViewGroup.LayoutParams params1 = errorMsgTv.getLayoutParams();
          params1.height = (Integer) animation.getAnimatedValue();
          errorMsgTv.setLayoutParams(params1);
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
          @Override
          public void onAnimationStart(Animator animation) {

          }

          @Override
          public void onAnimationEnd(Animator animation) {
            isErrorMsgInAnimating = false;
            // Re-runs without animation so that a message that arrived mid-animation, including a
            // blank one that hides the view, is applied once the animation ends.
            AdjustNumEditText.this.setErrorMsg(AdjustNumEditText.this.errorMsg, false);
          }

          @Override
          public void onAnimationCancel(Animator animation) {

          }

          @Override
          public void onAnimationRepeat(Animator animation) {

          }
        });
        valueAnimator.start();
      } else {
        ViewGroup.LayoutParams params = errorMsgTv.getLayoutParams();
        params.height = calErrorMsgTvHeight(errorMsg);
        errorMsgTv.setLayoutParams(params);
      }
    });
  }

  /**
   * Adds the vertical padding to the height of a StaticLayout that wraps the message at this
   * view's width, so the result fits however many lines the message needs. A null message gives
   * the padding alone.
   */
  private int calErrorMsgTvHeight(String errorMsg) {
    int totalHeight =
        errorMsgTv.getPaddingTop() + errorMsgTv.getPaddingBottom();
    if (errorMsg != null) {
      return totalHeight +
          new StaticLayout(
              errorMsg,
              errorMsgTv.getPaint(),
              this.getWidth(),
              Layout.Alignment.ALIGN_NORMAL,
              1.0f,
              0.0f,
              true)
              .getHeight();
    } else {
      return totalHeight;
    }
  }


  /**
   * The normal frame exists only when isShowFrame is set, and its border colour is colorB4 while
   * the EditText is focused and colorA3 otherwise. The error frame's visibility follows its own
   * flag, independent of the normal frame.
   */
  private void refreshFrameColor() {
    frame.setVisibility(
        isShowFrame ? VISIBLE : GONE);
    if (isShowFrame) {
      frame.setBackground(new RoundedRectColorDrawable(0, DensityUtil.dp2px(getContext(), 4),
          getColorFromTheme(getContext(),
              editText.isFocused() ? R.attr.colorB4 : R.attr.colorA3),
          DensityUtil.dp2px(getContext(), 1), null));
    }
    errorFrame.setVisibility(isShowErrorFrame ? VISIBLE : GONE);
  }

  /**
   * Flashes the error frame and the message by animating their alpha 0 to 1 to 0. With one repeat
   * it plays twice, 2 × 240 ms = 480 ms. When it ends, alpha is reset to 1 and refreshFrameColor
   * restores both frames from their flags, so the error frame disappears again unless
   * isShowErrorFrame is set.
   */
  public void shimmerError() {
    errorFrame.setVisibility(VISIBLE);
    ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f, 0f);
    animator.setRepeatCount(1);
    animator.setDuration(240);
    animator.addUpdateListener(animation -> {
      float value = (float) animation.getAnimatedValue();
      errorFrame.setAlpha(value);
      errorMsgTv.setAlpha(value);
    });
    animator.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {
        ViewUtil.hideView(frame);
        ViewUtil.showView(errorFrame);
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        errorFrame.setAlpha(1f);
        errorMsgTv.setAlpha(1f);
        // 应该在动画结束前的瞬间应该出现真实的 errorFrame 情景
        refreshFrameColor();
      }

      @Override
      public void onAnimationCancel(Animator animation) {

      }

      @Override
      public void onAnimationRepeat(Animator animation) {

      }
    });
    animator.start();
  }

  /**
   * Passes the state to the EditText, the buttons and the label. Reduce also requires text or a
   * start-value fetcher, matching the rule used on text changes.
   */
  @Override
  public void setEnabled(boolean enabled) {
    editText.setEnabled(enabled);
    btnReduce.setEnabled(
        enabled && (!TextUtils.isEmpty(editText.getText()) || increaseOrReduceInitPriceFetcher
            != null));
    btnIncrease.setEnabled(enabled);
    setLabelEnabled(enabled);
  }

  public void setLabelEnabled(boolean enabled) {
    textLabelLayout.setEnabled(enabled);
    textLabel.setEnabled(enabled);
  }

  /**
   * A null text leaves the previous label text in place but hides the label layout, since only an
   * empty check decides visibility.
   */
  public void setLabel(String text) {
    if (text != null) {
      textLabel.setText(text);
    }
    ViewUtil.setVisibleOrGone(textLabelLayout, !TextUtils.isEmpty(text));
  }

  public void setLabel(String text, Drawable drawable) {
    if (text != null) {
      textLabel.setText(text);
    }
    textLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    ViewUtil.setVisibleOrGone(textLabelLayout, !TextUtils.isEmpty(text));
  }

  public View getTextLabel() {
    return textLabelLayout;
  }

  /**
   * Reformats only when asked, when steps are not ignored, and when the current text fails the
   * reduce-step decimal check. The value is then re-rounded through setNum(double), which uses the
   * reduce unit and precision.
   */
  public void setStep(Step step, boolean formatNow) {
    getPrimaryEditorOptions().step = step;
    if (formatNow && !options.ignoreStepWhenUpdate && isTextInvalid()) {
      setNum(getDisplayValue());
    }
  }

  /**
   * Rounds to the nearest reduce unit, formats with the reduce precision, and does not force
   * trailing decimals.
   */
  public void setNum(double num) {
    setNum(num, true, false);
  }

  /**
   * The step is updated from the new value before formatting, so the new step's unit and precision
   * apply to it.
   */
  public void updateStepAndSetNum(boolean updateStep, double num) {
    if (updateStep) {
      this.updateStep(num);
    }
    this.setNum(num);
  }

  public void updateStepAndSetNum(boolean updateStep, double num,
      boolean round, boolean roundUp, boolean needMorePrecision) {
    if (updateStep) {
      this.updateStep(num);
    }
    this.setNum(num, round, roundUp, needMorePrecision);
  }

  /**
   * Forwards round as the ceil argument, which selects the increase step's unit and precision, and
   * roundUp as needMorePrecision. Unit rounding is skipped when ignoreStepWhenUpdate is set.
   */
  public void setNum(double num, boolean round, boolean roundUp) {
    setNum(num, !options.ignoreStepWhenUpdate, round, roundUp);
  }

  /**
   * Math.round snaps to the nearest multiple of the unit in either direction. For example, 10.237
   * with a 0.05 unit gives 204.74, which rounds to 205 and becomes 10.25, then is formatted with
   * the chosen precision. When ceil is set, both the precision and the unit come from the increase
   * step; otherwise both come from the reduce step.
   */
  public void setNum(double num, boolean useUnits, boolean ceil, boolean needMorePrecision) {
    Step step = options.step;
    int decimalPrecision = ceil ? step.getIncreaseStep() : step.getReduceStep();
    if (useUnits) {
      double unit = ceil ? options.step.getIncreaseUnit() : options.step.getReduceUnit();
      num = Math.round(num / unit) * unit;
    }
    // needMorePrecision passes the precision as the second formatNumber argument as well as the
    // third, instead of 0.
    String numStr
        = needMorePrecision ? NumberUtil.formatNumber(num, decimalPrecision, decimalPrecision)
        : NumberUtil.formatNumber(num, 0, decimalPrecision);
    // A result that NumberUtil does not accept as a number clears the field rather than showing
    // it.
    if (NumberUtil.isNumber(numStr)) {
      setText(numStr);
    } else {
      setText((String) null);
    }
    // The cursor moves to the end and any EditText error is cleared, because the value now comes
    // from code and not from typing.
    placeEditTextCursorAtLast(editText);
    editText.setError(null);
  }

  public void setText(int resId) {
    editText.setText(resId);
    postShrink();
  }

  public void setText(String text) {
    this.updateStepAndSetText(false, text);
  }

  /**
   * The step is derived from the parsed new text before it is shown. The selection moves to the
   * end only when text is present, because empty text has no position to move to.
   */
  public void updateStepAndSetText(boolean updateStep, String text) {
    if (updateStep) {
      this.updateStep(AdjustNumEditText.parseDisplayValue(text));
    }
    editText.setText(text);
    if (!TextUtils.isEmpty(editText.getText())) {
      Selection.setSelection(editText.getText(), editText.getText().length());
    }
    postShrink();
  }

  /**
   * Acts only when step adjustment is enabled and an updater exists; a null result keeps the
   * current step. It writes to the active options, and PercentOptions has adjustment turned off,
   * so nothing changes in percent mode.
   */
  private void updateStep(double newNum) {
    if (options.adjustStepWhenPriceUpdate && options.stepUpdater != null) {
      Step newStep = options.stepUpdater.updateStepByPrice(newNum);
      if (newStep != null) {
        options.step = newStep;
      }
    }
  }

  /**
   * Snaps the value down to the reduce-unit grid with BigDecimal parsed from Double.toString, so
   * that values such as 10.23 stay exact. With unit and mechanical unit both 0.05 and min 0, 10.23
   * gives 204 units, which is 10.20, and since 10.23 > 10.20 the result is 10.20. From 10.20 the
   * grid value equals the input, so one mechanical unit is subtracted, giving 10.15.
   */
  private void onClickReduce() {
    boolean isInterestFuture = isInterestFuturePrice();
    double num;
    if (TextUtils.isEmpty(editText.getText().toString())
        && increaseOrReduceInitPriceFetcher != null) {
      num = increaseOrReduceInitPriceFetcher.getInitPrice();
    } else {
      num = getDisplayValue();
    }
    this.updateStep(num);
    double min = options.min;
    if (options.minForClickReduce != null) {
      min = options.minForClickReduce;
    }
    // Below min plus one unit the value is left alone, but the listeners below are still notified.
    // A zero unit returns early and notifies no one.
    if (num >= min + options.step.getReduceUnit()) {
      BigDecimal numDecimal = new BigDecimal(Double.toString(num));
      BigDecimal reduceUnitDecimal = new BigDecimal(Double.toString(options.step.getReduceUnit()));
      if (reduceUnitDecimal.compareTo(BigDecimal.ZERO) == 0) {
        return;
      }
      BigDecimal newFractionDecimal = reduceUnitDecimal
          .multiply(numDecimal.divideToIntegralValue(reduceUnitDecimal));
      double fraction = newFractionDecimal.doubleValue();
      // Falls back to the floor when the value is already on the grid but one more mechanical step
      // would go below it.
      double newNum = min;
      if (num > fraction) {
        newNum = fraction;
      } else if (fraction >= (min + options.step.getMechanicalReduceUnit())) {
        newNum = fraction - options.step.getMechanicalReduceUnit();
      }
      this.updateStep(newNum);
      if (isInterestFuture) {
        setText(FutureUtils.formatInterestFuturePrice(newNum, false));
      } else {
        // Passes false as the ceil argument, so the reduce step's precision is used.
        setNum(newNum, false, options.isDecimalByStep);
      }
    }

    // The listeners are skipped during a long press, because each repeat comes through here via
    // performClick.
    if (!options.isLongPressing) {
      if (btnModifyListener != null) {
        btnModifyListener.onClickReduce();
      }
      for (OnBtnModifyListener listener : btnModifyListeners) {
        if (listener != null) {
          listener.onClickReduce();
        }
      }
    }
  }

  /**
   * Formats the unit with its own number of decimals, or in interest-future notation when that
   * mode applies.
   */
  public String getIncreaseUnitString() {
    double increaseUnit = options.step.getIncreaseUnit();
    if (isInterestFuturePrice()) {
      return FutureUtils.formatInterestFuturePrice(increaseUnit, false);
    } else {
      return NumberUtil
          .formatPrice(increaseUnit, NumberUtil.decimalPrecision(increaseUnit));
    }
  }

  /**
   * Uses the increase unit's decimal count, so 0.005 formats any value to three decimals.
   */
  public String getFormattedString(double value) {
    if (isInterestFuturePrice()) {
      return FutureUtils.formatInterestFuturePrice(value, false);
    } else {
      return NumberUtil
          .formatPrice(value,
              NumberUtil.decimalPrecision(options.step.getIncreaseUnit()));
    }
  }

  /**
   * Snaps the value down to the increase-unit grid and adds one mechanical unit. With 0.05 for
   * both, 10.23 becomes 10.20 + 0.05 = 10.25, and 10.20 becomes 10.25. When the value is within
   * one mechanical unit of the ceiling, the result is the ceiling itself. Nothing changes once the
   * value is within one unit of the ceiling, but the listeners are still notified.
   */
  private void onClickIncrease() {
    boolean isInterestFuture = isInterestFuturePrice();
    double num;
    if (TextUtils.isEmpty(editText.getText().toString())
        && increaseOrReduceInitPriceFetcher != null) {
      num = increaseOrReduceInitPriceFetcher.getInitPrice();
    } else {
      num = getDisplayValue();
    }
    this.updateStep(num);
    double max = options.max;
    if (options.maxForClickIncrease != null) {
      max = options.maxForClickIncrease;
    }
    if (num <= max - options.step.getIncreaseUnit()) {
      BigDecimal numDecimal = new BigDecimal(Double.toString(num));
      BigDecimal increaseUnitDecimal = new BigDecimal(
          Double.toString(options.step.getIncreaseUnit()));
      if (increaseUnitDecimal.compareTo(BigDecimal.ZERO) == 0) {
        return;
      }
      BigDecimal newFractionDecimal = increaseUnitDecimal
          .multiply(numDecimal.divideToIntegralValue(increaseUnitDecimal));
      double newNum = max;
      if (num <= max - options.step.getMechanicalIncreaseUnit()) {
        newNum = newFractionDecimal.add(
            new BigDecimal(Double.toString(options.step.getMechanicalIncreaseUnit())))
            .doubleValue();
      }
      this.updateStep(newNum);
      if (isInterestFuture) {
        setText(FutureUtils.formatInterestFuturePrice(newNum, false));
      } else {
        // Passes true as the ceil argument, so the increase step's precision is used.
        setNum(newNum, true, options.isDecimalByStep);
      }
    }

    if (!options.isLongPressing) {
      if (btnModifyListener != null) {
        btnModifyListener.onClickIncrease();
      }
      for (OnBtnModifyListener listener : btnModifyListeners) {
        if (listener != null) {
          listener.onClickIncrease();
        }
      }
    }
  }

  /**
   * Plain clicks call the handlers directly. A long press repeats performClick, so each repeat
   * runs the same handler. At the start of a long press the tracked watchers are detached and the
   * modify listeners are muted; at the end they are restored, and the cancel callbacks go first to
   * the slot and then to the list.
   */
  private void setOnClickListener() {
    btnReduce.setOnClickListener(v -> onClickReduce());

    btnIncrease.setOnClickListener(v -> onClickIncrease());

    LongPressUtil.LongPressPerformClickACC(btnReduce, new LongPressUtil.LongPressListener() {
      @Override
      public void onLongPress() {
        btnReduce.performClick();
      }

      @Override
      public void onLongPressStarted() {
        options.isLongPressing = true;
        for (TextWatcher watcher : watchers) {
          editText.removeTextChangedListener(watcher);
        }
        if (startLongClickListener != null) {
          startLongClickListener.onReduceStarted();
        }
        for (OnLongClickStartedListener listener : startLongClickListeners) {
          listener.onReduceStarted();
        }
      }

      @Override
      public void onLongPressCancel() {
        options.isLongPressing = false;
        for (TextWatcher watcher : watchers) {
          editText.addTextChangedListener(watcher);
        }
        if (cancelLongClickListener != null) {
          cancelLongClickListener.onReduceCancelled();
        }
        for (OnLongClickCancelledListener listener : cancelLongClickListeners) {
          listener.onReduceCancelled();
        }
      }
    });
    LongPressUtil.LongPressPerformClickACC(btnIncrease, new LongPressUtil.LongPressListener() {
      @Override
      public void onLongPress() {
        btnIncrease.performClick();
      }

      @Override
      public void onLongPressStarted() {
        options.isLongPressing = true;
        for (TextWatcher watcher : watchers) {
          editText.removeTextChangedListener(watcher);
        }
        if (startLongClickListener != null) {
          startLongClickListener.onIncreaseStarted();
        }
        for (OnLongClickStartedListener listener : startLongClickListeners) {
          listener.onIncreaseStarted();
        }
      }

      @Override
      public void onLongPressCancel() {
        options.isLongPressing = false;
        for (TextWatcher watcher : watchers) {
          editText.addTextChangedListener(watcher);
        }
        if (cancelLongClickListener != null) {
          cancelLongClickListener.onIncreaseCancelled();
        }
        for (OnLongClickCancelledListener listener : cancelLongClickListeners) {
          listener.onIncreaseCancelled();
        }
      }
    });
  }

  /**
   * True when NumberUtil.isDecimalValid rejects the text for the reduce step's precision.
   */
  private boolean isTextInvalid() {
    return !NumberUtil
        .isDecimalValid(editText.getText().toString(), options.step.getReduceStep());
  }

  /**
   * Forwards to the EditText, which replaces its listener there, because the EditText is the view
   * that takes focus, not this frame.
   */
  @Override
  public void setOnFocusChangeListener(OnFocusChangeListener l) {
    editText.setOnFocusChangeListener(l);
  }

  /**
   * Tracking the watcher lets the long-press logic detach and re-attach it. Adding the same
   * watcher twice puts two entries in the list.
   */
  public void addTextChangedListener(TextWatcher watcher) {
    editText.addTextChangedListener(watcher);
    watchers.add(watcher);
  }

  public void removeTextChangedListener(TextWatcher watcher) {
    editText.removeTextChangedListener(watcher);
    watchers.remove(watcher);
  }

  /**
   * Reports the text as invalid when the value falls outside min to max or has more decimals than
   * the reduce step allows. The check is skipped entirely when ignoreStepWhenUpdate is set.
   */
  public ValidTextWatcher numRangeValidateWatcher = new ValidTextWatcher() {
    @Override
    protected boolean invalid(Editable s) {
      if (options.ignoreStepWhenUpdate) {
        return false;
      }
      double num = getDisplayValue();
      return num > options.max || num < options.min || isTextInvalid();
    }
  };

  /**
   * The int cast truncates toward zero, so 12.9 gives 12 and -1.5 gives -1.
   */
  public int getNumberInt() {
    return (int) (100 * getDisplayValue() / 100);
  }

  public float getNumberFloat() {
    return NumberUtil.parseFloat(editText.getText().toString());
  }

  public String getRawDisplayValueString() {
    return editText.getText().toString();
  }

  public double getDisplayValue() {
    return parseDisplayValue(editText.getText().toString());
  }

  /**
   * Text containing an apostrophe is read as interest-future price notation by FutureUtils; any
   * other text goes to NumberUtil.parseDouble.
   */
  public static double parseDisplayValue(String num) {
    if (!TextUtils.isEmpty(num) && num.contains("'")) {
      return FutureUtils.fromInterestFuturePrice(num);
    } else {
      return NumberUtil.parseDouble(num);
    }
  }

  public String getDisplayValueString() {
    return Double.toString(this.getDisplayValue());
  }

  /**
   * Always false in percent mode. Otherwise it is true when the option flag is set, or when the
   * current text contains an apostrophe and FutureUtils accepts it as a price.
   */
  public boolean isInterestFuturePrice() {
    String numStr = editText.getText().toString();
    return options != PercentOptions && (options.isInterestFuture || (!TextUtils.isEmpty(numStr)
        && numStr.contains("'") && FutureUtils.isInterestPriceValid(numStr)));
  }

  /** Whether the value can be typed; setInputEnabled(false) also hides the step buttons. */
  public boolean isInputEnabled() {
    return editText.isEnabled();
  }

  /**
   * Besides hiding the buttons, it disables the content view and the EditText, removes
   * focusability and the cursor, and stops the soft keyboard from opening automatically.
   */
  public void setInputEnabled(boolean isEnable) {
    ViewUtil.setVisibleOrGone(btnIncrease, isEnable);
    ViewUtil.setVisibleOrGone(btnReduce, isEnable);
    ViewUtil.setEnabled(contentView, isEnable);
    ViewUtil.setEnabled(editText, isEnable);
    editText.setFocusable(isEnable);
    editText.setCursorVisible(isEnable);
    KeyboardUtil.setAutoShowSoftInputEnable(isEnable, editText);
  }

  /**
   * Changes button visibility only; it leaves enabled state and input alone.
   */
  public void showQuickChangeLabels(boolean showQuickChange) {
    ViewUtil.setVisibleOrGone(btnIncrease, showQuickChange);
    ViewUtil.setVisibleOrGone(btnReduce, showQuickChange);
  }

  /**
   * Layout sizes may have changed after inflation, so the hint fit is measured again.
   */
  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    postShrink();
  }

  /**
   * Shrink depends on the EditText's width, so every size change re-measures the hint fit.
   */
  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    postShrink();
  }

  public CharSequence getHint() {
    return editText.getHint();
  }

  public final void setHint(CharSequence hint) {
    editText.setHint(hint);
    postShrink();
  }

  public final void setHint(int resId) {
    editText.setHint(resId);
    postShrink();
  }

  /**
   * True when the field is not shown, is empty according to ViewUtil, or holds exactly 0.
   */
  public boolean isEmpty() {
    return !editText.isShown() || ViewUtil.isEmpty(editText) || this.getDisplayValue() == 0d;
  }

  public interface OnBtnModifyListener {

    void onClickIncrease();

    void onClickReduce();
  }

  public interface OnLongClickCancelledListener {

    void onIncreaseCancelled();

    void onReduceCancelled();
  }

  public interface OnLongClickStartedListener {

    void onIncreaseStarted();

    void onReduceStarted();
  }

  /**
   * In Java, & binds tighter than ^, so the test is zero only when gravity contains every END bit.
   * In that case the prefix is right-aligned; otherwise it is centred.
   */
  public void setEditTextGravity(int gravity) {
    editText.setGravity(gravity);
    if ((gravity & Gravity.END ^ Gravity.END) == 0) {
      editorPrefix.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
    } else {
      editorPrefix.setGravity(Gravity.CENTER);
    }
  }

  /**
   * Listeners can only be added; there is no matching removal method.
   */
  public void addOnBtnModifyListener(OnBtnModifyListener modifyListener) {
    this.btnModifyListeners.add(modifyListener);
  }

  public void addOnCancelLongClickListener(OnLongClickCancelledListener longClickListener) {
    this.cancelLongClickListeners.add(longClickListener);
  }

  public void addOnStartLongClickListener(OnLongClickStartedListener longClickListener) {
    this.startLongClickListeners.add(longClickListener);
  }

  public boolean isAdjustStepWhenPriceUpdate() {
    return options.adjustStepWhenPriceUpdate;
  }

  public boolean getAdjustStepWhenPriceUpdate() {
    return isAdjustStepWhenPriceUpdate();
  }

  public void setAdjustStepWhenPriceUpdate(boolean adjustStepWhenPriceUpdate) {
    getPrimaryEditorOptions().adjustStepWhenPriceUpdate = adjustStepWhenPriceUpdate;
  }

  public StepUpdater getStepUpdater() {
    return options.stepUpdater;
  }

  public void setStepUpdater(StepUpdater stepUpdater) {
    getPrimaryEditorOptions().stepUpdater = stepUpdater;
  }

  public boolean isInterestFuture() {
    return options.isInterestFuture;
  }

  public void setInterestFuture(boolean isInterestFuture) {
    getPrimaryEditorOptions().isInterestFuture = isInterestFuture;
  }

  /**
   * In percent mode, returns the primary options stored in the tag, so setters keep editing them
   * while reads still see PercentOptions. For example, setMin during percent mode takes effect
   * only after enablePrimaryOptionsIfAppropriate.
   */
  private AdjustNumEditorOptions getPrimaryEditorOptions() {
    if (options == PercentOptions) {
      return (AdjustNumEditorOptions) getTag();
    }
    return options;
  }

  public boolean isDecimalByStep() {
    return options.isDecimalByStep;
  }

  public void setDecimalByStep(boolean isDecimalByStep) {
    getPrimaryEditorOptions().isDecimalByStep = isDecimalByStep;
  }

  public boolean isIgnoreStepWhenUpdate() {
    return options.ignoreStepWhenUpdate;
  }

  public void setIgnoreStepWhenUpdate(boolean ignoreStepWhenUpdate) {
    getPrimaryEditorOptions().ignoreStepWhenUpdate = ignoreStepWhenUpdate;
  }

  public interface StepUpdater {

    Step updateStepByPrice(double price);
  }

  public Step getStep() {
    return options.step;
  }

  public void setStep(Step step) {
    getPrimaryEditorOptions().step = step;
  }

  public double getMin() {
    return options.min;
  }

  public void setMin(double min) {
    getPrimaryEditorOptions().min = min;
  }

  public void setMinForClickReduce(Double min) {
    getPrimaryEditorOptions().minForClickReduce = min;
  }

  public double getMax() {
    return options.max;
  }

  public void setMaxForClickIncrease(Double max) {
    getPrimaryEditorOptions().maxForClickIncrease = max;
  }

  public void setMax(double max) {
    getPrimaryEditorOptions().max = max;
  }

  public boolean isAutoShrinkSizeWhenHintTooLong() {
    return options.autoShrinkSizeWhenHintTooLong;
  }

  public EditText getEditText() {
    return editText;
  }

  public void setIncreaseOrReduceInitPriceFetcher(
      IncreaseOrReduceInitPriceFetcher priceFetcher) {
    increaseOrReduceInitPriceFetcher = priceFetcher;
  }

  public void setBtnModifyListener(
      OnBtnModifyListener btnModifyListener) {
    this.btnModifyListener = btnModifyListener;
  }

  public void setCancelLongClickListener(
      OnLongClickCancelledListener cancelLongClickListener) {
    this.cancelLongClickListener = cancelLongClickListener;
  }

  public void setStartLongClickListener(
      OnLongClickStartedListener startLongClickListener) {
    this.startLongClickListener = startLongClickListener;
  }


  public void enableEditorSuffix(boolean isSuffixEnabled) {
    getPrimaryEditorOptions().isSuffixEnabled = isSuffixEnabled;
    updateSuffixState();
  }

  public void updateSuffixState() {
    updateSuffixState(false, false);
  }

  /**
   * force sets visibility directly and skips every other check. Otherwise the suffix is hidden
   * when it is disabled or empty, when the field is empty, hidden or not yet laid out, or while it
   * has focus, so it only shows beside a finished value.
   */
  public void updateSuffixState(boolean force, boolean needShow) {
    if (force) {
      if (needShow) {
        editorSuffix.setVisibility(VISIBLE);
        return;
      }
      editorSuffix.setVisibility(GONE);
      return;
    }
    if (!options.isSuffixEnabled || TextUtils.isEmpty(options.suffix) || TextUtils
        .isEmpty(editText.getText().toString()) || !editText.isShown()
        || editText.getWidth() <= 0
        || editText.hasFocus()) {
      editorSuffix.setVisibility(GONE);
      return;
    }
    editorSuffix.setText(options.suffix);

    // With right gravity the suffix starts at the content's right edge, its left margin being the
    // width minus the end padding.
    if ((editText.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
      if (editorSuffix.getLayoutParams() instanceof MarginLayoutParams) {
        int gravityAxis = editText.getWidth() - editText.getPaddingEnd();
        ((MarginLayoutParams) editorSuffix.getLayoutParams()).leftMargin = gravityAxis;
      }
      editorSuffix.setVisibility(VISIBLE);
    } else {
      Paint paint = new Paint(editText.getPaint());
      float textWidth = paint.measureText(editText.getText().toString());
      // 居中时
      float suffixX = editText.getWidth() / 2f + textWidth / 2f;
      if (suffixX > editText.getWidth() - editText
          .getPaddingEnd()) { // 判断单位后缀是否将被覆盖
        editorSuffix.setVisibility(GONE);
        return;
      }
      if (editorSuffix.getLayoutParams() instanceof MarginLayoutParams) {
        ((MarginLayoutParams) editorSuffix.getLayoutParams()).leftMargin = (int) suffixX;
      }
      editorSuffix.setVisibility(VISIBLE);
    }
  }


  /**
   * Hides the prefix when no prefix is set or the field is empty. Otherwise its right padding is
   * set to the end padding plus the text width, for example 12 + 60 = 72, so an end-aligned prefix
   * finishes where the number begins.
   */
  public void updatePrefixState() {
    if (editorPrefix == null || options.prefix == null) {
      editorPrefix.setVisibility(GONE);
      return;
    }
    if (editText.getText().toString().isEmpty()) {
      editorPrefix.setVisibility(GONE);
      return;
    }
    editorPrefix.setVisibility(VISIBLE);
    Paint paint = new Paint(editText.getPaint());
    float textWidth = paint.measureText(editText.getText().toString());

    float prefixX =  + editText.getPaddingEnd() + textWidth;
    editorPrefix.setPadding(0, 0, (int)prefixX, 0);
  }


  public String getSuffix() {
    return options.suffix;
  }

  public void setSuffix(String suffix) {
    getPrimaryEditorOptions().suffix = suffix;
    updateSuffixState();
  }

  /**
   * Applies medium weight and the text. Visibility follows whether the prefix is non-null, and
   * updatePrefixState then hides it again while the field is empty.
   */
  public void setPrefix(String prefix) {
    if (editorPrefix == null) {
      return;
    }
    getPrimaryEditorOptions().prefix = prefix;
    editorPrefix.setTypeface(ResourceUtil.getMediumFont(editorPrefix.getContext()));
    editorPrefix.setText(prefix);
    ViewUtil.setVisibleOrGone(editorPrefix, prefix != null);
    updatePrefixState();
  }

  /**
   * Returns an empty string whenever the prefix view is not visible, even if a prefix is set.
   */
  public String getPrefix() {
    if (ViewUtil.isVisible(editorPrefix)) {
      return editorPrefix.getText().toString();
    }
    return "";
  }


  public AdjustNumEditorOptions getOptions() {
    return options;
  }

  /**
   * Replaces the active options without changing the tag, so passing PercentOptions enters percent
   * mode and the primary options stay recoverable. The suffix, step and text are not refreshed
   * here.
   */
  public void setOptions(AdjustNumEditorOptions options) {
    this.options = options;
  }

  // Switches back from PercentOptions to the primary options kept in the view tag.
  public void enablePrimaryOptionsIfAppropriate() {
    if (this.options == AdjustNumEditText.PercentOptions) {
      this.options = (AdjustNumEditorOptions) this.getTag();
    }
  }

  /**
   * Queried by both click handlers only when the field is empty, to supply the value they step
   * from.
   */
  public interface IncreaseOrReduceInitPriceFetcher {

    double getInitPrice();
  }
}
