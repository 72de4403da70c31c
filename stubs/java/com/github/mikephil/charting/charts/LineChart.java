// Stand-in for MPAndroidChart 2.2.x (com.github.PhilJay:MPAndroidChart, not served by any registry here): a View that keeps its LineData and draws it as a straight polyline, without animation or touch handling.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

/**
 * Draws only the line, plus the optional translucent fill, scaled from zero to the largest value.
 * It draws no axes, grid, legend or description text, which MPAndroidChart draws by default.
 */
public class LineChart extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    /**
     * Only redraws and ignores the duration, where MPAndroidChart animates the values along the y
     * axis over that many milliseconds.
     */
    public void animateY(int durationMillis) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getDataSet() == null || data.getDataSet().getYVals().isEmpty()) {
            return;
        }
        LineDataSet set = data.getDataSet();
        List<Entry> entries = set.getYVals();
        int maxIndex = Math.max(1, data.getXVals().size() - 1);
        float maxVal = 0f;
        for (Entry e : entries) {
            maxIndex = Math.max(maxIndex, e.getXIndex());
            maxVal = Math.max(maxVal, e.getVal());
        }
        if (maxVal <= 0f) {
            maxVal = 1f;
        }
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - left - getPaddingRight();
        float height = getHeight() - top - getPaddingBottom();
        float bottom = top + height;
        float[] xs = new float[entries.size()];
        float[] ys = new float[entries.size()];
        for (int i = 0; i < entries.size(); i++) {
            xs[i] = left + width * entries.get(i).getXIndex() / maxIndex;
            ys[i] = bottom - height * entries.get(i).getVal() / maxVal;
        }
        if (set.isDrawFilledEnabled()) {
            Path fill = new Path();
            fill.moveTo(xs[0], bottom);
            for (int i = 0; i < xs.length; i++) {
                fill.lineTo(xs[i], ys[i]);
            }
            fill.lineTo(xs[xs.length - 1], bottom);
            fill.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getColor(0));
            paint.setAlpha(80);
            canvas.drawPath(fill, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2f * getResources().getDisplayMetrics().density);
        for (int i = 1; i < xs.length; i++) {
            paint.setColor(set.getColor(i - 1));
            canvas.drawLine(xs[i - 1], ys[i - 1], xs[i], ys[i], paint);
        }
    }
}
