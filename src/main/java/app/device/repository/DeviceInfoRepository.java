/*
 * Caches the catalogue of scale models locally and serves lookups from it. The sync callback is
 * meant to be applied to a server response: it skips error payloads, unwraps the device list,
 * replaces the whole table and records the version and update time in preferences.
 */
package app.device.repository;

import android.content.SharedPreferences;

import app.api.client.FitbitClient;
import app.db.DbManager;
import app.device.DeviceInfo;
import app.device.api.impl.RevisionHolidayApiImpl;
import app.device.parse.ScaleInfoDeserializer;
import app.datetime.DateUtils;
import app.prefs.PrefsManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torravel.foreign.domain.measure.dao.DeviceInfoDao;

import java.util.List;

import rx.functions.Action1;

public class DeviceInfoRepository {

    Action1<JsonObject> callback;
    PrefsManager preferences;
    DeviceInfoDao deviceInfoDao;
    ScaleInfoDeserializer parser;

    public DeviceInfoRepository() {
        // The instance is created and then dropped; nothing in this class keeps a reference to it.
        new RevisionHolidayApiImpl(FitbitClient.getInstance());
        preferences = PrefsManager.instanceOrNull();
        deviceInfoDao = DbManager.INSTANCE.getDaoSession().getDeviceInfoDao();
        parser = new ScaleInfoDeserializer();
        // Responses that carry "status" or "error_code" are treated as failures and change
        // nothing. A list may sit directly on the object or under "device_data". A missing or
        // empty "device_lists_ary" also leaves the existing table as it is.
        callback = new Action1<JsonObject>() {
            @Override public void call(JsonObject json) {
                if (json != null && json.has("status")) return;
                if (json != null && json.has("error_code")) return;

                if (json != null && json.has("device_data")) {
                    json = json.get("device_data").getAsJsonObject();
                }

                if (json == null || !json.has("device_lists_ary")) return;

                JsonArray deviceArray = json.get("device_lists_ary").getAsJsonArray();
                if (deviceArray.size() == 0) return;

                List<DeviceInfo> deviceInfoList = parser.parseList(deviceArray);
                // All old rows are deleted before the insert, so the table holds exactly the
                // latest list rather than a merge of old and new.
                deviceInfoDao.deleteAll();

                deviceInfoDao.insertInTx(deviceInfoList);

                // "version" is read only after the table has been replaced; if it is absent, get
                // returns null and this line throws.
                String version = json.get("version").getAsString();

                SharedPreferences.Editor editor = preferences.editPersistent();
                editor.putString("device_info_version", version);
                editor.putString("device_info_updated_stamp", DateUtils.getCurrentDateTime());
                editor.apply();
            }
        };
    }

    /**
     * Matches on both scale name and internal model; returns null when the catalogue has no such
     * pair.
     */
    public DeviceInfo find(String scaleName, String internalModelName) {
        return deviceInfoDao.queryBuilder()
                .where(DeviceInfoDao.Properties.ScaleName.eq(scaleName),
                        DeviceInfoDao.Properties.Internalmodel.eq(internalModelName))
                .limit(1)
                .unique();
    }

    /**
     * The same callback instance is returned on every call, built once in the constructor.
     */
    public Action1<JsonObject> getSyncCallback() {
        return callback;
    }

    public List<DeviceInfo> getAll() {
        return deviceInfoDao.loadAll();
    }
}
