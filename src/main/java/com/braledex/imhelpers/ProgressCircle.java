/*
 * Draws playback progress as a white arc that starts at the top and sweeps clockwise in proportion
 * to the current duration over the total. onSizeChanged builds the paint and geometry from the
 * view size, updateDuration stores a new value and requests a redraw, and onDraw rebuilds the arc
 * path on every draw. setTotalDuration only stores the total, so a new total appears on the next
 * updateDuration or redraw.
 */
package com.braledex.imhelpers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ProgressCircle extends View {

    private Paint circlePaint;
    private Path outline;
    private RectF box;
    /**
     * Half the shorter side, and the box is inset by half of that, so the stroke reaches from the
     * box centre to the view edge: a box radius of 25 with a stroke of 50 spans radius 0 to 50,
     * drawing a filled wedge.
     */
    private float lineWidth;
    private long totalDuration;
    private long currentDuration;

    public ProgressCircle(Context context) {
        super(context);
    }

    public ProgressCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressCircle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Geometry depends on the view size, so onSizeChanged rebuilds it before onDraw uses it.
     * Example: a 200x100 view gives width 100, height 50, lineWidth 50 and box (25,25,75,75).
     */
    private void init(){
        int width = getWidth();
        int height = getHeight();
        width = width < height ? width : height;
        height = width / 2;
        lineWidth = width / 2;
        box = new RectF(width / 2 - height + lineWidth / 2, lineWidth / 2, width / 2 + height - lineWidth / 2, height * 2 - lineWidth / 2);
        outline = new Path();
        // Starts as an empty arc; onDraw resets and refills this path on each draw.
        outline.addArc(box, -90f, 0f);

        circlePaint = new Paint();
        circlePaint.setColor(Color.WHITE);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(lineWidth);
        circlePaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skipped in the layout editor, where onSizeChanged never builds the geometry.
        if(!isInEditMode()) {
            outline.reset();
            // Sweep in degrees from the top; for example, 30 of 120 gives 90 degrees, a quarter
            // circle.
            outline.addArc(box, -90f, (float) (currentDuration / (double) totalDuration * 360f));
            canvas.drawPath(outline, circlePaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if(!isInEditMode()) {
            init();
            invalidate();
        }
    }

    public void setTotalDuration(long totalDuration){
        this.totalDuration = totalDuration;
    }

    public void updateDuration(long currentDuration){
        this.currentDuration = currentDuration;
        invalidate();
    }

    public long getCurrentDuration(){
        return currentDuration;
    }
}
