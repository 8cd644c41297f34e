/*
 * Paints its own round background before the icon. When shown, the ring is drawn first at full
 * radius. The filled circle, inset by a fixed ring width, goes over it, and ImageView then draws
 * the icon on top.
 */
package at.markushi.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/**
 * Round button: the icon drawn on a filled circle. The circle starts in the theme's accent colour;
 * setRingShown(true) adds a ring around it in a lighter shade of the same colour, setRingShown(false)
 * removes it.
 */
public class CircleButton extends ImageView {

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float ringWidth;
    private boolean ringShown;

    public CircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        // 4 dp in pixels; at a density of 3 that is 12 pixels.
        ringWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        TypedValue accent = new TypedValue();
        // Opaque black is used when the theme has no accent colour.
        int color = 0xFF000000;
        if (context.getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true)) {
            color = accent.data;
        }
        setColor(color);
    }

    /**
     * Fills the circle behind the icon with color; the ring takes the same colour, half transparent.
     */
    public void setColor(int color) {
        circlePaint.setColor(color);
        ringPaint.setColor(color);
        // setColor also sets the alpha from color, so the alpha comes after it; 0x80 is 128 of
        // 255.
        ringPaint.setAlpha(0x80);
        invalidate();
    }

    /**
     * Shows (true) or hides (false) the pressed ring.
     */
    public void setRingShown(boolean show) {
        ringShown = show;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Example: a 168 x 168 pixel button gives radius 84 and, with a 12-pixel ring width, a
        // filled circle of radius 72. The inset applies even when the ring is hidden.
        float radius = Math.min(cx, cy);
        if (ringShown) {
            canvas.drawCircle(cx, cy, radius, ringPaint);
        }
        canvas.drawCircle(cx, cy, radius - ringWidth, circlePaint);
        super.onDraw(canvas);
    }
}
