/*
 * Sets up the app's greenDAO database. The static helpers create or drop all six tables, and
 * OpenHelper builds them on a fresh database file. A DaoMaster built on an open database registers
 * one config per DAO, and newSession hands those configs to a DaoSession, where the DAOs are
 * actually used. A new DAO must therefore be named in createAllTables, dropAllTables and the
 * constructor alike.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import com.torravel.foreign.domain.chart.dao.ChartDataDao;
import com.torravel.foreign.domain.measure.dao.DeviceInfoDao;
import com.torravel.foreign.domain.measure.dao.MeasuredDataDao;
import com.torravel.foreign.domain.measure.dao.TorraVelDeviceDao;
import com.torravel.foreign.domain.user.dao.UserDao;
import com.torravel.foreign.domain.user.dao.UserTermsDao;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 46): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /** The version DbManager.DatabaseUpgradeHelper upgrades to: below 36 rebuilt, below 46 completed. */
    public static final int SCHEMA_VERSION = 46;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // No transaction is opened here. When called from onCreate, SQLiteOpenHelper's own
        // transaction undoes all six creates if one fails; elsewhere, tables made before a failing
        // one stay.
        MeasuredDataDao.createTable(db, ifNotExists);
        TorraVelDeviceDao.createTable(db, ifNotExists);
        DeviceInfoDao.createTable(db, ifNotExists);
        UserDao.createTable(db, ifNotExists);
        UserTermsDao.createTable(db, ifNotExists);
        ChartDataDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        MeasuredDataDao.dropTable(db, ifExists);
        TorraVelDeviceDao.dropTable(db, ifExists);
        DeviceInfoDao.dropTable(db, ifExists);
        UserDao.dropTable(db, ifExists);
        UserTermsDao.dropTable(db, ifExists);
        ChartDataDao.dropTable(db, ifExists);
    }
    
    /**
     * Subclasses must still supply onUpgrade, which SQLiteOpenHelper leaves abstract; a file whose
     * stored version is lower than SCHEMA_VERSION goes there instead of onCreate.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // onCreate runs only when the database has no version yet, so none of the tables can
            // exist and the flag is false.
            createAllTables(db, false);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(MeasuredDataDao.class);
        registerDaoClass(TorraVelDeviceDao.class);
        registerDaoClass(DeviceInfoDao.class);
        registerDaoClass(UserDao.class);
        registerDaoClass(UserTermsDao.class);
        registerDaoClass(ChartDataDao.class);
    }
    
    /**
     * With a Session scope, loading the same row twice in one session gives back the same cached
     * object.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
