// Stand-in for MPAndroidChart 2.2.x (com.github.PhilJay:MPAndroidChart, not served by any registry here): callback for selected chart values (the stand-in charts never select).
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public interface OnChartValueSelectedListener {

    void onValueSelected(Entry e, int dataSetIndex, Highlight h);

    void onNothingSelected();
}
