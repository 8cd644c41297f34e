/*
 * Keeps a destination rectangle that updateBitmapSize computes from the given size, the view's
 * size and the scaling flag; onDraw stretches the whole bitmap into it. View size changes and
 * scaling toggles compute the rectangle again.
 */
package at.markushi.pixl.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws bitmap centred: scaled to fit the view when scaling is on, else at its own size.
 * The owner sets bitmap, bitmapWidth and bitmapHeight and then calls updateBitmapSize.
 */
public class PreviewView extends View {

    public Bitmap bitmap;
    public int bitmapWidth;
    public int bitmapHeight;

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final RectF destination = new RectF();
    private boolean scalingEnabled;

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Places a bitmap of this size in the view; the next draw uses it.
     */
    public void updateBitmapSize(int width, int height) {
        float scale = 1f;
        if (scalingEnabled && width > 0 && height > 0 && getWidth() > 0 && getHeight() > 0) {
            // Example: a 540 x 480 bitmap in a 1080 x 1920 view gives min(2, 4) = 2, so it is
            // drawn at 1080 x 960 with top 480. Zero sizes, as before the first layout, keep scale
            // 1 until onSizeChanged runs this again.
            scale = Math.min(getWidth() / (float) width, getHeight() / (float) height);
        }
        float drawWidth = width * scale;
        float drawHeight = height * scale;
        // Without scaling, a bitmap larger than the view gets a negative left or top and is cut at
        // the view's edges.
        float left = (getWidth() - drawWidth) / 2f;
        float top = (getHeight() - drawHeight) / 2f;
        destination.set(left, top, left + drawWidth, top + drawHeight);
    }

    public boolean hasImage() {
        return bitmap != null;
    }

    public void setScalingEnabled(boolean enabled) {
        scalingEnabled = enabled;
        updateBitmapSize(bitmapWidth, bitmapHeight);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBitmapSize(bitmapWidth, bitmapHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A recycled bitmap is skipped because drawing one throws.
        if (bitmap != null && !bitmap.isRecycled()) {
            // A null source rectangle draws the whole bitmap into destination, so it is stretched
            // to the size last passed to updateBitmapSize.
            canvas.drawBitmap(bitmap, null, destination, paint);
        }
    }
}
