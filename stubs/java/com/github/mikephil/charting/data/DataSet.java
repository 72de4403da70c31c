// Stand-in for MPAndroidChart 2.2.x (com.github.PhilJay:MPAndroidChart, not served by any registry here): entries and colours shared by the pie and line data sets. The entry list is kept, not copied.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet {

    private final List<Entry> yVals;
    final List<Integer> colors = new ArrayList<Integer>();

    DataSet(List<Entry> yVals) {
        this.yVals = yVals;
        colors.add(0xFF808080);
    }

    public List<Entry> getYVals() {
        return yVals;
    }

    public int getColor(int index) {
        return colors.get(index % colors.size());
    }
}
