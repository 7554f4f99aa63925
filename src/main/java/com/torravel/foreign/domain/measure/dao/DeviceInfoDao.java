/*
 * Maps DeviceInfo entities to the DEVICE_INFO table for greenDAO: createTable and dropTable manage
 * the schema, bindValues writes an entity into an insert or update statement, and the two
 * readEntity methods build or refill an entity from a cursor row. All of them rely on one fixed
 * column order, in which Property ordinal n is cursor column offset+n and statement parameter n+1.
 * Adding, removing or moving a column therefore means changing Properties, the CREATE statement,
 * bindValues and both readers together, or values land in the wrong fields.
 */
package com.torravel.foreign.domain.measure.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import app.db.DaoSession;
import app.device.DeviceInfo;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "DEVICE_INFO".
 */
public class DeviceInfoDao extends AbstractDao<DeviceInfo, Long> {

    /**
     * Table name the framework uses when it builds SQL for this DAO; it must match the quoted name
     * in createTable and dropTable.
     */
    public static final String TABLENAME = "DEVICE_INFO";

    /**
     * Properties of entity DeviceInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, entity property name, whether it is the primary
         * key and column name; only Id is the key, stored in the _id column, and query builders
         * use these objects to name columns.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ScaleName = new Property(1, String.class, "scaleName", false, "SCALE_NAME");
        /**
         * The column name has no underscore, unlike the property name, and must stay spelled
         * exactly as in the CREATE statement.
         */
        public final static Property Internalmodel = new Property(2, String.class, "internalModel", false, "INTERNALMODEL");
        public final static Property Model = new Property(3, String.class, "model", false, "MODEL");
        public final static Property Logo = new Property(4, String.class, "logo", false, "LOGO");
        public final static Property LogoIco = new Property(5, String.class, "logoIco", false, "LOGO_ICO");
        public final static Property CompanyName = new Property(6, String.class, "companyName", false, "COMPANY_NAME");
        public final static Property BrandName = new Property(7, String.class, "brandName", false, "BRAND_NAME");
        public final static Property CompanyAddress = new Property(8, String.class, "companyAddress", false, "COMPANY_ADDRESS");
        public final static Property CompanyContact = new Property(9, String.class, "companyContact", false, "COMPANY_CONTACT");
        public final static Property CompanyDescription = new Property(10, String.class, "companyDescription", false, "COMPANY_DESCRIPTION");
        public final static Property ShowName = new Property(11, String.class, "showName", false, "SHOW_NAME");
        /**
         * From here through ForceFlag every type is primitive int, matching the NOT NULL integer
         * columns.
         */
        public final static Property DecoderType = new Property(12, int.class, "decoderType", false, "DECODER_TYPE");
        public final static Property BleProfileVersion = new Property(13, int.class, "bleProfileVersion", false, "BLE_PROFILE_VERSION");
        public final static Property Method = new Property(14, int.class, "method", false, "METHOD");
        public final static Property BodyShape = new Property(15, int.class, "bodyShape", false, "BODY_SHAPE");
        public final static Property FatFreeWeight = new Property(16, int.class, "fatFreeWeight", false, "FAT_FREE_WEIGHT");
        public final static Property Weight = new Property(17, int.class, "weight", false, "WEIGHT");
        public final static Property Bmi = new Property(18, int.class, "bmi", false, "BMI");
        public final static Property BodyFat = new Property(19, int.class, "bodyFat", false, "BODY_FAT");
        public final static Property SubFat = new Property(20, int.class, "subFat", false, "SUB_FAT");
        public final static Property VisFat = new Property(21, int.class, "visFat", false, "VIS_FAT");
        public final static Property Water = new Property(22, int.class, "water", false, "WATER");
        public final static Property Muscle = new Property(23, int.class, "muscle", false, "MUSCLE");
        public final static Property Bone = new Property(24, int.class, "bone", false, "BONE");
        public final static Property Sinew = new Property(25, int.class, "sinew", false, "SINEW");
        public final static Property Protein = new Property(26, int.class, "protein", false, "PROTEIN");
        public final static Property Bmr = new Property(27, int.class, "bmr", false, "BMR");
        public final static Property BodyAge = new Property(28, int.class, "bodyAge", false, "BODY_AGE");
        public final static Property ForceFlag = new Property(29, int.class, "forceFlag", false, "FORCE_FLAG");
        /**
         * The five extra columns are nullable text, like the descriptive columns before the int
         * block.
         */
        public final static Property Extra1 = new Property(30, String.class, "extra1", false, "EXTRA1");
        public final static Property Extra2 = new Property(31, String.class, "extra2", false, "EXTRA2");
        public final static Property Extra3 = new Property(32, String.class, "extra3", false, "EXTRA3");
        public final static Property Extra4 = new Property(33, String.class, "extra4", false, "EXTRA4");
        /**
         * Extra5 is ordinal 34, the last; a new column would take ordinal 35, cursor column
         * offset+35 and statement parameter 36.
         */
        public final static Property Extra5 = new Property(34, String.class, "extra5", false, "EXTRA5");
    };


    public DeviceInfoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session form ties this DAO to the DaoSession that creates it, so the framework can reach
     * the session from the DAO.
     */
    public DeviceInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, creating the table on a database that already has it does nothing
        // instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, so SQLite uses it as the rowid and fills it in whenever an
        // insert leaves it unbound.
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICE_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"SCALE_NAME\" TEXT," + // 1: scaleName
                "\"INTERNALMODEL\" TEXT," + // 2: internalModel
                "\"MODEL\" TEXT," + // 3: model
                "\"LOGO\" TEXT," + // 4: logo
                "\"LOGO_ICO\" TEXT," + // 5: logoIco
                "\"COMPANY_NAME\" TEXT," + // 6: companyName
                "\"BRAND_NAME\" TEXT," + // 7: brandName
                "\"COMPANY_ADDRESS\" TEXT," + // 8: companyAddress
                "\"COMPANY_CONTACT\" TEXT," + // 9: companyContact
                "\"COMPANY_DESCRIPTION\" TEXT," + // 10: companyDescription
                "\"SHOW_NAME\" TEXT," + // 11: showName
                "\"DECODER_TYPE\" INTEGER NOT NULL," + // 12: decoderType
                "\"BLE_PROFILE_VERSION\" INTEGER NOT NULL," + // 13: bleProfileVersion
                "\"METHOD\" INTEGER NOT NULL," + // 14: method
                "\"BODY_SHAPE\" INTEGER NOT NULL," + // 15: bodyShape
                "\"FAT_FREE_WEIGHT\" INTEGER NOT NULL," + // 16: fatFreeWeight
                "\"WEIGHT\" INTEGER NOT NULL," + // 17: weight
                "\"BMI\" INTEGER NOT NULL," + // 18: bmi
                "\"BODY_FAT\" INTEGER NOT NULL," + // 19: bodyFat
                "\"SUB_FAT\" INTEGER NOT NULL," + // 20: subFat
                "\"VIS_FAT\" INTEGER NOT NULL," + // 21: visFat
                "\"WATER\" INTEGER NOT NULL," + // 22: water
                "\"MUSCLE\" INTEGER NOT NULL," + // 23: muscle
                "\"BONE\" INTEGER NOT NULL," + // 24: bone
                "\"SINEW\" INTEGER NOT NULL," + // 25: sinew
                "\"PROTEIN\" INTEGER NOT NULL," + // 26: protein
                "\"BMR\" INTEGER NOT NULL," + // 27: bmr
                "\"BODY_AGE\" INTEGER NOT NULL," + // 28: bodyAge
                "\"FORCE_FLAG\" INTEGER NOT NULL," + // 29: forceFlag
                "\"EXTRA1\" TEXT," + // 30: extra1
                "\"EXTRA2\" TEXT," + // 31: extra2
                "\"EXTRA3\" TEXT," + // 32: extra3
                "\"EXTRA4\" TEXT," + // 33: extra4
                "\"EXTRA5\" TEXT);"); // 34: extra5
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEVICE_INFO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DeviceInfo entity) {
        // The statement is reused between entities and null fields are skipped rather than bound,
        // so without clearing, a null field would be written with the previous entity's value;
        // after clearing, skipped parameters go in as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, so an insert gets a fresh rowid, which
        // updateKeyAfterInsert copies back into the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String scaleName = entity.getScaleName();
        if (scaleName != null) {
            // Parameter indexes are 1-based, one more than the Property ordinal: scaleName is
            // ordinal 1 and parameter 2.
            stmt.bindString(2, scaleName);
        }
 
        String internalModel = entity.getInternalModel();
        if (internalModel != null) {
            stmt.bindString(3, internalModel);
        }
 
        String model = entity.getModel();
        if (model != null) {
            stmt.bindString(4, model);
        }
 
        String logo = entity.getLogo();
        if (logo != null) {
            stmt.bindString(5, logo);
        }
 
        String logoIco = entity.getLogoIco();
        if (logoIco != null) {
            stmt.bindString(6, logoIco);
        }
 
        String companyName = entity.getCompanyName();
        if (companyName != null) {
            stmt.bindString(7, companyName);
        }
 
        String brandName = entity.getBrandName();
        if (brandName != null) {
            stmt.bindString(8, brandName);
        }
 
        String companyAddress = entity.getCompanyAddress();
        if (companyAddress != null) {
            stmt.bindString(9, companyAddress);
        }
 
        String companyContact = entity.getCompanyContact();
        if (companyContact != null) {
            stmt.bindString(10, companyContact);
        }
 
        String companyDescription = entity.getCompanyDescription();
        if (companyDescription != null) {
            stmt.bindString(11, companyDescription);
        }
 
        String showName = entity.getShowName();
        if (showName != null) {
            stmt.bindString(12, showName);
        }
        // The int fields are always bound, since they cannot be null and their columns reject
        // NULL; decoderType is ordinal 12 and parameter 13.
        stmt.bindLong(13, entity.getDecoderType());
        stmt.bindLong(14, entity.getBleProfileVersion());
        stmt.bindLong(15, entity.getMethod());
        stmt.bindLong(16, entity.getBodyShape());
        stmt.bindLong(17, entity.getFatFreeWeight());
        stmt.bindLong(18, entity.getWeight());
        stmt.bindLong(19, entity.getBmi());
        stmt.bindLong(20, entity.getBodyFat());
        stmt.bindLong(21, entity.getSubFat());
        stmt.bindLong(22, entity.getVisFat());
        stmt.bindLong(23, entity.getWater());
        stmt.bindLong(24, entity.getMuscle());
        stmt.bindLong(25, entity.getBone());
        stmt.bindLong(26, entity.getSinew());
        stmt.bindLong(27, entity.getProtein());
        stmt.bindLong(28, entity.getBmr());
        stmt.bindLong(29, entity.getBodyAge());
        // forceFlag at parameter 30 is the last int; the nullable text block starts again at 31.
        stmt.bindLong(30, entity.getForceFlag());
 
        String extra1 = entity.getExtra1();
        // An unset extra stays NULL in the row rather than becoming an empty string.
        if (extra1 != null) {
            stmt.bindString(31, extra1);
        }
 
        String extra2 = entity.getExtra2();
        if (extra2 != null) {
            stmt.bindString(32, extra2);
        }
 
        String extra3 = entity.getExtra3();
        if (extra3 != null) {
            stmt.bindString(33, extra3);
        }
 
        String extra4 = entity.getExtra4();
        if (extra4 != null) {
            stmt.bindString(34, extra4);
        }
 
        String extra5 = entity.getExtra5();
        if (extra5 != null) {
            // extra5 at parameter 35 fills the last of the 35 columns.
            stmt.bindString(35, extra5);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column offset+0; a NULL there comes back as null rather than 0, which marks a
        // row read without its id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DeviceInfo readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so a query may place them
        // after other columns; with offset 5, decoderType is read from column 17. Text columns
        // turn SQL NULL into null, while int columns are read with getInt directly.
        DeviceInfo entity = new DeviceInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // scaleName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // internalModel
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // model
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // logo
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // logoIco
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // companyName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // brandName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // companyAddress
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // companyContact
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // companyDescription
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // showName
            cursor.getInt(offset + 12), // decoderType
            cursor.getInt(offset + 13), // bleProfileVersion
            cursor.getInt(offset + 14), // method
            cursor.getInt(offset + 15), // bodyShape
            cursor.getInt(offset + 16), // fatFreeWeight
            cursor.getInt(offset + 17), // weight
            cursor.getInt(offset + 18), // bmi
            cursor.getInt(offset + 19), // bodyFat
            cursor.getInt(offset + 20), // subFat
            cursor.getInt(offset + 21), // visFat
            cursor.getInt(offset + 22), // water
            cursor.getInt(offset + 23), // muscle
            cursor.getInt(offset + 24), // bone
            cursor.getInt(offset + 25), // sinew
            cursor.getInt(offset + 26), // protein
            cursor.getInt(offset + 27), // bmr
            cursor.getInt(offset + 28), // bodyAge
            cursor.getInt(offset + 29), // forceFlag
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // extra1
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // extra2
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // extra3
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // extra4
            cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34) // extra5
        );
        // A new entity on each call; the overload below refills an existing one instead.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DeviceInfo entity, int offset) {
        // Overwrites every field of the given entity, id included, from the same offsets as the
        // constructor form, so nothing of its earlier state survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setScaleName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setInternalModel(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setModel(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLogo(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLogoIco(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCompanyName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setBrandName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCompanyAddress(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCompanyContact(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCompanyDescription(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setShowName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        // The int columns are read with no null check, as the schema declares them NOT NULL.
        entity.setDecoderType(cursor.getInt(offset + 12));
        entity.setBleProfileVersion(cursor.getInt(offset + 13));
        entity.setMethod(cursor.getInt(offset + 14));
        entity.setBodyShape(cursor.getInt(offset + 15));
        entity.setFatFreeWeight(cursor.getInt(offset + 16));
        entity.setWeight(cursor.getInt(offset + 17));
        entity.setBmi(cursor.getInt(offset + 18));
        entity.setBodyFat(cursor.getInt(offset + 19));
        entity.setSubFat(cursor.getInt(offset + 20));
        entity.setVisFat(cursor.getInt(offset + 21));
        entity.setWater(cursor.getInt(offset + 22));
        entity.setMuscle(cursor.getInt(offset + 23));
        entity.setBone(cursor.getInt(offset + 24));
        entity.setSinew(cursor.getInt(offset + 25));
        entity.setProtein(cursor.getInt(offset + 26));
        entity.setBmr(cursor.getInt(offset + 27));
        entity.setBodyAge(cursor.getInt(offset + 28));
        entity.setForceFlag(cursor.getInt(offset + 29));
        // The extras keep SQL NULL as null, so a row without them yields an entity with null
        // extras.
        entity.setExtra1(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setExtra2(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setExtra3(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setExtra4(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setExtra5(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DeviceInfo entity, long rowId) {
        // Runs after an insert so the entity holds the rowid SQLite assigned, which later updates
        // and deletes use as its key.
        entity.setId(rowId);
        // The same rowid is returned, boxed as the Long key type.
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DeviceInfo entity) {
        // A null entity gives a null key instead of throwing; an entity not yet inserted also
        // gives null through its unset id.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // True lets the framework update existing rows of this table, matched by the _id key.
        return true;
    }
    
}
