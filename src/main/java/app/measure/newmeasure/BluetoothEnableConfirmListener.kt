/*
 * Dialog button listener that switches Bluetooth on through the adapter, ignoring which button was
 * pressed.
 */
package app.measure.newmeasure

import android.bluetooth.BluetoothAdapter
import com.torravel.foreign.other.widget.dialog.BaseDialog

private class BluetoothEnableConfirmListener(private val bluetoothAdapter: BluetoothAdapter) : BaseDialog.OnButtonClickListener {

  override fun onButtonClick(which: Int) {
    bluetoothAdapter.enable()
  }
}
