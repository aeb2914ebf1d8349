/*
 * Popup view that shows a single string: each constructor inflates popup_layout_component into
 * this GuidePopupView and keeps its tv_content TextView, which setText then updates.
 */
package uk.co.deanwild.guideview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.mobeta.android.dslv.R;

public class GuidePopupTextView extends GuidePopupView {

    private TextView text;

    /**
     * Each constructor inflates the layout and assigns text.
     */
    public GuidePopupTextView(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true, inflate returns this view, so findViewById searches the children
        // that were just inflated.
        text = (TextView) inflater
                .inflate(R.layout.popup_layout_component, this, true)
                .findViewById(R.id.tv_content);
    }

    public GuidePopupTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        text = (TextView) LayoutInflater.from(context)
                .inflate(R.layout.popup_layout_component, this, true)
                .findViewById(R.id.tv_content);
    }

    /**
     * Relies on a constructor having set text; the content is passed straight to the TextView.
     */
    public void setText(String content) {
        text.setText(content);
    }

}
