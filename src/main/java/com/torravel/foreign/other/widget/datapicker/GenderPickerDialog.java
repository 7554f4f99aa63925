/*
 * Picker dialog whose confirm button is bound to onConfirmClick; its only constructor passes null
 * to the base dialog.
 */
package com.torravel.foreign.other.widget.datapicker;

import butterknife.OnClick;

import com.etekcity.health.R;

public class GenderPickerDialog extends BaseDataPickerDialog {

    @OnClick(R.id.confirmBtn)
    public void onConfirmClick() {
        throw null;
    }

    protected GenderPickerDialog() {
        super(null);
    }
}
