/*
 * A FrameLayout that draws its children and then paints a triangle bitmap over them, placed by the
 * Position given to setTrianglePosition. Both constructors decode the triangle drawable and pad
 * every side by its larger dimension, which leaves room around the children for the pointer. On
 * each draw, dispatchDraw works out the coordinates and, for bottom and side positions, builds a
 * rotated copy of the triangle.
 */
package uk.co.deanwild.guideview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.mobeta.android.dslv.R;

public class GuidePopupView extends FrameLayout {

    private Position trianglePosition = Position.CENTER_TOP;
    private Bitmap triangle;

    public GuidePopupView(Context context) {
        super(context);

        triangle = BitmapFactory.decodeResource(getResources(), R.drawable.guide_popup_trangle);
        // Using the larger dimension makes the padding fit the triangle in either orientation; a
        // 20x12 triangle gives 20 on every side.
        int extra = Math.max(triangle.getHeight(), triangle.getWidth());
        setPadding(extra, extra, extra, extra);
    }

    public GuidePopupView(Context context, AttributeSet attrs) {
        super(context, attrs);

        triangle = BitmapFactory.decodeResource(getResources(), R.drawable.guide_popup_trangle);
        int extra = Math.max(triangle.getHeight(), triangle.getWidth());
        setPadding(extra, extra, extra, extra);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the triangle ends up on top of them.
        super.dispatchDraw(canvas);


        int left = 0;
        // Only the bottom and side cases override this; a triangle 12 high gives a default top of
        // 24.
        int top = triangle.getHeight() * 2;

        Bitmap bitmap = triangle;

        switch (trianglePosition) {

            case RIGHT_TOP:
                // The cast truncates, so a width of 300 gives 198.
                left = (int) (getMeasuredWidth() * 0.66);
                break;
            case LEFT_TOP:
                // With a width of 300 and a triangle 20 wide, left is 100 - 20 = 80.
                left = getMeasuredWidth() / 3 - triangle.getWidth();
                break;
            case CENTER_TOP:
                left = getMeasuredWidth() / 2 - triangle.getWidth() / 2;
                break;
            case LEFT_BOTTOM:
                left = getMeasuredWidth() / 3;
                bitmap = rotatedTriangle(180);
                // This sits three triangle heights above the bottom edge: a height of 400 with a
                // triangle 12 high gives 364.
                top = getMeasuredHeight() - triangle.getHeight() * 3;
                break;
            case RIGHT_BOTTOM:
                left = (int) (getMeasuredWidth() * 0.66);
                bitmap = rotatedTriangle(180);
                top = getMeasuredHeight() - triangle.getHeight() * 3;
                break;
            case CENTER_BOTTOM:
                left = getMeasuredWidth() / 2 - triangle.getWidth() / 2;
                bitmap = rotatedTriangle(180);
                top = getMeasuredHeight() - triangle.getHeight() * 3;
                break;
            case LEFT:
                left = triangle.getHeight();
                // bitmap is still the unrotated triangle here and is replaced only on the next
                // line, so its width stands for the rotated height.
                top = getMeasuredHeight() / 2 - bitmap.getWidth() / 2;
                bitmap = rotatedTriangle(270);
                break;
            case RIGHT:
                // After a 90 degree rotation the drawn width equals the original height, so the
                // offset is counted in triangle heights.
                left = getMeasuredWidth() - triangle.getHeight() * 3;
                top = getMeasuredHeight() / 2 - bitmap.getWidth() / 2;
                bitmap = rotatedTriangle(90);
                break;

        }

        Paint paint = new Paint();
        canvas.drawBitmap(bitmap, left, top, paint);

    }

    // Rotates the triangle while keeping the original bitmap usable for later draws.
    private Bitmap rotatedTriangle(int angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(triangle, 0, 0, triangle.getWidth(), triangle.getHeight(), matrix, true);
    }

    /**
     * This only stores the value and does not redraw, so the change appears on the next draw pass.
     */
    public void setTrianglePosition(Position p) {
        trianglePosition = p;
    }

    // Returns a rotated copy and recycles the source bitmap when a new one was created.
    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);

        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap can return the source itself when nothing changes, so recycling is skipped
        // then to keep the returned bitmap usable.
        if (rotatedBitmap != bitmap) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        return rotatedBitmap;
    }

    public enum Position {
        LEFT_TOP, RIGHT_TOP, LEFT_BOTTOM, RIGHT_BOTTOM, LEFT, RIGHT, CENTER_TOP, CENTER_BOTTOM
    }

}
