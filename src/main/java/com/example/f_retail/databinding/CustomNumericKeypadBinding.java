/*
 * Wraps the custom numeric keypad layout: a LinearLayout root, nested LinearLayout containers, ten
 * digit TextViews, an ok TextView and an ImageView under tv_del. inflate creates the tree, and
 * bind looks up every child by id in declaration order, stopping at the first missing one and
 * reporting its resource name. The root is referenced twice, as rootView and as llRoot, so both
 * fields point at the same object.
 */
package com.example.f_retail.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.f_retail.R;

public final class CustomNumericKeypadBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llDel;

  @NonNull
  public final LinearLayout llFirstColumn;

  /**
   * Not found by id lookup; bind assigns the root view itself here, so this is the same object
   * getRoot returns.
   */
  @NonNull
  public final LinearLayout llRoot;

  @NonNull
  public final LinearLayout llSecondColumn;

  @NonNull
  public final LinearLayout llView;

  /**
   * Declared as ImageView, so TextView setters do not apply to it.
   */
  @NonNull
  public final ImageView tvDel;

  /**
   * tvNum0 to tvNum9 are separate fields, each tied to its own id; no array indexes them by digit.
   */
  @NonNull
  public final TextView tvNum0;

  @NonNull
  public final TextView tvNum1;

  @NonNull
  public final TextView tvNum2;

  @NonNull
  public final TextView tvNum3;

  @NonNull
  public final TextView tvNum4;

  @NonNull
  public final TextView tvNum5;

  @NonNull
  public final TextView tvNum6;

  @NonNull
  public final TextView tvNum7;

  @NonNull
  public final TextView tvNum8;

  @NonNull
  public final TextView tvNum9;

  @NonNull
  public final TextView tvOk;

  /**
   * Parameter order mirrors the field order, and rootView and llRoot receive the same view.
   */
  private CustomNumericKeypadBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llDel,
      @NonNull LinearLayout llFirstColumn, @NonNull LinearLayout llRoot,
      @NonNull LinearLayout llSecondColumn, @NonNull LinearLayout llView,
      @NonNull ImageView tvDel, @NonNull TextView tvNum0, @NonNull TextView tvNum1,
      @NonNull TextView tvNum2, @NonNull TextView tvNum3, @NonNull TextView tvNum4,
      @NonNull TextView tvNum5, @NonNull TextView tvNum6, @NonNull TextView tvNum7,
      @NonNull TextView tvNum8, @NonNull TextView tvNum9, @NonNull TextView tvOk) {
    this.rootView = rootView;
    this.llDel = llDel;
    this.llFirstColumn = llFirstColumn;
    this.llRoot = llRoot;
    this.llSecondColumn = llSecondColumn;
    this.llView = llView;
    this.tvDel = tvDel;
    this.tvNum0 = tvNum0;
    this.tvNum1 = tvNum1;
    this.tvNum2 = tvNum2;
    this.tvNum3 = tvNum3;
    this.tvNum4 = tvNum4;
    this.tvNum5 = tvNum5;
    this.tvNum6 = tvNum6;
    this.tvNum7 = tvNum7;
    this.tvNum8 = tvNum8;
    this.tvNum9 = tvNum9;
    this.tvOk = tvOk;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomNumericKeypadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomNumericKeypadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only provides layout params here; attachToParent true with a null parent
    // throws at addView.
    View root = inflater.inflate(R.layout.custom_numeric_keypad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomNumericKeypadBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    // Each lookup below writes its id first, so a break reports exactly the view that was absent.
    // For example, a layout lacking only tv_num5 passes ll_del through tv_num4 and then throws
    // naming tv_num5.
    missingId: {
      id = R.id.ll_del;
      LinearLayout llDel = ViewBindings.findChildViewById(rootView, id);
      if (llDel == null) {
        break missingId;
      }

      id = R.id.ll_first_column;
      LinearLayout llFirstColumn = ViewBindings.findChildViewById(rootView, id);
      if (llFirstColumn == null) {
        break missingId;
      }

      // Taken from rootView directly rather than searched, because findChildViewById looks only
      // among the root's descendants and would not match the root's own id. A root that is not a
      // LinearLayout throws ClassCastException here, before ll_second_column is checked.
      LinearLayout llRoot = (LinearLayout) rootView;

      id = R.id.ll_second_column;
      LinearLayout llSecondColumn = ViewBindings.findChildViewById(rootView, id);
      if (llSecondColumn == null) {
        break missingId;
      }

      id = R.id.ll_view;
      LinearLayout llView = ViewBindings.findChildViewById(rootView, id);
      if (llView == null) {
        break missingId;
      }

      id = R.id.tv_del;
      // The lookup's generic return type is cast on assignment, so a view under tv_del that is not
      // an ImageView throws ClassCastException here instead of taking the null break.
      ImageView tvDel = ViewBindings.findChildViewById(rootView, id);
      if (tvDel == null) {
        break missingId;
      }

      id = R.id.tv_num0;
      TextView tvNum0 = ViewBindings.findChildViewById(rootView, id);
      if (tvNum0 == null) {
        break missingId;
      }

      id = R.id.tv_num1;
      TextView tvNum1 = ViewBindings.findChildViewById(rootView, id);
      if (tvNum1 == null) {
        break missingId;
      }

      id = R.id.tv_num2;
      TextView tvNum2 = ViewBindings.findChildViewById(rootView, id);
      if (tvNum2 == null) {
        break missingId;
      }

      id = R.id.tv_num3;
      TextView tvNum3 = ViewBindings.findChildViewById(rootView, id);
      if (tvNum3 == null) {
        break missingId;
      }

      id = R.id.tv_num4;
      TextView tvNum4 = ViewBindings.findChildViewById(rootView, id);
      if (tvNum4 == null) {
        break missingId;
      }

      id = R.id.tv_num5;
      TextView tvNum5 = ViewBindings.findChildViewById(rootView, id);
      if (tvNum5 == null) {
        break missingId;
      }

      id = R.id.tv_num6;
      TextView tvNum6 = ViewBindings.findChildViewById(rootView, id);
      if (tvNum6 == null) {
        break missingId;
      }

      id = R.id.tv_num7;
      TextView tvNum7 = ViewBindings.findChildViewById(rootView, id);
      if (tvNum7 == null) {
        break missingId;
      }

      id = R.id.tv_num8;
      TextView tvNum8 = ViewBindings.findChildViewById(rootView, id);
      if (tvNum8 == null) {
        break missingId;
      }

      id = R.id.tv_num9;
      TextView tvNum9 = ViewBindings.findChildViewById(rootView, id);
      if (tvNum9 == null) {
        break missingId;
      }

      id = R.id.tv_ok;
      TextView tvOk = ViewBindings.findChildViewById(rootView, id);
      if (tvOk == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups succeeded; the root is cast again for rootView.
      return new CustomNumericKeypadBinding((LinearLayout) rootView, llDel, llFirstColumn,
          llRoot, llSecondColumn, llView, tvDel, tvNum0, tvNum1, tvNum2, tvNum3, tvNum4, tvNum5,
          tvNum6, tvNum7, tvNum8, tvNum9, tvOk);
    }
    // Turns the failed id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
