/*
 * Holds the DAOs of one greenDAO session. Each config from DaoMaster's map is copied, given the
 * requested identity scope and wrapped in its DAO. Each DAO is then registered under its entity
 * class, so AbstractDaoSession's generic insert, load and delete calls reach it. The copies keep
 * cached entities private to this session, and clear() empties those caches without touching the
 * database.
 */
package app.db;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import app.device.MeasureRecord;
import app.device.BindDevice;
import app.device.DeviceInfo;
import app.data.model.UserProfile;
import app.data.model.ConsentRecord;
import app.lib.core.data.entity.ChartData;

import com.torravel.foreign.domain.measure.dao.MeasuredDataDao;
import com.torravel.foreign.domain.measure.dao.TorraVelDeviceDao;
import com.torravel.foreign.domain.measure.dao.DeviceInfoDao;
import com.torravel.foreign.domain.user.dao.UserDao;
import com.torravel.foreign.domain.user.dao.UserTermsDao;
import com.torravel.foreign.domain.chart.dao.ChartDataDao;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * These are per-session copies of the master's configs; each carries this session's identity
     * scope, which clear() empties.
     */
    private final DaoConfig measuredDataDaoConfig;
    private final DaoConfig torraVelDeviceDaoConfig;
    private final DaoConfig deviceInfoDaoConfig;
    private final DaoConfig userDaoConfig;
    private final DaoConfig userTermsDaoConfig;
    private final DaoConfig chartDataDaoConfig;

    private final MeasuredDataDao measuredDataDao;
    private final TorraVelDeviceDao torraVelDeviceDao;
    private final DeviceInfoDao deviceInfoDao;
    private final UserDao userDao;
    private final UserTermsDao userTermsDao;
    private final ChartDataDao chartDataDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // get returns null for a DAO class that DaoMaster never registered, so a DAO added here
        // without a registerDaoClass call there fails with a NullPointerException on clone.
        // Cloning leaves the master's config without a scope, so two sessions never share cached
        // entities.
        measuredDataDaoConfig = daoConfigMap.get(MeasuredDataDao.class).clone();
        measuredDataDaoConfig.initIdentityScope(type);

        torraVelDeviceDaoConfig = daoConfigMap.get(TorraVelDeviceDao.class).clone();
        torraVelDeviceDaoConfig.initIdentityScope(type);

        deviceInfoDaoConfig = daoConfigMap.get(DeviceInfoDao.class).clone();
        deviceInfoDaoConfig.initIdentityScope(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        userTermsDaoConfig = daoConfigMap.get(UserTermsDao.class).clone();
        userTermsDaoConfig.initIdentityScope(type);

        chartDataDaoConfig = daoConfigMap.get(ChartDataDao.class).clone();
        chartDataDaoConfig.initIdentityScope(type);

        // Each config must be scoped before this point, because each DAO takes its config's
        // identity scope when it is built.
        measuredDataDao = new MeasuredDataDao(measuredDataDaoConfig, this);
        torraVelDeviceDao = new TorraVelDeviceDao(torraVelDeviceDaoConfig, this);
        deviceInfoDao = new DeviceInfoDao(deviceInfoDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);
        userTermsDao = new UserTermsDao(userTermsDaoConfig, this);
        chartDataDao = new ChartDataDao(chartDataDaoConfig, this);

        // Entity and DAO names differ here: MeasureRecord goes to MeasuredDataDao, BindDevice to
        // TorraVelDeviceDao, UserProfile to UserDao and ConsentRecord to UserTermsDao.
        registerDao(MeasureRecord.class, measuredDataDao);
        registerDao(BindDevice.class, torraVelDeviceDao);
        registerDao(DeviceInfo.class, deviceInfoDao);
        registerDao(UserProfile.class, userDao);
        registerDao(ConsentRecord.class, userTermsDao);
        registerDao(ChartData.class, chartDataDao);
    }
    
    /**
     * Drops cached entity objects only; rows stay in the database. Every config needs a scope
     * here, and IdentityScopeType.None creates none. After this call, loads return fresh objects,
     * not the ones handed out before.
     */
    public void clear() {
        measuredDataDaoConfig.getIdentityScope().clear();
        torraVelDeviceDaoConfig.getIdentityScope().clear();
        deviceInfoDaoConfig.getIdentityScope().clear();
        userDaoConfig.getIdentityScope().clear();
        userTermsDaoConfig.getIdentityScope().clear();
        chartDataDaoConfig.getIdentityScope().clear();
    }

    public MeasuredDataDao getMeasuredDataDao() {
        return measuredDataDao;
    }

    public TorraVelDeviceDao getTorraVelDeviceDao() {
        return torraVelDeviceDao;
    }

    public DeviceInfoDao getDeviceInfoDao() {
        return deviceInfoDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public UserTermsDao getUserTermsDao() {
        return userTermsDao;
    }

    public ChartDataDao getChartDataDao() {
        return chartDataDao;
    }
}
