/*
 * Dialog button listener that enables the Bluetooth adapter on any button click, ignoring which.
 */
package app.measure.newmeasure

import android.bluetooth.BluetoothAdapter
import com.torravel.foreign.other.widget.dialog.BaseDialog

private class BluetoothEnableDialogListener(private val bluetoothAdapter: BluetoothAdapter) : BaseDialog.OnButtonClickListener {

  override fun onButtonClick(which: Int) {
    bluetoothAdapter.enable()
  }
}
