// Stand-in for the chart library's pie chart view (com.github.mikephil.charting.charts.PieChart):
// draws one slice per entry in the data set's colours, and saves that drawing as a PNG.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.io.FileOutputStream;
import java.io.IOException;

public class PieChart extends View {
    private static final int DEFAULT_SIZE = 600;

    private final Description description = new Description();
    private PieData data;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Description getDescription() {
        return description;
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    /** Writes the chart as a PNG at path (the view's size, or 600x600 before layout); true when written. */
    public boolean saveToPath(String path) {
        int w = getWidth() > 0 ? getWidth() : DEFAULT_SIZE;
        int h = getHeight() > 0 ? getHeight() : DEFAULT_SIZE;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        drawChart(canvas, w, h);
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        } finally {
            bitmap.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawChart(canvas, getWidth(), getHeight());
    }

    /**
     * Draws only filled slices, with no centre hole, entry labels, legend or description text. The
     * library's pie chart draws a hole, labels and a legend by default.
     */
    private void drawChart(Canvas canvas, int w, int h) {
        if (data == null) return;
        PieDataSet set = data.getDataSet();
        float total = 0;
        for (PieEntry e : set.getEntries()) total += e.getValue();
        if (total <= 0) return;
        float radius = Math.min(w, h) * 0.45f;
        RectF oval = new RectF(w / 2f - radius, h / 2f - radius, w / 2f + radius, h / 2f + radius);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int[] colors = set.getColors();
        float start = -90;
        for (int i = 0; i < set.getEntries().size(); i++) {
            float sweep = 360f * set.getEntries().get(i).getValue() / total;
            paint.setColor(colors[i % colors.length]);
            canvas.drawArc(oval, start, sweep, true, paint);
            start += sweep;
        }
    }

    /** The chart's description text; only its on/off switch is kept. */
    public static class Description {
        private boolean enabled = true;

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }
}
