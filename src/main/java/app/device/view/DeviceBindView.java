/*
 * View callbacks for binding: show a fetched device, or report bind success or failure.
 */
package app.device.view;

import com.torravel.foreign.base.callback.ActivityHost;
import com.torravel.foreign.measure.model.TorraVelDeviceModel;

public interface DeviceBindView extends ActivityHost{
    void showDevice(TorraVelDeviceModel deviceModel);
    void onBindSuccess();
    void onBindFailed();
}
