/*
 * Holds the server endpoint URLs for deleting and binding a device, each built by appending a path
 * to the shared base URL.
 */
package app.device.api;

import app.api.client.CommonParams;

public interface DeviceBindApi {

    /**
     * Builds the delete endpoint from the base URL and returns it.
     */
    private static String initDeleteDeviceUrl() {
        String getDeviceUrl = CommonParams.baseUrl + "device_binds/get_device.json";
        return CommonParams.baseUrl + "device_binds/delete_device.json";
    }

    String deleteDeviceUrl = initDeleteDeviceUrl();
    String bindDeviceUrl = CommonParams.baseUrl + "device_binds/bind_device.json";

}
