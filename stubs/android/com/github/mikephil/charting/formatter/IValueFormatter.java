// Stand-in for MPAndroidChart (com.github.mikephil.charting, the fork the app uses; not served by a reachable registry): the text of a value label drawn beside a point.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

public interface IValueFormatter {
    String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler);
}
