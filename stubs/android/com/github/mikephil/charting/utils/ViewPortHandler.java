// Stand-in for MPAndroidChart (com.github.mikephil.charting, the fork the app uses; not served by a reachable registry): the drawing area of a chart, handed to value formatters.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
