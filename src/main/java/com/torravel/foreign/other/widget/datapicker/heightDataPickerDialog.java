package com.torravel.foreign.other.widget.datapicker;

import android.content.Context;

/**
 * The picker base as the height picker names it (its binding, heightDataPickerDialog_ViewBinding,
 * binds the same views as BaseDataPickerDialog_ViewBinding).
 */
public class heightDataPickerDialog extends BaseDataPickerDialog {

    public heightDataPickerDialog(Context context) {
        super(context);
    }

    public abstract static class HeightDataPickerDialogBuilder<T extends heightDataPickerDialog>
            extends BaseDataPickerDialog.Builder<T> {
    }
}
