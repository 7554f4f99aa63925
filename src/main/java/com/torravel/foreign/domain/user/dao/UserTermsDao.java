/*
 * Persists ConsentRecord objects in the five-column USER_TERMS table via greenDAO's AbstractDao,
 * whose insert, load and update paths call the binding, reading and key methods here. The key is
 * an AUTOINCREMENT rowid, the Boolean field is stored as the integer 1 or 0, and the time stamp is
 * kept as a plain Long. Property ordinals, column order, bind indices minus one and cursor offsets
 * must agree for each column.
 */
package com.torravel.foreign.domain.user.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import app.db.DaoSession;
import app.data.model.ConsentRecord;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "USER_TERMS".
 */
public class UserTermsDao extends AbstractDao<ConsentRecord, Long> {

    public static final String TABLENAME = "USER_TERMS";

    /**
     * Properties of entity ConsentRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * recordId is the key; the "_id" column is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite
         * never reuses the id of a deleted row for a new one.
         */
        public final static Property RecordId = new Property(0, Long.class, "recordId", true, "_id");
        public final static Property User_id = new Property(1, Long.class, "userId", false, "USER_ID");
        /**
         * The field agreed maps to column IS_AGREE, an INTEGER holding 1 for true and 0 for false.
         */
        public final static Property Agreed = new Property(2, Boolean.class, "agreed", false, "IS_AGREE");
        /**
         * A raw Long, written and read unchanged; no Date conversion happens for this column.
         */
        public final static Property TimeStamp = new Property(3, Long.class, "timeStamp", false, "TIME_STAMP");
        public final static Property Upload_status = new Property(4, Integer.class, "uploadStatus", false, "UPLOAD_STATUS");
    };


    public UserTermsDao(DaoConfig config) {
        super(config);
    }
    
    public UserTermsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Empty unless ifNotExists is set, so a second plain call fails on the existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER_TERMS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: recordId
                "\"USER_ID\" INTEGER," + // 1: userId
                "\"IS_AGREE\" INTEGER," + // 2: agreed
                "\"TIME_STAMP\" INTEGER," + // 3: timeStamp
                "\"UPLOAD_STATUS\" INTEGER);"); // 4: uploadStatus
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // ifExists makes dropping an absent table succeed without error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_TERMS\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ConsentRecord entity) {
        // Clears the reused statement so fields skipped below as null become NULL instead of
        // keeping the previous entity's values.
        stmt.clearBindings();
 
        Long recordId = entity.getRecordId();
        // A null recordId leaves _id NULL, and SQLite assigns the next AUTOINCREMENT value.
        if (recordId != null) {
            stmt.bindLong(1, recordId);
        }
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(2, userId);
        }
 
        Boolean agreed = entity.getAgreed();
        if (agreed != null) {
            // true becomes 1 and false becomes 0; readEntity turns any non-zero value back into
            // true.
            stmt.bindLong(3, agreed ? 1L: 0L);
        }
 
        Long timeStamp = entity.getTimeStamp();
        if (timeStamp != null) {
            stmt.bindLong(4, timeStamp);
        }
 
        Integer uploadStatus = entity.getUploadStatus();
        if (uploadStatus != null) {
            stmt.bindLong(5, uploadStatus);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ConsentRecord readEntity(Cursor cursor, int offset) {
        // agreed is read with getShort(...) != 0, so a stored 2 would also read as true and only 0
        // reads as false; NULL stays null.
        ConsentRecord entity = new ConsentRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // recordId
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // agreed
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // timeStamp
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4) // uploadStatus
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ConsentRecord entity, int offset) {
        entity.setRecordId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setAgreed(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setTimeStamp(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setUploadStatus(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ConsentRecord entity, long rowId) {
        // The rowId returned by the insert is the AUTOINCREMENT key, copied into recordId so the
        // object now refers to its row.
        entity.setRecordId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ConsentRecord entity) {
        // A null entity or an unsaved record both give null.
        if(entity != null) {
            return entity.getRecordId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // true lets AbstractDao issue UPDATE statements matched on recordId.
        return true;
    }
    
}
