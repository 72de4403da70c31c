// Stand-in for MPAndroidChart 2.2.x (com.github.PhilJay:MPAndroidChart, not served by any registry here): the chart's drawing area (only used as a type).
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
