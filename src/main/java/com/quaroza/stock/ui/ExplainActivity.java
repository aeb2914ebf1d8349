/*
 * Shows an explanation screen whose title and body come from intent extras; the static put helpers
 * write the same keys that onCreate reads. The body comes from a string resource, shown as HTML
 * when the type flag is set, or from a plain string extra.
 */
package com.quaroza.stock.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import base.stock.tools.ResourceUtil;

import com.quaroza.common.ui.R;
import com.quaroza.stock.utils.HtmlUtils;

public class ExplainActivity extends BaseStockActivity {

    public static void putTypeExtra(Intent intent, boolean isHtml) {
        intent.putExtra("stock_data_type", isHtml);
    }

    public static void putDataExtra(Intent intent, int dataResId) {
        intent.putExtra("data", dataResId);
    }

    public static void putStringExtra(Intent intent, String text) {
        intent.putExtra("string", text);
    }

    public static void putTitleExtra(Intent intent, int titleResId) {
        intent.putExtra("title", titleResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explain);
        setBackEnabled(true);
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            int titleId = bundle.getInt("title", 0);
            int dataId = bundle.getInt("data", 0);
            String tvText = bundle.getString("string");
            boolean isHtml = bundle.getBoolean("stock_data_type", false);
            // A resource id of 0 means the extra was absent, so the default title stays.
            if (titleId != 0) {
                setTitle(titleId);
            }
            if (dataId != 0) {
                String text = ResourceUtil.getString(dataId);
                ((TextView) findViewById(R.id.text_explain)).setText(isHtml ? HtmlUtils.fromHtml(text) : text);
            }
            // Runs after the resource text, so a non-empty plain string replaces it when both
            // extras are set.
            if (!TextUtils.isEmpty(tvText)) {
                ((TextView) findViewById(R.id.text_explain)).setText(tvText);
            }
        }
    }

}
