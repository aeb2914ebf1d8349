/*
 * A landscape stock chart header that inflates its layout, binds the text and image views, and
 * exposes setters the host calls to fill in the name, symbol, price, volume and clock. Two
 * slide-in animations for the info block are each paired with a one-shot frame animation on the
 * quick-switch icon. Each frame animation shows a prev or next frame, then settles on the normal
 * icon. Clicks on the title go through one listener field that is read at click time, but the icon
 * and contract-info click handlers are only attached once setName runs.
 */
package com.quaroza.stockdetail.ui.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import base.stock.tools.ResourceUtil;
import base.stock.tools.view.ViewUtil;

import com.quaroza.stockdetail.R;

public class StockChartFundamentalBar extends FrameLayout {

    Animation animationInTop;
    Animation animationInBtm;

    private OnClickTitleListener onClickTitleListener;

    public interface OnClickTitleListener {
        void onClickTitle();
    }

    TextView     textVolume;
    TextView     textNameCN;
    TextView     textSymbol;
    TextView     textPrice;
    TextView     textClock;
    ImageView    btnClose;
    ImageView    quickSwitch;
    ViewGroup    layoutInfo;
    /**
     * Each drawable holds two frames of 250 ms and plays once, so one scroll animation lasts about
     * 500 ms.
     */
    private AnimationDrawable animationInBtmDrawable;
    private AnimationDrawable animationInTopDrawable;

    public StockChartFundamentalBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        animationInBtmDrawable = new AnimationDrawable();
        animationInTopDrawable = new AnimationDrawable();
        LayoutInflater.from(context).inflate(R.layout.layout_stock_detail_landscape_fundamental2, this);
        quickSwitch = $(R.id.iv_quick_switch);
        layoutInfo = $(R.id.layout_stock_detail_info);
        textNameCN = $(R.id.text_contract_namecn);
        textSymbol = $(R.id.text_contract_symbol);
        textPrice = $(R.id.text_price_change_ratio);
        textVolume = $(R.id.text_volume);
        textClock = $(R.id.textClock);
        btnClose = $(R.id.btn_back);
        // Both animations are loaded once here and reused on every scroll call.
        animationInTop = AnimationUtils.loadAnimation(getContext(), com.github.mikephil.charting.mod.R.anim.slide_in_from_top);
        animationInBtm = AnimationUtils.loadAnimation(getContext(), com.github.mikephil.charting.mod.R.anim.slide_in_from_bottom);
        // The same normal icon is the final frame of both drawables and the resting image, so the
        // icon looks unchanged after either animation ends.
        Drawable iconNormal = ResourceUtil.getDrawableFromAttr(this, R.attr.stockLandscapeSwitchIconFrameNormal);
        animationInBtmDrawable.addFrame(ResourceUtil.getDrawableFromAttr(this, R.attr.stockLandscapeSwitchIconFramePrev),250);
        animationInBtmDrawable.addFrame(iconNormal,250);

        animationInTopDrawable.addFrame(ResourceUtil.getDrawableFromAttr(this, R.attr.stockLandscapeSwitchIconFrameNext),250);
        animationInTopDrawable.addFrame(iconNormal,250);
        animationInBtmDrawable.setOneShot(true);
        animationInTopDrawable.setOneShot(true);
        quickSwitch.setImageDrawable(iconNormal);
    }

    public void setName(String theNameCN, String theCode) {
        textNameCN.setText(theNameCN);
        textSymbol.setText(theCode);
        // The field is checked at click time, so a listener set later with setOnClickTitleListener
        // still takes effect, and a null field makes the click do nothing; calling setName again
        // replaces the handlers.
        OnClickListener listener = v -> {
            if(onClickTitleListener!=null){
                onClickTitleListener.onClickTitle();
            }
        };
        $(R.id.iv_quick_switch).setOnClickListener(listener);
        $(R.id.contract_info).setOnClickListener(listener);
    }

    public void startAnimationScrollFromBottom() {
        layoutInfo.startAnimation(animationInBtm);
        quickSwitch.setImageDrawable(animationInBtmDrawable);
        // stop() comes first so a call made while the previous run is still playing restarts from
        // the first frame, since start() is ignored while running.
        animationInBtmDrawable.stop();
        animationInBtmDrawable.start();
    }

    public void startAnimationScrollFromTop() {
        layoutInfo.startAnimation(animationInTop);
        quickSwitch.setImageDrawable(animationInTopDrawable);
        animationInTopDrawable.stop();
        animationInTopDrawable.start();
    }

    /**
     * Pre-market, post-market and hidden states all rewrite every compound drawable, so the latest
     * call replaces any earlier icon.
     */
    public void setPreMarket() {
        textSymbol.setCompoundDrawablesWithIntrinsicBounds(null, null, ResourceUtil
            .getDrawable(R.drawable.ic_pre_market), null);
    }

    public void setPostMarket() {
        textSymbol.setCompoundDrawablesWithIntrinsicBounds(null, null, ResourceUtil
            .getDrawable(R.drawable.ic_post_market), null);
    }

    public void hidePrePostMarketIcon(){

        textSymbol.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    /**
     * The cast is unchecked, so a view of the wrong type fails with ClassCastException at the
     * assignment, not here.
     */
    private <T extends View> T $(int id) {
        return (T) findViewById(id);
    }

    /**
     * Strings longer than 7 characters switch to the small size, e.g. "12345.678" (9) gives true,
     * while "123.45" (6) or null gives the large size and false.
     */
    public boolean updatePriceTextSize(String priceStr) {
        if (priceStr != null && priceStr.length() > 7) {
            ViewUtil.setTextSize(textPrice, R.dimen.text_stock_detail_price_small_landscape);
            return true;
        } else {
            ViewUtil.setTextSize(textPrice, R.dimen.text_stock_detail_price_large_mp);
            return false;
        }
    }

    public void setVolume(String volumeStr) {
        textVolume.setText(volumeStr);
    }

    /**
     * The shown text is the price followed by the ratio in parentheses, e.g. "12.30" and "+1.5%"
     * become "12.30(+1.5%)".
     */
    public void setPrice(int color, String price, String priceChange, String priceChangeRatioStr) {
        textPrice.setTextColor(color);
        textPrice.setText(price + "(" + priceChangeRatioStr + ")");
    }

    public void setOnClickCloseListener(OnClickListener clickListener) {
        btnClose.setOnClickListener(clickListener);
    }

    public void setOnClickTitleListener(OnClickTitleListener listener){
        onClickTitleListener = listener;
    }

    public void setTime(String clock) {
        textClock.setText(clock);
    }
}
