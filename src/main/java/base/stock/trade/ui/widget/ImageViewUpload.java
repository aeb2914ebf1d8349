/*
 * An image frame that paints upload state over its child image after the children are drawn.
 * startUpload, upgradeProgress and stopUpload move a string state from uploading to uploaded or
 * error, and each change requests a redraw. displayImageWithMask clears the state, and setEmpty
 * sets it to empty. dispatchDraw reads the state: while uploading it draws a shrinking translucent
 * overlay with a percentage, when empty a full overlay, on error the stop message, and otherwise
 * nothing.
 */
package base.stock.trade.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import base.stock.tools.NumberUtil;
import base.stock.tools.ResourceUtil;
import base.stock.tools.hardware.DensityUtil;
import base.stock.trade.ui.R;

import com.quaroza.stock.ui.widget.ImageViewWithMask;

public class ImageViewUpload extends FrameLayout {
    private static final String UPLOADED = "uploaded";
    private static final String UPLOADING = "uploading";
    private static final String ERROR = "error";
    private static final String EMPTY = "empty";

    private float progress = .0f;
    /**
     * The full view rectangle, set on each size change; dispatchDraw changes only its top edge
     * before drawing.
     */
    private Rect bound = new Rect();
    private Paint paint = new Paint();
    private Paint textPaint = new Paint();
    private String state;
    private String message;
    ImageViewWithMask imageUpload;

    public ImageViewUpload(Context context) {
        this(context, null);
    }

    public ImageViewUpload(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageViewUpload(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_image_view_upload, this, true);
        imageUpload = findViewById(R.id.image_mask_upload);
        // Paint setup and setWillNotDraw(false) run only outside the layout editor.
        if (!isInEditMode()) {
            paint.setColor(ResourceUtil.getColor(R.color.half_transparent));
            textPaint.setColor(ResourceUtil.getColor(R.color.white));
            textPaint.setStrokeWidth(20.0F);
            textPaint.setTextSize(DensityUtil.getDimenPixelSize(R.dimen.text_size_large));
            textPaint.setTextAlign(Paint.Align.CENTER);
            setWillNotDraw(false);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bound.set(0, 0, w, h);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (UPLOADING.equalsIgnoreCase(state)) {
            // Progress runs 0 to 100, so 25 on a 200-pixel-high view gives a top of 50, and the
            // overlay covers rows 50 to 200, shrinking toward the bottom as progress rises.
            double percentage = progress / 100;
            bound.top = (int) (getHeight() * percentage);
            canvas.drawRect(bound, paint);
            drawTextInCenter(canvas, NumberUtil.doubleToPercentageString(percentage) + "...");
        } else if (EMPTY.equalsIgnoreCase(state)) {
            bound.top = 0;
            canvas.drawRect(bound, paint);
        } else if (ERROR.equalsIgnoreCase(state)) {
            drawTextInCenter(canvas, message);
        }
    }

    /**
     * Centres text horizontally through the CENTER alignment at the drawing rectangle's middle. It
     * centres vertically by offsetting the baseline from half the height: font metrics top -30 and
     * bottom 8 put it 11 pixels below the middle.
     */
    private void drawTextInCenter(Canvas canvas, String text) {
        Rect bounds = new Rect();
        getDrawingRect(bounds);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float baseLine = getHeight() / 2.0F
                + ((fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom);
        canvas.drawText(text, bounds.centerX(), baseLine, textPaint);

    }

    public void startUpload() {
        state = UPLOADING;
        progress = .0f;
        invalidate();
    }

    /**
     * Values above 99 become 99.99, so the overlay never fully clears before stopUpload.
     * postInvalidate allows calls from a non-UI thread.
     */
    public void upgradeProgress(float current) {
        progress = current;
        if (progress > 99) {
            progress = 99.99f;
        }
        postInvalidate();
    }

    public boolean isUploading() {
        return UPLOADING.equalsIgnoreCase(state);
    }

    /**
     * Resets progress and keeps the message, which dispatchDraw shows only in the error state.
     */
    public void stopUpload(boolean success, String msg) {
        state = success ? UPLOADED : ERROR;
        message = msg;
        progress = .0f;
        postInvalidate();
    }

    public ImageView getImageView() {
        return imageUpload == null ? null : imageUpload.getImageBase();
    }

    public void displayImageWithMask(String imageUrl) {
        if (imageUpload != null) {
            imageUpload.setNeedMask(true);
            imageUpload.displayImage(imageUrl);
            state = null;
            invalidate();
        }
    }

    /**
     * This variant resolves the drawable from an id through the theme helper, while the one below
     * loads a drawable resource directly; both hide the mask and switch to the full overlay.
     */
    public void setEmpty(Context context, int emptyImageId) {
        if (imageUpload != null) {
            imageUpload.hideMask();
            imageUpload.getImageBase().setImageDrawable(ResourceUtil.getDrawableFromTheme(context, emptyImageId));
            state = EMPTY;
            invalidate();
        }
    }

    public void setEmpty(int emptyImageId) {
        if (imageUpload != null) {
            imageUpload.hideMask();
            imageUpload.getImageBase().setImageResource(emptyImageId);
            state = EMPTY;
            invalidate();
        }
    }
}
