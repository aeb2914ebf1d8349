/*
 * Runs the popular-ETF screen's action bar and talks to ETFPackageFragment only through
 * broadcasts. The refresh icon sends PACKAGE_ETF_LOAD_DATA to ask for a reload, and the second
 * right icon opens the leverage filter. PACKAGE_ETF_REFRESH broadcasts, sent through
 * updateProgressBar, show or hide the action-bar progress. The title carries an inline explanation
 * icon that opens a dialog with the ETF explanation text.
 */
package com.quaroza.quote.ui.market.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.widget.TextView;

import base.stock.consts.Event;
import base.stock.tools.ResourceUtil;
import base.stock.tools.component.BroadcastUtil;
import base.stock.tools.component.IntentUtil;

import com.quaroza.kernel.ui.MessageDialogs;
import com.quaroza.market.R;
import com.quaroza.stock.navigation.IMarketUiNavigations;
import com.quaroza.stock.ui.BaseStockActivity;
import com.quaroza.stock.ui.richText.ImageResolver;
import com.quaroza.stock.ui.richText.RichTextWrapper;

public class ETFPackageActivity extends BaseStockActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        useA1Mode();
        setContentView(R.layout.activity_etf_package);
        setTitle(R.string.common_popular_etf);
        setBackEnabled(true);
        setIconRight(ResourceUtil.getResIdByAttr(this, R.attr.refreshIcon));
        setIconRight2(ResourceUtil.getDrawableResId(this, R.attr.abSettingIcon));


        // Turns the explanation icon resource into a placeholder string, which ImageResolver later
        // draws as an image inside the title.
        String icon = ImageResolver.getDrawableString(ResourceUtil.getDrawableResId(getContext(), R.attr.explanationIcon));
        SpannableStringBuilder text = new SpannableStringBuilder();
        text.append(ResourceUtil.getString(R.string.common_popular_etf)).append(icon);

        // Replaces the plain title set above with the text-plus-icon version. The appended icon
        // makes it differ from the plain title, so the rewrite in the overload goes ahead.
        setTitle(text, getString(R.string.common_etfisthe_acronym_of_exchange_traded));
    }


    @Override
    public void onClickIconRight() {
        super.onClickIconRight();
        refreshFragment();
    }

    @Override
    public void onClickIconRight2() {
        IMarketUiNavigations.Companion.startETFLeverageFilterActivity(
                ETFPackageActivity.this);
    }


    /**
     * Static so the fragment can drive this activity's progress indicator without holding a
     * reference to it. The flag reaches the PACKAGE_ETF_REFRESH receiver registered below.
     */
    public static void updateProgressBar(boolean show) {
        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.PACKAGE_ETF_REFRESH, show));
    }

    public void refreshFragment() {
        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.PACKAGE_ETF_LOAD_DATA, true));
    }

    @Override
    protected void onCreateEventHandler() {
        super.onCreateEventHandler();
        registerEvent(Event.PACKAGE_ETF_REFRESH, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (IntentUtil.isSuccessWithoutError(intent)) {
                    showActionBarProgress();
                } else {
                    hideActionBarProgress();
                }
            }
        });
    }

    /**
     * Does nothing when there is no tip text or no title view, and skips the rewrite when the
     * title already shows the same characters. Otherwise it wraps the title view so the image
     * placeholder is drawn, and tapping the image opens a message dialog showing tipContent.
     */
    private void setTitle(CharSequence text, String tipContent) {
        if (TextUtils.isEmpty(tipContent)) return;
        TextView textTitle = getTextTitle();
        if (textTitle != null) {
            if (!TextUtils.equals(text, textTitle.getText().toString())) {
                RichTextWrapper textWrapper = new RichTextWrapper(textTitle);
                textWrapper.addResolver(ImageResolver.class);
                textWrapper.setOnRichTextListener(ImageResolver.class, (textView, s) -> MessageDialogs.showMessage(ETFPackageActivity.this, null, tipContent, null, null, null, null));
                textWrapper.setText(text);
            }
        }
    }


}
