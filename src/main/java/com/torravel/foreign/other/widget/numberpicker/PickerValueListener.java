/*
 * Callback that receives a single value, passed as an untyped Object.
 */
package com.torravel.foreign.other.widget.numberpicker;

public interface PickerValueListener {
    void onValue(Object value);
}
