/*
 * Maps BindDevice objects to rows of the KING_NEW_DEVICE SQLite table through greenDAO's
 * AbstractDao, which calls the methods here when it inserts, loads and updates rows. Four places
 * describe the same sixteen-column layout: the Properties ordinals, the column order in
 * createTable, the 1-based bind indices in bindValues, and the cursor offsets in both readEntity
 * methods. A column added or moved must therefore change all four together. Nulls round-trip both
 * ways: a null field is left unbound and stored as NULL, and a NULL column reads back as null. The
 * Date field is stored as epoch milliseconds in an INTEGER column.
 */
package com.torravel.foreign.domain.measure.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import app.db.DaoSession;
import app.device.BindDevice;

import java.util.Date;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "KING_NEW_DEVICE".
 */
public class TorraVelDeviceDao extends AbstractDao<BindDevice, Long> {

    /**
     * createTable and dropTable spell out the same table name inline, so renaming the table means
     * changing all three strings.
     */
    public static final String TABLENAME = "KING_NEW_DEVICE";

    /**
     * Properties of entity BindDevice.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Key property: ordinal 0 maps to the "_id" column, which createTable declares INTEGER
         * PRIMARY KEY, so SQLite treats it as the rowid and fills it in when an insert leaves it
         * NULL.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Each ordinal equals the cursor offset used by readEntity and is one less than the bind
         * index in bindValues; for example Mac has ordinal 1, bind index 2 and cursor offset + 1.
         */
        public final static Property Mac = new Property(1, String.class, "mac", false, "MAC");
        public final static Property ScaleName = new Property(2, String.class, "scaleName", false, "SCALE_NAME");
        public final static Property InternalModel = new Property(3, String.class, "internalModel", false, "INTERNAL_MODEL");
        public final static Property ModelCode = new Property(4, Integer.class, "modelCode", false, "MODEL_CODE");
        public final static Property Demo = new Property(5, String.class, "demo", false, "DEMO");
        public final static Property Version = new Property(6, Integer.class, "version", false, "VERSION");
        public final static Property DeviceType = new Property(7, Integer.class, "deviceType", false, "DEVICE_TYPE");
        public final static Property ScaleType = new Property(8, Integer.class, "scaleType", false, "SCALE_TYPE");
        public final static Property HwBleVersion = new Property(9, Integer.class, "hwBleVersion", false, "HW_BLE_VERSION");
        public final static Property HwSoftwareVersion = new Property(10, Integer.class, "hwSoftwareVersion", false, "HW_SOFTWARE_VERSION");
        /**
         * Declared as Date but held in an INTEGER column as milliseconds since the epoch, so raw
         * SQL against TIME_STAMP has to compare millisecond long values.
         */
        public final static Property Timestamp = new Property(11, java.util.Date.class, "timestamp", false, "TIME_STAMP");
        /**
         * The field name is "userId" while the column is USE_ID; SQL strings need the column name,
         * while Java-side lookups by property use the field name.
         */
        public final static Property UseId = new Property(12, Long.class, "userId", false, "USE_ID");
        public final static Property Status = new Property(13, Integer.class, "status", false, "STATUS");
        public final static Property UploadStatus = new Property(14, Integer.class, "uploadStatus", false, "UPLOAD_STATUS");
        public final static Property BindSession = new Property(15, String.class, "bindSession", false, "BIND_SESSION");
    };


    public TorraVelDeviceDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Variant that hands the owning DaoSession to AbstractDao together with the table config.
     */
    public TorraVelDeviceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists the statement does nothing on an existing table; without it SQLite
        // raises an error when the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column carries NOT NULL, so every non-key column may hold NULL for a missing field.
        db.execSQL("CREATE TABLE " + constraint + "\"KING_NEW_DEVICE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"MAC\" TEXT," + // 1: mac
                "\"SCALE_NAME\" TEXT," + // 2: scaleName
                "\"INTERNAL_MODEL\" TEXT," + // 3: internalModel
                "\"MODEL_CODE\" INTEGER," + // 4: modelCode
                "\"DEMO\" TEXT," + // 5: demo
                "\"VERSION\" INTEGER," + // 6: version
                "\"DEVICE_TYPE\" INTEGER," + // 7: deviceType
                "\"SCALE_TYPE\" INTEGER," + // 8: scaleType
                "\"HW_BLE_VERSION\" INTEGER," + // 9: hwBleVersion
                "\"HW_SOFTWARE_VERSION\" INTEGER," + // 10: hwSoftwareVersion
                "\"TIME_STAMP\" INTEGER," + // 11: timestamp
                "\"USE_ID\" INTEGER," + // 12: userId
                "\"STATUS\" INTEGER," + // 13: status
                "\"UPLOAD_STATUS\" INTEGER," + // 14: uploadStatus
                "\"BIND_SESSION\" TEXT);"); // 15: bindSession
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // ifExists lets the drop succeed when the table is missing; otherwise SQLite raises an
        // error for an absent table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"KING_NEW_DEVICE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, BindDevice entity) {
        // A compiled statement keeps its bindings between executions, so clearing first makes
        // every field skipped below as null end up NULL rather than keeping the previous entity's
        // value.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, so SQLite picks a new rowid for the row; a non-null
        // id is written as that exact key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(2, mac);
        }
 
        String scaleName = entity.getScaleName();
        if (scaleName != null) {
            stmt.bindString(3, scaleName);
        }
 
        String internalModel = entity.getInternalModel();
        if (internalModel != null) {
            stmt.bindString(4, internalModel);
        }
 
        Integer modelCode = entity.getModelCode();
        if (modelCode != null) {
            // Integer fields widen to long for bindLong; readEntity narrows them back with getInt.
            stmt.bindLong(5, modelCode);
        }
 
        String demo = entity.getDemo();
        if (demo != null) {
            stmt.bindString(6, demo);
        }
 
        Integer version = entity.getVersion();
        if (version != null) {
            stmt.bindLong(7, version);
        }
 
        Integer deviceType = entity.getDeviceType();
        if (deviceType != null) {
            stmt.bindLong(8, deviceType);
        }
 
        Integer scaleType = entity.getScaleType();
        if (scaleType != null) {
            stmt.bindLong(9, scaleType);
        }
 
        Integer hwBleVersion = entity.getHwBleVersion();
        if (hwBleVersion != null) {
            stmt.bindLong(10, hwBleVersion);
        }
 
        Integer hwSoftwareVersion = entity.getHwSoftwareVersion();
        if (hwSoftwareVersion != null) {
            stmt.bindLong(11, hwSoftwareVersion);
        }
 
        Date timestamp = entity.getTimestamp();
        if (timestamp != null) {
            // getTime() gives epoch milliseconds, e.g. a Date one second after the epoch is stored
            // as 1000, and readEntity rebuilds it with new Date(1000).
            stmt.bindLong(12, timestamp.getTime());
        }
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(13, userId);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(14, status);
        }
 
        Integer uploadStatus = entity.getUploadStatus();
        if (uploadStatus != null) {
            stmt.bindLong(15, uploadStatus);
        }
 
        String bindSession = entity.getBindSession();
        if (bindSession != null) {
            stmt.bindString(16, bindSession);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the first column of the row slice that starts at offset; a NULL there
        // yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public BindDevice readEntity(Cursor cursor, int offset) {
        // offset lets this entity's columns start after other tables' columns in a joined row;
        // with offset 0 the values are read in plain table order.
        BindDevice entity = new BindDevice( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mac
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // scaleName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // internalModel
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // modelCode
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // demo
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // version
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // deviceType
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // scaleType
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // hwBleVersion
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // hwSoftwareVersion
            cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)), // timestamp
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // userId
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // status
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // uploadStatus
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15) // bindSession
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BindDevice entity, int offset) {
        // Refreshes an existing object in place from the row, overwriting every field, including
        // ones whose column is NULL and so become null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMac(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setScaleName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setInternalModel(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setModelCode(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setDemo(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setVersion(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setDeviceType(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setScaleType(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setHwBleVersion(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setHwSoftwareVersion(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setTimestamp(cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)));
        entity.setUserId(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setStatus(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setUploadStatus(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setBindSession(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(BindDevice entity, long rowId) {
        // The key column is the rowid alias, so the rowid returned by the insert is the new id;
        // storing it on the entity lets later updates and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(BindDevice entity) {
        // Returns null both for a null entity and for one not yet inserted whose id is still null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // true lets AbstractDao run UPDATE statements for this entity, matching rows by the key
        // from getKey.
        return true;
    }
    
}
