/*
 * Reads bound scales and their capability records from local repositories, joins them into device
 * models, and sends bind and unbind requests through the scale record repository. Each lookup
 * converts a stored entity through a mapper and attaches a device-info model. When the local table
 * has no match it falls back to a standard or default model; listDevicesNoDefault is the one
 * lookup without that fallback. Network calls return observables wrapped by the inherited
 * applySchedulers, and the summary query runs raw SQL on the database handle taken at
 * construction.
 */
package app.data.device;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.data.mapper.DeviceInfoMapper;
import app.data.mapper.TorraVelDeviceMapper;
import app.data.repository.UserRepository;
import app.db.DbManager;
import app.device.BindDevice;
import app.device.DeviceInfo;
import app.device.repository.CurrentDeviceRepository;
import app.device.repository.DeviceInfoRepository;
import app.json.TimeProvider;
import app.rx.SchedulingTransformer;

import com.google.gson.JsonObject;
import com.torravel.foreign.domain.measure.dao.MeasuredDataDao;
import com.torravel.foreign.measure.model.DeviceInfoModel;
import com.torravel.foreign.measure.model.TorraVelDeviceModel;
import com.torravel.foreign.measure.model.MeasuredDataModel;

import rx.Observable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BleCase extends SchedulingTransformer {

    private CurrentDeviceRepository scaleRecordDao = new CurrentDeviceRepository();
    private DeviceInfoRepository deviceInfoDao = new DeviceInfoRepository();
    private TorraVelDeviceMapper torraVelDeviceMapper = new TorraVelDeviceMapper();
    private DeviceInfoMapper deviceInfoMapper = new DeviceInfoMapper();
    /**
     * The handle is fetched once when the object is built and reused by every loadMeasuredData
     * call.
     */
    private SQLiteDatabase database = DbManager.INSTANCE.getDaoSession().getDatabase();
    private UserRepository userSession = new UserRepository();

    /**
     * Models in the returned list are modified in place. Each gets its stored info, or a standard
     * model built from its own scale name and internal model.
     */
    public List<TorraVelDeviceModel> getAllDevices() {
        List<TorraVelDeviceModel> list = torraVelDeviceMapper.convertAll(scaleRecordDao.getBoundDevices());
        for (TorraVelDeviceModel model : list) {
            DeviceInfoModel info = deviceInfoMapper.convert(deviceInfoDao.find(model.scaleName, model.internalModel));
            if (info == null) {
                info = createDeviceInfo(model.scaleName, model.internalModel);
            }
            model.deviceInfo = info;
        }
        return list;
    }

    /**
     * Two-step fallback: a missing record is replaced by the stored UNKNOW/0000 entry, and if that
     * is also absent a standard model for UNKNOW/0000 is built, so the caller's name and model do
     * not survive a miss.
     */
    public DeviceInfoModel findDeviceInfo(String scaleName, String model) {
        DeviceInfo info = deviceInfoDao.find(scaleName, model);
        if (info == null) {
            // 未找到时使用默认设备信息
            info = deviceInfoDao.find("UNKNOW", "0000");
        }
        DeviceInfoModel infoModel = deviceInfoMapper.convert(info);
        if (infoModel == null) {
            infoModel = createDeviceInfo("UNKNOW", "0000");
        }
        return infoModel;
    }

    /**
     * Three outcomes: no current device returns null; a device with both keys gets stored or
     * standard info; a device missing either key gets the fixed default from this package's
     * DeviceInfoRepository.
     */
    public TorraVelDeviceModel getCurrentDevice() {
        TorraVelDeviceModel model = torraVelDeviceMapper.convert(scaleRecordDao.getCurrentDevice());
        if (model != null && model.scaleName != null && model.internalModel != null) {
            DeviceInfoModel info = deviceInfoMapper.convert(deviceInfoDao.find(model.scaleName, model.internalModel));
            if (info != null) {
                model.deviceInfo = info;
                return model;
            }
            model.deviceInfo = createDeviceInfo(model.scaleName, model.internalModel);
            return model;
        }
        if( model != null ){
            model.deviceInfo = new app.data.device.DeviceInfoRepository().createDefaultDevice();
        }
        return model;
    }

    /**
     * Builds a bind record with status 0, filling gaps with defaults, and passes it with the
     * model's bind request to saveAndBind.
     */
    public Observable<JsonObject> uploadMeasurement(TorraVelDeviceModel model) {
        BindDevice device = new BindDevice();
        device.setStatus(0);
        device.setMac(model.mac);
        device.setScaleName(model.scaleName);
        device.setInternalModel(model.internalModel);
        device.setModelCode(model.modelCode);
        device.setDemo(model.demo);
        device.setScaleType(model.scaleType);
        device.setHwSoftwareVersion(model.hwSoftwareVersion);
        if (model.timestamp != null) {
            device.setTimestamp(model.timestamp);
        } else {
            device.setTimestamp(new Date(System.currentTimeMillis()));
        }
        // Without a local user, the user id field receives TimeProvider's fixed timestamp instead
        // of a real user id.
        if (userSession.hasLocalUser()) {
            device.setUserId(userSession.findMainUser().getUserId());
        } else {
            device.setUserId(TimeProvider.INSTANCE.getFixedTimestamp());
        }
        // A null device type is stored as 0.
        if (model.deviceType != null) {
            device.setDeviceType(model.deviceType);
        } else {
            device.setDeviceType(0);
        }
        return applySchedulers(scaleRecordDao.saveAndBind(device, model.toBindRequest()));
    }

    private DeviceInfoModel createDeviceInfo(String scaleName, String model) {
        return DeviceInfoModel.createStandard( scaleName, model );
    }

    /**
     * Returns null when no bound device has this MAC; otherwise it attaches stored or standard
     * info, as getAllDevices does.
     */
    public TorraVelDeviceModel getDeviceByMac(String mac) {
        TorraVelDeviceModel torraVelDeviceModel = torraVelDeviceMapper.convert(scaleRecordDao.findByMac(mac));
        if (torraVelDeviceModel != null) {
            torraVelDeviceModel.deviceInfo = deviceInfoMapper.convert(
                    deviceInfoDao.find(torraVelDeviceModel.scaleName, torraVelDeviceModel.internalModel));
            if (torraVelDeviceModel.deviceInfo == null) {
                torraVelDeviceModel.deviceInfo = createDeviceInfo(torraVelDeviceModel.scaleName, torraVelDeviceModel.internalModel);
            }
        }
        return torraVelDeviceModel;
    }

    /**
     * Only the MAC is used, and it is sent to unbindDevice.
     */
    public Observable<JsonObject> uploadDevice(TorraVelDeviceModel model) {
        return applySchedulers(scaleRecordDao.unbindDevice(model.mac));
    }

    public DeviceInfoModel getDeviceInfo(String scaleName, String model) {
        DeviceInfoModel deviceInfoModel = deviceInfoMapper.convert(deviceInfoDao.find(scaleName, model));
        if( deviceInfoModel == null ){
            deviceInfoModel = createDeviceInfo(scaleName, model);
        }
        return deviceInfoModel;
    }

    /**
     * Returns one row per user. In SQLite, bare columns beside max() come from the row holding the
     * maximum, so a user with records at times 100 and 200 yields the weight and resistance stored
     * at 200. A positive argument adds a resistance filter.
     */
    public List<MeasuredDataModel> loadMeasuredData(int resistance) {
        List<MeasuredDataModel> result = new ArrayList<>();
        String sql = "select " + MeasuredDataDao.Properties.Weight.columnName
                + "," + MeasuredDataDao.Properties.UserId.columnName + ","
                + MeasuredDataDao.Properties.Resistance.columnName
                + ",max(" + MeasuredDataDao.Properties.TimeStamp.columnName + ") from MEASURED_DATA";
        if (resistance > 0) {
            sql += " where " + MeasuredDataDao.Properties.Resistance.name + " > 0";
        }
        sql += " group by " + MeasuredDataDao.Properties.UserId.columnName;
        // Columns are read by position 0 to 2, matching the select order, so reordering the select
        // list means changing these indexes.
        Cursor cursor = database.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            MeasuredDataModel dataModel = new MeasuredDataModel();
            dataModel.setWeight(cursor.getFloat(0));
            dataModel.setUserId(cursor.getLong(1));
            dataModel.setResistance(cursor.getInt(2));
            result.add(dataModel);
        }
        cursor.close();
        return result;
    }

    /**
     * Like getAllDevices but without a fallback, so deviceInfo stays null for devices with no
     * stored record.
     */
    public List<TorraVelDeviceModel> listDevicesNoDefault() {
        List<TorraVelDeviceModel> models = torraVelDeviceMapper.convertAll(scaleRecordDao.getBoundDevices());
        for (TorraVelDeviceModel model : models) {
            DeviceInfoModel infoModel = deviceInfoMapper.convert(deviceInfoDao.find(model.scaleName, model.internalModel));
            model.deviceInfo = infoModel;
        }
        return models;
    }
}
