/*
 * Keeps the local table of bound devices and remembers which one is current under the
 * "current_device" preference. Every read is scoped by owner: with a local user it returns rows
 * whose user id differs from the guest id, and without one it returns only guest rows. Rows with
 * upload status -1 are hidden because they are waiting to be unbound. Binding and unbinding change
 * the table first and then return observables that either call the server or, for a guest, finish
 * locally.
 */
package app.device.repository;

import android.content.SharedPreferences;

import app.api.client.FitbitClient;
import app.api.client.RequestParams;
import app.db.DbManager;
import app.data.repository.UserRepository;
import app.device.BindDevice;
import app.device.api.impl.DeviceBindApiImpl;
import app.device.parse.DeviceInfoParser;
import app.prefs.PrefsManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torravel.foreign.domain.measure.dao.TorraVelDeviceDao;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Action1;

import java.util.List;

public class CurrentDeviceRepository {

    private PrefsManager preferences;
    private TorraVelDeviceDao deviceDao;
    private DeviceBindApiImpl bindApi;
    private DeviceInfoParser parser;
    private UserRepository session;
    /**
     * Sentinel user id that marks devices owned by the guest session rather than a logged-in user.
     */
    private long guestUserId = 9999123456789L;

    /**
     * Collaborators are fetched from singletons, so the database and preferences must already be
     * set up before construction.
     */
    public CurrentDeviceRepository() {
        preferences = PrefsManager.instanceOrNull();
        deviceDao = DbManager.INSTANCE.getDaoSession().getTorraVelDeviceDao();
        bindApi = new DeviceBindApiImpl(FitbitClient.getInstance());
        parser = new DeviceInfoParser();
        session = new UserRepository();
    }

    /**
     * Returns every visible device for the current owner; the query is bound to the calling
     * thread.
     */
    public List<BindDevice> getBoundDevices() {
        boolean hasLocalUser = session.hasLocalUser();
        if (hasLocalUser) {
            return deviceDao.queryBuilder()
                    .where(TorraVelDeviceDao.Properties.UploadStatus.notEq(-1),
                            TorraVelDeviceDao.Properties.UseId.notEq(guestUserId))
                    .build()
                    .forCurrentThread()
                    .list();
        } else {
            return deviceDao.queryBuilder()
                    .where(TorraVelDeviceDao.Properties.UploadStatus.notEq(-1),
                            TorraVelDeviceDao.Properties.UseId.eq(guestUserId))
                    .build()
                    .forCurrentThread()
                    .list();
        }
    }

    /**
     * Resolves the stored MAC first. If that device is gone or hidden, it falls back to the first
     * visible device for the owner and saves its MAC so later calls find it directly.
     */
    public BindDevice getCurrentDevice() {
        String currentDeviceMac = preferences.getString("current_device", "", true);
        BindDevice currentDevice = findByMac(currentDeviceMac);
        if (currentDevice == null) {
            // unique() returns null when nothing matches, and limit(1) stops it from throwing when
            // several rows match.
            if (session.hasLocalUser()) {
                currentDevice = deviceDao.queryBuilder()
                        .where(TorraVelDeviceDao.Properties.UploadStatus.notEq(-1),
                                TorraVelDeviceDao.Properties.UseId.notEq(guestUserId))
                        .limit(1)
                        .unique();
            } else {
                currentDevice = deviceDao.queryBuilder()
                        .where(TorraVelDeviceDao.Properties.UploadStatus.notEq(-1),
                                TorraVelDeviceDao.Properties.UseId.eq(guestUserId))
                        .limit(1)
                        .unique();
            }

            // Nothing is written when the owner has no visible devices, so the stored MAC keeps
            // its stale value.
            if (currentDevice != null) {
                SharedPreferences.Editor editor = preferences.editPersistent();
                editor.putString("current_device", currentDevice.getMac());
                editor.apply();
            }
        }

        return currentDevice;
    }

    /**
     * Replaces the logged-in user's devices with the server list; an empty array leaves the table
     * and preferences untouched.
     */
    public void saveDevices(JsonArray jsonArray) {
        List<BindDevice> devices = parser.parseList(jsonArray);

        if (devices == null || devices.size() == 0) return;
        // Clearing before the insert stops rows from an earlier sync, or from another account,
        // from being kept alongside the new ones.
        clearOtherUsersDevices();
        deviceDao.insertInTx(devices);

        String currentDeviceMac = preferences.getString("current_device", "", true);

        // Only when no device is current yet: the last element of the list becomes current, for
        // example the third device of three.
        if (currentDeviceMac.isEmpty()) {
            String mac = devices.get(devices.size() - 1).getMac();
            SharedPreferences.Editor editor = preferences.editPersistent();
            editor.putString("current_device", mac);
            editor.apply();
        }

    }

    /**
     * Looks a device up by MAC within the current owner's visible rows, returning null when there
     * is no match.
     */
    public BindDevice findByMac(String mac) {
        boolean hasLocalUser = session.hasLocalUser();
        if (hasLocalUser) {
            return deviceDao.queryBuilder()
                    .where(TorraVelDeviceDao.Properties.Mac.eq(mac),
                            TorraVelDeviceDao.Properties.UploadStatus.notEq(-1),
                            TorraVelDeviceDao.Properties.UseId.notEq(guestUserId))
                    .limit(1)
                    .unique();
        } else {
            return deviceDao.queryBuilder()
                    .where(TorraVelDeviceDao.Properties.Mac.eq(mac),
                            TorraVelDeviceDao.Properties.UploadStatus.notEq(-1),
                            TorraVelDeviceDao.Properties.UseId.eq(guestUserId))
                    .limit(1)
                    .unique();
        }
    }

    /**
     * Deletes every row that does not carry the guest id, keeping guest devices; entities already
     * loaded stay attached to the session.
     */
    public void clearOtherUsersDevices() {
        deviceDao.queryBuilder()
                .where(TorraVelDeviceDao.Properties.UseId.notEq(guestUserId))
                .buildDelete()
                .forCurrentThread()
                .executeDeleteWithoutDetachingEntities();
    }

    /**
     * Marks the device -1 before the server call so it disappears from every query at once. On
     * success the row is deleted; on error the earlier status is restored and the device shows up
     * again.
     */
    public Observable<JsonObject> unbindDevice(String mac) {
        final BindDevice device = findByMac(mac);
        // An unknown or hidden MAC yields one empty JSON object without contacting the server.
        if (device == null) return Observable.just(new JsonObject());
        final Integer previousStatus = device.getUploadStatus();
        device.setUploadStatus(-1);
        device.setBindSession(null);
        deviceDao.update(device);

        if (session.hasLocalUser()) {
            return bindApi.deleteDevice(mac).doOnCompleted(new Action0() {
                @Override public void call() {
                    deviceDao.delete(device);
                }
            }).doOnError(new Action1<Throwable>() {
                @Override public void call(Throwable throwable) {
                    device.setUploadStatus(previousStatus);
                    deviceDao.update(device);
                }
            });
        } else {
            // Guest devices were never bound on the server, so subscribing just deletes the row
            // and completes without emitting.
            return Observable.create(new Observable.OnSubscribe<JsonObject>() {
                @Override public void call(Subscriber<? super JsonObject> subscriber) {
                    deviceDao.delete(device);
                    subscriber.onCompleted();
                }
            });
        }
    }

    /**
     * Any existing row with the same MAC, whichever user owns it, is removed, and the new device
     * is inserted right away. Upload status 2 is set only once the returned observable is
     * subscribed: after the server replies for a logged-in user, or immediately for a guest.
     */
    public Observable<JsonObject> saveAndBind(final BindDevice device, RequestParams params) {
        deviceDao.queryBuilder()
                .where(TorraVelDeviceDao.Properties.Mac.eq(device.getMac()))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
        deviceDao.insert(device);

        if (session.hasLocalUser()) {
            // doOnNext runs once for each response; if the POST fails, the row keeps the status it
            // was inserted with.
            return bindApi.bindDevice(params)
                    .doOnNext(new Action1<JsonObject>() {
                        @Override public void call(JsonObject jsonObject) {
                            device.setUploadStatus(2);
                            deviceDao.update(device);
                        }
                    });
        } else {
            return Observable.create(new Observable.OnSubscribe<JsonObject>() {
                @Override public void call(Subscriber<? super JsonObject> subscriber) {
                    device.setUploadStatus(2);
                    deviceDao.update(device);
                    subscriber.onCompleted();
                }
            });
        }
    }
}
