/*
 * Layout inflater factory that creates views through the host AppCompat activity's delegate and
 * falls back to plain inflation for fully qualified class names. For each TextView, it replaces
 * the text with the entry name of its text resource, the key rather than its value. Long-pressing
 * such a view toasts its text and copies it to the clipboard. Returning null leaves creation to
 * the inflater's default path.
 */
package com.quaroza.stock.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import base.stock.tools.ViewUtilKt;
import base.stock.tools.component.AndroidUtil;

public class StringResIdLayoutFactory implements LayoutInflater.Factory2, View.OnLongClickListener {
    static private final String TAG = "FakedLayoutFactory";
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        LayoutInflater from = LayoutInflater.from(context);
        AppCompatActivity activity = null;
        // Root views have no parent, so the activity is found from the inflation context instead.
        if (parent == null) {
            Activity temp = ViewUtilKt.contextToActivity(context);
            activity = (temp instanceof AppCompatActivity) ? (AppCompatActivity) temp : null;
        } else {
            Activity temp = ViewUtilKt.contextToActivity(parent.getContext());
            activity = (temp instanceof AppCompatActivity) ? (AppCompatActivity) temp : null;
        }
        // Outside an AppCompat activity, null hands the view back to default inflation.
        if (activity == null) {
            return null;
        }
        AppCompatDelegate mDelegate = activity.getDelegate();
        int[] attrsX = { android.R.attr.text };
        // Read before the view is created and recycled once, just before returning.
        TypedArray a = context.obtainStyledAttributes(attrs, attrsX);
        View v = mDelegate.createView(parent, name, context, attrs);

        // A dotted name such as a library widget class is inflated directly; on
        // ClassNotFoundException the trace is printed and v stays null.
        if (v == null && name.indexOf('.') > 0) {
            try {
                v = from.createView(name, null, attrs);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        if(v instanceof TextView) {
            // 为TextView设置对应的text,不需要为所有类型的View设置，只设置TextView即可
            int resId = a.getResourceId(0, 0);
            // For android:text="@string/confirm" the view shows "confirm"; literal text yields 0
            // and is kept.
            if (resId != 0) {
                String key = context.getResources().getResourceEntryName(resId);
                ((TextView) v).setText(key);
            }
            // Set on every TextView, even those without a text resource.
            v.setOnLongClickListener(this);
        }
        a.recycle();
        return v;
    }

    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // The parentless overload always defers to default inflation.
        return null;
    }

    @Override
    public boolean onLongClick(View v) {
        if(v instanceof TextView) {
            Context context = v.getContext();
            TextView textView = (TextView) v;
            Toast.makeText(context, textView.getText(), Toast.LENGTH_LONG).show();
            AndroidUtil.copyToClipboard(textView.getText().toString());
            return true;
        } else {
            return false;
        }
    }
}
