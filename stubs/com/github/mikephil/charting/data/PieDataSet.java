// Stand-in for the chart library's pie data set (com.github.mikephil.charting.data.PieDataSet):
// the slices, a label and the slice colours.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet {
    private final List<PieEntry> entries;
    private final String label;
    /**
     * Grey here; the library's default is light blue.
     */
    private int[] colors = {0xFF808080};

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    /** Slice i takes colors[i % colors.length]. */
    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public List<PieEntry> getEntries() {
        return entries;
    }

    public int[] getColors() {
        return colors;
    }
}
