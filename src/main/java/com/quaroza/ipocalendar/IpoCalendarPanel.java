/*
 * Shows how many IPOs each of three markets has, as one tappable tile per market, plus an expand
 * view that opens a stock's detail page. Construction inflates the layout and shows zero counts. A
 * caller then hands the load result to onLoadIpoStocksCompleted, which parses the brief, keeps it
 * in a field, and refreshes the counts and the flag badges. The click handler later reads the
 * stored brief, so the expand view does nothing until a load succeeds. The nested TextFlagDrawable
 * draws each badge as a rounded label to the right of a count.
 */
package com.quaroza.ipocalendar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.stock.discovery.data.IpoStocksData;
import base.stock.tools.GsonHelper;
import base.stock.tools.LanguageUtil;
import base.stock.tools.ResourceUtil;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.hardware.DensityUtil;

import com.quaroza.kernel.data.IBContract;
import com.quaroza.kernel.navigations.Navigations;
import com.quaroza.market.R;
import com.quaroza.stock.navigation.IDiscoveryNavigations;

public class IpoCalendarPanel extends LinearLayout implements View.OnClickListener {

    TextView textUs, textHK, textSH;

    TextView stockTitle;
    TextView stockName, stockDate;
    View ipoExpand;

    /**
     * Last successfully parsed brief, and null until then. onClick reads its symbol and name.
     */
    IpoStocksData.IPOCalendarBrief brief;
    /**
     * Read only when deciding, per market, whether to show a badge; while it is null no badge is
     * shown.
     */
    IpoStocksData.IPOCalendarBuy ipoCalendarBuy;

    public IpoCalendarPanel(Context context) {
        super(context);
        init();
    }

    public IpoCalendarPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IpoCalendarPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Runs from every constructor, because the click handler and the display methods use the views
     * it looks up. Counts start at zero with the same format string used for real data.
     */
    void init(){
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_ipo_stock_calendar,this);
        textUs = findViewById(R.id.count_us);
        textHK = findViewById(R.id.count_hk);
        textSH = findViewById(R.id.count_ashare);

        stockName = findViewById(R.id.stock);
        stockDate = findViewById(R.id.date);
        stockTitle = findViewById(R.id.stock_title);
        ipoExpand = findViewById(R.id.ipo_expand);
        ipoExpand.setOnClickListener(this);
        findViewById(R.id.rect_us).setOnClickListener(this);
        findViewById(R.id.rect_hk).setOnClickListener(this);
        findViewById(R.id.rect_ashare).setOnClickListener(this);

        textUs.setText(ResourceUtil.getString(R.string.common_d_11, 0));
        textHK.setText(ResourceUtil.getString(R.string.common_d_11, 0));
        textSH.setText(ResourceUtil.getString(R.string.common_d_11, 0));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * A failed result is ignored, so any earlier brief and its counts stay. On success the message
     * taken from the intent is parsed as a JSON object; if parsing yields null, the field becomes
     * null and the labels keep their old text, since showIpoStocks returns early.
     */
    public void onLoadIpoStocksCompleted(Intent intent){
        if (IntentUtil.isSuccess(intent)){
            brief = IpoStocksData.IPOCalendarBrief.fromJson(GsonHelper.getAsJsonObject(IntentUtil.extractMsg(intent)));
            showIpoStocks(brief);
        }
    }


    private void showIpoStocks(IpoStocksData.IPOCalendarBrief brief){
        if (brief == null)return;
        textUs.setText(ResourceUtil.getString(R.string.common_d_11, brief.getUs()));
        textHK.setText(ResourceUtil.getString(R.string.common_d_11, brief.getHk()));
        textSH.setText(ResourceUtil.getString(R.string.common_d_11, brief.getCn()));
        // Each badge is set or cleared on every refresh, so a market whose buy count is no longer
        // positive loses a badge it showed before.
        addFlag(textUs, ipoCalendarBuy != null && ipoCalendarBuy.getUs() > 0);
        addFlag(textHK, ipoCalendarBuy != null && ipoCalendarBuy.getHk() > 0);
        addFlag(textSH, ipoCalendarBuy != null && ipoCalendarBuy.getCn() > 0);
    }

    /**
     * setCompoundDrawables uses the bounds a drawable already has, which is why TextFlagDrawable
     * sets its own bounds in its constructor. Passing all nulls removes any badge.
     */
    private void addFlag(TextView view, boolean show){
        if (show) {
            String text = ResourceUtil.getString(R.string.common_subscription_1);
            TextFlagDrawable drawable = new TextFlagDrawable(getContext(), text);
            view.setCompoundDrawables(null, null, drawable, null);
        }else{
            view.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * Appends the second argument in parentheses and colours the appended part, parentheses
     * included, with the theme's secondary text colour; for example "ABC" and "1" give "ABC(1)"
     * with "(1)" coloured. The inclusive flag makes text inserted at either edge of that range
     * take the colour too.
     */
    private static CharSequence mergeIpoCalendarText(Context context, String trade, String stock){
        SpannableStringBuilder builder = new SpannableStringBuilder(trade);
        int color = ResourceUtil.getColorFromTheme(context, android.R.attr.textColorSecondary);
        int offset = builder.length();
        builder.append(String.format("(%s)", stock));
        builder.setSpan(new ForegroundColorSpan(color), offset, builder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return builder;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Each market tile opens the IPO calendar screen with the code fixed for that tile.
        if (id == R.id.rect_us) {
            IDiscoveryNavigations.Companion.startIpoCalendarActivity(getContext(), 2);
        } else if (id == R.id.rect_hk) {
            IDiscoveryNavigations.Companion.startIpoCalendarActivity(getContext(), 3);
        } else if (id == R.id.rect_ashare) {
            IDiscoveryNavigations.Companion.startIpoCalendarActivity(getContext(), 4);
        }else if (id == R.id.ipo_expand){
            // Before a successful load there is no brief, so a tap on the expand view is ignored.
            if (brief != null){
                IBContract contract = new IBContract(brief.getSymbol(), brief.getName());
                contract.parseOptionKey();
                Navigations.startStockDetail(view.getContext(), contract);
            }
        }
    }

    /**
     * Badge drawable of white text on a filled rounded background, sized from the measured text
     * plus fixed padding.
     */
    static class TextFlagDrawable extends Drawable{
        /**
         * Horizontal room on each side of the text; the width is textWidth plus twice this.
         */
        int padding = DensityUtil.dp2px(5);
        /**
         * Leftward shift of the text, applied only in the Chinese branch of draw.
         */
        float space = DensityUtil.dp2px(1);
        TextPaint paint;
        Paint backgroundPint;
        String text;
        int textWidth;
        int textHeight;
        int height;

        TextFlagDrawable(Context context, String text){
            this.text = text;
            paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            paint.setTextSize(ResourceUtil.getDimension(context, R.dimen.text_size_tiny));
            paint.setColor(Color.parseColor("#FFFFFF"));
            Rect rect = new Rect();
            paint.getTextBounds(text,0,text.length(), rect);
            textWidth = rect.width();
            textHeight = rect.height();
            // Adds 4dp to the text's bounding-box height; draw's baseline formula splits that
            // extra space around the text.
            height = textHeight + DensityUtil.dp2px(4);

            // Must come after textWidth and height are set, because the intrinsic size getters
            // read them and the host TextView draws within these bounds.
            setBounds(0,0, getIntrinsicWidth(), getIntrinsicHeight());
            backgroundPint = new Paint(Paint.ANTI_ALIAS_FLAG);
            backgroundPint.setStyle(Paint.Style.FILL);
            backgroundPint.setColor(ResourceUtil.getColor(R.color.ipo_calendar_flag));
        }

        @Override
        public void draw(Canvas canvas) {
            // The corner radii equal the full height, so both ends are fully rounded.
            canvas.drawRoundRect(new RectF(0, 0, getIntrinsicWidth(), getIntrinsicHeight()),
                    getIntrinsicHeight(), getIntrinsicHeight(), backgroundPint);

            Paint.FontMetrics metrics = paint.getFontMetrics();
            // With textHeight 20 and 4dp as 8px, height is 28 and the baseline is (28 + 20) / 2 =
            // 24. In the Chinese branch a descent of 6 gives (48 - 6) / 2 = 21, lifting the text
            // by half the descent.
            int baseLine = getIntrinsicHeight() + textHeight;
            int horizontal = padding;
            if (!LanguageUtil.isNonChinese()){
                baseLine -= metrics.descent;
                horizontal -= space;
            }
            canvas.drawText(text, horizontal, baseLine / 2f, paint);
        }

        /**
         * Alpha and colour filters are ignored, so the badge always uses its own colours.
         * getOpacity reports translucent because the rounded ends leave pixels uncovered.
         */
        @Override
        public void setAlpha(int i) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public int getIntrinsicWidth() {
            return padding * 2 + textWidth;
        }

        @Override
        public int getIntrinsicHeight() {
            return height;
        }
    }
}
