/*
 * Paints a face-framing overlay in one onDraw pass: the mask colour everywhere but an oval hole,
 * then the oval's outline, then a dashed ellipse 20 pixels outside it. The animating flag picks
 * the accent or the normal outline paint.
 */
package liveness.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

/**
 * Covers the preview with the mask colour but for an oval in the middle, outlines the oval and
 * draws a dashed ellipse around it.
 */
public class OvalView extends View {
    public int maskColor = 0xFFFFFFFF;
    public int ovalColor = 0xFF2962FF;
    public int ovalNormalColor = 0xFFB0B0B0;
    public int dashedEllipseColor = 0xFF808080;
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Field initialisers run in order, so these paints copy the colour fields' starting values;
     * later writes to those ints don't reach them, whereas onDraw reads maskColor each time.
     */
    public final Paint ovalPaint = strokePaint(ovalNormalColor);
    public final Paint ovalAccentPaint = strokePaint(ovalColor);
    public final Paint dashedEllipsePaint = strokePaint(dashedEllipseColor);
    public boolean animating;
    private final RectF oval = new RectF();
    private final Path mask = new Path();

    public OvalView(Context context) {
        super(context);
        dashedEllipsePaint.setPathEffect(new DashPathEffect(new float[]{12f, 12f}, 0f));
    }

    private static Paint strokePaint(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6f);
        paint.setColor(color);
        return paint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        float ovalWidth = width * 0.7f;
        // For a 1000x1200 view the oval is 700 wide and min(910, 960) = 910 tall.
        float ovalHeight = Math.min(ovalWidth * 1.3f, height * 0.8f);
        oval.set((width - ovalWidth) / 2, (height - ovalHeight) / 2, (width + ovalWidth) / 2, (height + ovalHeight) / 2);
        mask.reset();
        // EVEN_ODD leaves the area inside both the rectangle and the oval unfilled, which makes
        // the hole.
        mask.setFillType(Path.FillType.EVEN_ODD);
        mask.addRect(0, 0, width, height, Path.Direction.CW);
        mask.addOval(oval, Path.Direction.CW);
        maskPaint.setColor(maskColor);
        canvas.drawPath(mask, maskPaint);
        canvas.drawOval(oval, animating ? ovalAccentPaint : ovalPaint);
        // A negative inset grows the rect by 20 on every side; set() rebuilds it on the next draw.
        oval.inset(-20f, -20f);
        canvas.drawOval(oval, dashedEllipsePaint);
    }
}
