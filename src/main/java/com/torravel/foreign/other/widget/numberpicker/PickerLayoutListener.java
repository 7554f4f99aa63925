/*
 * Callback that receives a picker, an item index, a scroll value and a row.
 */
package com.torravel.foreign.other.widget.numberpicker;

import android.widget.LinearLayout;

public interface PickerLayoutListener {
    void onLayoutItem(NumberPicker picker, int index, int scroll, LinearLayout row);
}
