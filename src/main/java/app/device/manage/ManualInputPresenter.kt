/*
 * Builds a manually entered measurement for the current user and hands it off by local broadcast
 * instead of storing it here. saveManualInput tags the model with a fixed scale name, type -1 and
 * model "0000", and fills it through applyManualMeasure. It then sends the model and the user as
 * extras and closes the page.
 */
package app.device.manage

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.measure.model.MeasuredDataModel
import com.torravel.foreign.user.model.UserManager

class ManualInputPresenter(view: ManualInputView) : BasePresenter<ManualInputView>(view) {

  fun saveManualInput(weight: Float, bodyFat: Float) {
    val measuredData = MeasuredDataModel()
    measuredData.scaleName = "MANUALINPUT"
    measuredData.scaleType = -1
    measuredData.internalModel = "0000"
    val user = UserManager.getCurrentUser()!!
    measuredData.applyManualMeasure(user, weight, bodyFat, 1)
    val broadcastIntent = Intent("action_ble_manual_input_measured_data")
    broadcastIntent.putExtra("data", measuredData)
    broadcastIntent.putExtra("user", user)
    LocalBroadcastManager.getInstance(view.ctx)
        .sendBroadcast(broadcastIntent)
    view.closePage()
  }
}
