// Stand-in for MPAndroidChart 2.2.x (com.github.PhilJay:MPAndroidChart, not served by any registry here): a highlighted value (only used as a type).
package com.github.mikephil.charting.highlight;

public class Highlight {
}
