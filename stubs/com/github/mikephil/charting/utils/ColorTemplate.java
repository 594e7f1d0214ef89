// Stand-in for the chart library's colour sets (com.github.mikephil.charting.utils.ColorTemplate).
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {
    /**
     * These colours differ from the library's own set.
     */
    public static final int[] JOYFUL_COLORS = {
            Color.rgb(230, 90, 60), Color.rgb(250, 190, 50), Color.rgb(70, 160, 90),
            Color.rgb(60, 120, 200), Color.rgb(150, 80, 170)
    };
}
