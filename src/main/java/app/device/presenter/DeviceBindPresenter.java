/*
 * Turns a MAC address into a bound device. fetchDevice asks DeviceModelRepository for the model
 * and builds a TorraVelDeviceModel from the first entry of device_lists_ary. It then either
 * uploads the model through BleCase at once, when the current user's weight is non-zero, or passes
 * it to the view. A successful upload saves the MAC as current_device and calls onBindSuccess; a
 * status other than "20000" or an error calls onBindFailed. attachView must be called before
 * fetchDevice, since every callback uses view.
 */
package app.device.presenter;

import android.content.SharedPreferences;

import app.log.DebugLog;

import com.etekcity.health.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torravel.foreign.base.LoadingSubscriber;
import com.torravel.foreign.base.marker.Selectable;
import com.torravel.foreign.measure.model.TorraVelDeviceModel;
import com.torravel.foreign.user.model.UserManager;
import app.api.error.ApiException;
import app.data.device.BleCase;
import app.device.view.DeviceBindView;
import app.measure.db.MeasuredDataRepository;
import app.measure.device.DeviceModelRepository;
import app.prefs.PrefsManager;
import app.toast.ToastUtil;

import java.util.Date;

public class DeviceBindPresenter implements Selectable<DeviceBindView> {
    DeviceModelRepository deviceListRepo = DeviceModelRepository.INSTANCE;
    BleCase bindApi;
    DeviceBindView view;

    public DeviceBindPresenter() {
        MeasuredDataRepository dataRepo = MeasuredDataRepository.INSTANCE;
        bindApi = new BleCase();
    }

    public void attachView(DeviceBindView view) {
        this.view = view;
    }

    /**
     * Responses are judged by status_code read as a string. On "20000" the device list is parsed;
     * any other value shows status_message and reports failure.
     */
    public void fetchDevice(final String mac) {
        deviceListRepo.fetchDeviceModel(mac)
                .subscribe(new LoadingSubscriber<JsonObject>() {
                    @Override
                    public void onNext(JsonObject jsonObject) {
                        super.onNext(jsonObject);
                        String status = jsonObject.get("status_code").getAsString();
                        if (status.equals("20000")) {
                            JsonArray deviceArray = jsonObject.get("device_lists_ary").getAsJsonArray();
                            // An empty device list under status "20000" calls no view method at
                            // all, neither showDevice nor onBindFailed.
                            if (deviceArray.size() > 0) {
                                JsonObject deviceObj = deviceArray.get(0).getAsJsonObject();
                                TorraVelDeviceModel deviceModel = new TorraVelDeviceModel();
                                deviceModel.scaleName = deviceObj.get("scale_name").getAsString();
                                deviceModel.internalModel = deviceObj.get("internal_model").getAsString();
                                deviceModel.scaleType = deviceObj.get("scale_type").getAsInt();
                                deviceModel.hwBleVersion = deviceObj.get("hw_ble_version").getAsInt();
                                deviceModel.hwSoftwareVersion = deviceObj.get("hw_software_version").getAsInt();
                                // The MAC comes from the argument, not the response, and the
                                // timestamp is the moment of parsing.
                                deviceModel.mac = mac;
                                Date connectedTime = new Date();
                                deviceModel.timestamp = connectedTime;
                                // device_type and demo are optional and default to 1 and an empty
                                // string; the five fields above are read without a has() check.
                                if (deviceObj.has("device_type")) {
                                    deviceModel.deviceType = deviceObj.get("device_type").getAsInt();
                                }else {
                                    deviceModel.deviceType = 1;
                                }
                                if (deviceObj.has("demo")) {
                                    deviceModel.demo = deviceObj.get("demo").getAsString();
                                } else {
                                    deviceModel.demo = "";
                                }
                                // bind at once when the current user already has a weight, otherwise let the view show the device
                                if (UserManager.INSTANCE.getCurrentUser().weight != 0) {
                                    bindDevice(deviceModel);
                                } else {
                                    view.showDevice(deviceModel);
                                }
                            }
                        } else {
                            String statusMsg = jsonObject.get("status_message").getAsString();
                            ToastUtil.showToast(view.getContext(), statusMsg);
                            view.onBindFailed();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        if (throwable instanceof ApiException) {
                            ToastUtil.showToast(view.getContext(), throwable.getMessage());
                        } else {
                            ToastUtil.showToast(view.getContext(), view.getContext().getString(R.string.network_bad));
                        }
                        // Appending "" turns a null message into the text "null", so the log call
                        // always receives a string.
                        DebugLog.logDebug("bind_trace", throwable.getMessage() + "");
                        view.onBindFailed();
                    }
                });
    }

    /**
     * Only status_code "20000" counts as success. For each response or error the view gets one of
     * onBindSuccess or onBindFailed.
     */
    private void bindDevice(final TorraVelDeviceModel device) {
        bindApi.uploadMeasurement(device)
                .subscribe(new LoadingSubscriber<JsonObject>() {
                    @Override
                    public void onCompleted() {
                        // Only delegates to LoadingSubscriber; completion triggers no view
                        // callback.
                        super.onCompleted();
                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {
                        super.onNext(jsonObject);
                        String status = jsonObject.get("status_code").getAsString();
                        DebugLog.logDebug("bind_trace", "绑定操作响应吗=" + jsonObject.get("status_code").getAsString());
                        if (status.equals("20000")) {
                            // The MAC is stored with apply() before onBindSuccess, so the view is
                            // notified as soon as the write is queued.
                            SharedPreferences.Editor editor = PrefsManager.instanceOrNull().editPersistent();
                            editor.putString("current_device", device.mac);
                            editor.apply();
                            view.onBindSuccess();
                        } else {
                            view.onBindFailed();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Unlike the error path in fetchDevice, no toast is shown here; the view
                        // only gets onBindFailed.
                        view.onBindFailed();
                    }
                });
    }
}
