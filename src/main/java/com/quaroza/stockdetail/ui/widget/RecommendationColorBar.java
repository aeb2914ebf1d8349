/*
 * Draws a five-label recommendation bar with three markers: a main pointer, a small indicator and
 * a small label, each placed by a fraction of the bar's width. Each setter stores its value, then
 * posts the placement 200 ms later so the widths are measured. onVisible replays the stored values
 * when the view becomes visible; NaN marks a value never set. Only the two-argument constructor
 * inflates the layout and finds the child views.
 */
package com.quaroza.stockdetail.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import base.stock.tools.ResourceUtil;
import base.stock.tools.view.ViewUtil;

import com.quaroza.stockdetail.R;

public class RecommendationColorBar extends FrameLayout {

    public final static int DELAY = 200;
    /**
     * Filled in order from the inflated layout's five label views.
     */
    TextView[] recommendations = new TextView[5];
    /**
     * NaN means unset: onVisible hides the pointer and skips the small markers until a value is
     * given.
     */
    private double position = Double.NaN;
    private double smallLabelPosition = Double.NaN;
    private double smallIndexPosition = Double.NaN;
    View locate;
    View smallIndicator;
    View smallLabel;

    /**
     * Inflates nothing, so the marker fields stay null and the null checks make the setters do
     * nothing.
     */
    public RecommendationColorBar(Context context) {
        super(context);
    }

    public RecommendationColorBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_recommendation_bar, this);
        recommendations[0] = findViewById(R.id.text_recommendation_1);
        recommendations[1] = findViewById(R.id.text_recommendation_2);
        recommendations[2] = findViewById(R.id.text_recommendation_3);
        recommendations[3] = findViewById(R.id.text_recommendation_4);
        recommendations[4] = findViewById(R.id.text_recommendation_5);
        locate = findViewById(R.id.locate);
        smallIndicator = findViewById(R.id.small_indicator);
        smallLabel = findViewById(R.id.text_small_label);
    }

    public void setTexts(String[] texts) {
        if (texts != null) {
            // Extra texts are ignored; with fewer texts, the remaining labels keep their previous
            // text.
            for (int i = 0; i < recommendations.length && i < texts.length; i++) {
                recommendations[i].setText(texts[i]);
            }
        }
    }

    public void onVisible() {
        if (!Double.isNaN(position)) {
            setLocate(position);
            if (locate != null) {
                locate.setVisibility(VISIBLE);
            }
        } else if (locate != null) {
            locate.setVisibility(GONE);
        }
        if (!Double.isNaN(smallLabelPosition)) {
            setSmallLabelLocate(smallLabelPosition);
        }

        if (!Double.isNaN(smallIndexPosition)) {
            setSmallIndexPosition(smallIndexPosition);
        }
    }

    public void setLocate(final double position) {
        this.position = position;
        // The raw value is stored for onVisible, but the delayed placement treats anything outside
        // 0..1 as 0.
        postDelayed(() -> {
            double p = position;
            if (p < 0 || p > 1) {
                p = 0;
            }
            if (locate != null) {
                // Centers the pointer on the fraction, then clamps it inside the bar; for width
                // 500, pointer width 40 and p 0.5, x = 250 - 20 = 230.
                int x = (int) (getWidth() * p - locate.getWidth() / 2d);
                if (x < 0) x = 0;
                if (x > getWidth() - locate.getWidth()) x = getWidth() - locate.getWidth();
                ViewUtil.setMarginLeftPixel(locate, x);
                // The icon index is the truncated p*5, with p == 1 mapped to 4; so 0.5 gives 2 and
                // 0.99 gives 4. Index order here runs from sell up to buy-now.
                locate.setBackgroundResource(getRecommendationIndexResId(p == 1 ? 4 : (int) (p * 5)));
            }
        }, DELAY);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Replaying on becoming visible re-places the markers, covering values set before the bar
        // had a usable width.
        if (visibility == View.VISIBLE) {
            onVisible();
        }
    }

    public void setSmallLabelLocate(final double position) {
        this.smallLabelPosition = position;
        postDelayed(() -> {
            double p = position;
            if (p < 0 || p > 1) {
                p = 0;
            }
            if (smallLabel != null) {
                ViewUtil.setVisibleOrInvisible(smallLabel, true);
                // Same centering and clamping as the pointer, without an icon change; the label is
                // made visible first.
                int x = (int) (getWidth() * p - smallLabel.getWidth() / 2d);
                if (x < 0) x = 0;
                if (x > getWidth() - smallLabel.getWidth()) x = getWidth() - smallLabel.getWidth();
                ViewUtil.setMarginLeftPixel(smallLabel, x);
            }
        }, DELAY);
    }

    public void setSmallIndexPosition(final double position) {
        this.smallIndexPosition = position;
        postDelayed(() -> {
            if (smallIndicator != null) {
                ViewUtil.setVisibleOrInvisible(smallIndicator, true);
                // Unlike the other markers, this one is not centered and its input is not limited
                // to 0..1; the left edge sits at position*width, clamped. For width 500, indicator
                // 10 and position 1, x = 500 becomes 490.
                int x = (int) (position * getWidth());
                if (x < 0) x = 0;
                if (x > getWidth() - smallIndicator.getWidth()) x = getWidth() - smallIndicator.getWidth();
                ViewUtil.setMarginLeftPixel(smallIndicator, x);
            }
        }, DELAY);
    }

    /**
     * Rank 0 is buy-now, the reverse of the index icons; any rank outside 0..4 returns 0.
     */
    public int getRecommendationColor(int rank) {
        switch (rank) {
            case 0:
                return ResourceUtil.getColor(R.color.recommendation_buy_now);
            case 1:
                return ResourceUtil.getColor(R.color.recommendation_buy);
            case 2:
                return ResourceUtil.getColor(R.color.recommendation_hold);
            case 3:
                return ResourceUtil.getColor(R.color.recommendation_lose);
            case 4:
                return ResourceUtil.getColor(R.color.recommendation_sell);
        }
        return 0;
    }

    /**
     * Any rank outside 0..4 falls back to the sell icon.
     */
    public int getRecommendationIndexResId(int rank) {
        switch (rank) {
            case 0:
                return R.drawable.ic_recommendation_sell;
            case 1:
                return R.drawable.ic_recommendation_lose;
            case 2:
                return R.drawable.ic_recommendation_hold;
            case 3:
                return R.drawable.ic_recommendation_buy;
            case 4:
                return R.drawable.ic_recommendation_buy_now;
        }
        return R.drawable.ic_recommendation_sell;
    }
}
