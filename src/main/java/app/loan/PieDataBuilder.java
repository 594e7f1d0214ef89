/*
 * Packs three labelled values into a single pie data set in the given order, colors it from the
 * library's joyful palette, and hands back the chart-ready PieData.
 */
package app.loan;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;

public class PieDataBuilder {
    private ArrayList<PieEntry> entries = new ArrayList();
    private PieDataSet pieDataSet;
    private PieData pieData;

    public PieDataBuilder(float a, String labelA, float b, String labelB, float c, String labelC, String dataSetLabel) {
        this.entries.add(new PieEntry(a, labelA));
        this.entries.add(new PieEntry(b, labelB));
        this.entries.add(new PieEntry(c, labelC));
        this.pieDataSet = new PieDataSet(this.entries, dataSetLabel);
        // Colors are applied in entry order, so the first value takes the palette's first color.
        this.pieDataSet.setColors(ColorTemplate.JOYFUL_COLORS);
        this.pieData = new PieData(this.pieDataSet);
    }

    public PieData getData() {
        return this.pieData;
    }
}
