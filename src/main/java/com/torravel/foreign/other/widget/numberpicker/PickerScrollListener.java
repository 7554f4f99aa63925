/*
 * Callback told when a NumberPicker's scroll starts and when it ends.
 */
package com.torravel.foreign.other.widget.numberpicker;

public interface PickerScrollListener {
    void onScrollStart(NumberPicker picker);

    void onScrollEnd(NumberPicker picker);
}
