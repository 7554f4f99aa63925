/*
 * Receives a device's name, MAC, ROM info and type for display.
 */
package app.user.view;

import com.torravel.foreign.base.callback.ActivityHost;

public interface DeviceInfoView extends ActivityHost{
    void showDeviceInfo(String deviceName,String mac,String romInfo,int deviceType);
}
