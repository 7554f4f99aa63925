/*
 * Fetches the app revision JSON, lets the device config updater consume it, and applies the debug
 * flag and two DebugLog notifications. It then turns the payload into a VersionData, or into null.
 * A persistent preference makes the first call, made while that preference is unset, set it and
 * yield null whatever the payload holds. All of this runs inside the map operator, and the result
 * goes through applySchedulers.
 */
package app.api2;

import app.device.repository.DeviceInfoRepository;
import app.log.DebugLog;
import app.prefs.PrefsManager;
import app.api.client.FitbitClient;
import app.rx.SchedulingTransformer;
import app.api.impl.AppApiImpl;

import com.google.gson.JsonObject;
import com.torravel.foreign.main.model.VersionData;

import rx.Observable;
import rx.functions.Func1;

public class VersionRepository extends SchedulingTransformer {

    AppApiImpl versionService = new AppApiImpl(FitbitClient.getInstance());

    DeviceInfoRepository configUpdater = new DeviceInfoRepository();

    public VersionRepository() {
    }

    public Observable<VersionData> checkVersion() {

        Observable<JsonObject> core = versionService.checkAppRevision();

        Observable<VersionData> versionObservable = core.map(new Func1<JsonObject, VersionData>() {
            @Override
            public VersionData call(JsonObject jsonObject) {

                // The sync callback gets every payload, including null or one that later maps to
                // null, before any field is read here.
                configUpdater.getSyncCallback().call(jsonObject);

                // A missing object or key gives 0. For example, debug_flag 1 enables BLE debug,
                // and any other number, such as 2, disables it.
                int bleDebugInt = jsonObject != null && jsonObject.has("debug_flag") ? jsonObject.get("debug_flag").getAsInt() : 0;

                boolean bleDebug = bleDebugInt == 1;

                DebugLog.setBleDebugEnabled(bleDebug);

                DebugLog.notifyFitbit(true);

                DebugLog.notifyGoogleFit(true);

                boolean versionCheck = PrefsManager.instanceOrNull().getBoolean("sp_key_app_version_update", false, true);
                // First check: store true and return null, so this payload emits null even when it
                // carries version fields.
                if (!versionCheck) {
                    PrefsManager.instanceOrNull().editPersistent().putBoolean("sp_key_app_version_update", true).commit();
                    return null;
                }

                VersionData rt = null;

                // All three keys must be present, or rt stays null; show_flag is optional and
                // counts as false when absent.
                if (jsonObject != null && jsonObject.has("message") && jsonObject.has("download_url") && jsonObject.has("message_flag")) {
                    rt = new VersionData();
                    // message becomes versionName and download_url becomes versionDesc, so read
                    // these fields by this mapping rather than by their names.
                    rt.versionName = jsonObject.get("message").getAsString();
                    rt.versionDesc = jsonObject.get("download_url").getAsString();
                    // Only message_flag 1 forces the update; 0 or 2 give false.
                    rt.forceUpdate = jsonObject.get("message_flag").getAsInt() == 1;
                    rt.notified = jsonObject.has("show_flag") && jsonObject.get("show_flag").getAsInt() == 1;
                }

                return rt;
            }
        });

        return applySchedulers(versionObservable);
    }
}
