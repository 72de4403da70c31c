// Stand-in for MPAndroidChart 2.2.x (com.github.PhilJay:MPAndroidChart, not served by any registry here): ready-made colour lists (this stand-in's own palettes).
package com.github.mikephil.charting.utils;

public class ColorTemplate {

    public static final int[] VORDIPLOM_COLORS = {0xFFC8F0A0, 0xFFFFF5A0, 0xFFFFD29B, 0xFF91D7F5, 0xFFFFA0A0};
    public static final int[] JOYFUL_COLORS = {0xFFD9485F, 0xFFFF9A3D, 0xFFF8D347, 0xFF68B84F, 0xFF2E9DD8};
    public static final int[] COLORFUL_COLORS = {0xFFC0392B, 0xFFE67E22, 0xFFF1C40F, 0xFF27AE60, 0xFF2980B9};
    public static final int[] LIBERTY_COLORS = {0xFFCFF8F6, 0xFF94D4D4, 0xFF88B4BA, 0xFFD9EDE6, 0xFF2A6F78};
    public static final int[] PASTEL_COLORS = {0xFF6A5ACD, 0xFFB39DDB, 0xFFF48FB1, 0xFFFFCC80, 0xFFA5D6A7};

    public static int getHoloBlue() {
        return 0xFF33B5E5;
    }
}
