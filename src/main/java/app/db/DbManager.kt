/*
 * Holds the app's one database session and its schema upgrade path. initDatabase opens the
 * database through DatabaseUpgradeHelper, so any onUpgrade runs before DaoMaster and daoSession
 * are built, and daoSession may only be read after that call. An upgrade from below version 36
 * drops and recreates every table, while one from 36 to 45 adds each missing column and the
 * USER_TERMS table, each guarded by hasColumn so nothing already present is added twice. The
 * outcome is recorded as flags in persistent preferences. clearCache and resetSyncManager pass
 * deletion on to repositories.
 */
package app.db

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log
import app.data.repository.UserRepository
import app.data.repository.UserTermsRepository
import app.log.DebugLog
import app.prefs.PrefsManager

object DbManager {

    private val syncManager get() = syncManagerLazy.value
    /**
     * The UserRepository is built once, on the first call to resetSyncManager, and is reused after
     * that.
     */
    private val syncManagerLazy = lazy { UserRepository() }

    fun clearCache() {
        UserTermsRepository.deleteCurrentUserTerms()
    }

    /**
     * Reading this before initDatabase has run throws UninitializedPropertyAccessException.
     */
    lateinit var daoSession: DaoSession

    fun initDatabase(context: Context) {
        //这个类分管所有的原生AndroidSQL语句
        val helper: SQLiteOpenHelper =
            DatabaseUpgradeHelper(context, "king_new_foreign.db", null)
        // Getting the writable database is what makes SQLiteOpenHelper run onCreate or onUpgrade,
        // so the schema is current before any DAO uses it.
        val db: SQLiteDatabase = helper.writableDatabase
        //这个类分管所有的Dao对象
        val daoMaster = DaoMaster(db)
        // This is the only place the session is assigned, so calling initDatabase again replaces
        // the earlier session.
        daoSession = daoMaster.newSession()
    }

    fun resetSyncManager() {
        syncManager.deleteLocalUsers()
    }

    /**
     * 数据库升级：旧版本低于36时重建数据库，低于46时补齐缺失的列和表
     */
    class DatabaseUpgradeHelper(context: Context, name: String, factory: SQLiteDatabase.CursorFactory?) :
        DaoMaster.OpenHelper(context, name, factory) {

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            // All preference changes made during the upgrade collect on this one editor and are
            // committed together at the end.
            val persistentEditor: SharedPreferences.Editor = PrefsManager.instanceOrNull().editPersistent()
            DebugLog.logError("dev", "老的版本$oldVersion" + "新的版本$newVersion")
            Log.e("dev版本", "旧版本号：$oldVersion" + "新版本号：$newVersion")
            when {
                // Example: for oldVersion 30, every table is dropped and recreated and
                // key_is_delete_sql is set to true; key_control_version is not written in this
                // branch.
                oldVersion < 36 -> { //低于36 进行数据库重建 表重建
                    DaoMaster.dropAllTables(db, true)
                    onCreate(db)
                    persistentEditor.putBoolean("key_is_delete_sql", true)
                }
                else -> {
                    // Example: for oldVersion 40, the missing columns are patched in; for
                    // oldVersion 46 or higher, patching is skipped but the version flag below is
                    // still written.
                    if (oldVersion < 46) {
                        if (!hasColumn(db, "MEASURED_DATA", "RESISTANCE_TRUE_VALUE")) {
                            // Each ALTER TABLE adds one column, and rows that already exist hold
                            // null in it.
                            db.execSQL("ALTER TABLE 'MEASURED_DATA' ADD 'RESISTANCE_TRUE_VALUE' INTEGER;")
                        }
                        if (!hasColumn(db, "MEASURED_DATA", "RESISTANCE500_TRUE_VALUE")) {
                            db.execSQL("ALTER TABLE 'MEASURED_DATA' ADD 'RESISTANCE500_TRUE_VALUE' INTEGER;")
                        }
                        if (!hasColumn(db, "MEASURED_DATA", "HEART_INDEX")) {
                            db.execSQL("ALTER TABLE 'MEASURED_DATA' ADD 'HEART_INDEX' REAL;")
                        }
                        if (!hasColumn(db, "MEASURED_DATA", "HEART_RATE")) {
                            db.execSQL("ALTER TABLE 'MEASURED_DATA' ADD 'HEART_RATE' INTEGER;")
                        }
                        if (!hasColumn(db, "MEASURED_DATA", "DATA_TYPE")) {
                            db.execSQL("ALTER TABLE 'MEASURED_DATA' ADD 'DATA_TYPE' INTEGER;")
                        }
                        if (!hasColumn(db, "MEASURED_DATA", "SCALE_TYPE")) {
                            db.execSQL("ALTER TABLE 'MEASURED_DATA' ADD 'SCALE_TYPE' INTEGER;")
                        }
                        if (!hasColumn(db, "KING_NEW_DEVICE", "SCALE_TYPE")) {
                            db.execSQL("ALTER TABLE 'KING_NEW_DEVICE' ADD 'SCALE_TYPE' INTEGER;")
                        }

                        if (!hasColumn(db, "DEVICE_INFO", "FORCE_FLAG")) {
                            db.execSQL("ALTER TABLE 'DEVICE_INFO' ADD 'FORCE_FLAG' INTEGER;")
                        }


                        if (!hasColumn(db, "USER", "ACCOUNT_TYPE")) {
                            db.execSQL("ALTER TABLE 'USER' ADD 'ACCOUNT_TYPE' INTEGER;")
                        }
                        //创建用户协议表
                        if (!hasColumn(db, "USER_TERMS", "IS_AGREE")) {
                            // hasColumn returns false when the table does not exist, because the
                            // query throws and the error is caught, so the table is created; an
                            // existing table that has IS_AGREE is left alone.
                            db.execSQL("CREATE TABLE 'USER_TERMS'(`_id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                                    "USER_ID INTEGER,IS_AGREE INTEGER, TIME_STAMP INTEGER,UPLOAD_STATUS INTEGER)"
                            )
                        }
                        if (!hasColumn(db, "DEVICE_INFO", "BRAND_NAME")) {
                            db.execSQL("ALTER TABLE 'DEVICE_INFO' ADD 'BRAND_NAME' TEXT;")
                        }
                        if (!hasColumn(db, "DEVICE_INFO", "COMPANY_ADDRESS")) {
                            db.execSQL("ALTER TABLE 'DEVICE_INFO' ADD 'COMPANY_ADDRESS' TEXT;")
                        }
                        if (!hasColumn(db, "DEVICE_INFO", "COMPANY_CONTACT")) {
                            db.execSQL("ALTER TABLE 'DEVICE_INFO' ADD 'COMPANY_CONTACT' TEXT;")
                        }
                        if (!hasColumn(db, "DEVICE_INFO", "COMPANY_DESCRIPTION")) {
                            db.execSQL("ALTER TABLE 'DEVICE_INFO' ADD 'COMPANY_DESCRIPTION' TEXT;")
                        }
                        if (!hasColumn(db, "USER", "GOAL_WEIGHT_LB")) {
                            db.execSQL("ALTER TABLE 'USER' ADD 'GOAL_WEIGHT_LB' REAL;")
                        }
                    }
                    // This is written for every oldVersion of 36 or more, whether or not any
                    // patching ran.
                    persistentEditor.putInt("key_control_version", 46)
                }
            }
            // apply stores the changes in memory at once and writes them to disk in the
            // background.
            persistentEditor.apply()
        }
    }

    //检查表中是否已存在某列，用于普通表增加列
    @SuppressLint("Range")
    private fun hasColumn(db: SQLiteDatabase, tableName: String, columnName: String): Boolean {
        var cursor: Cursor? = null
        var columnExists = false
        try {
            // LIMIT 0 returns no rows, but the cursor still knows the table's column names, so the
            // check reads no data.
            cursor = db.rawQuery("SELECT * FROM $tableName LIMIT 0", null)
            // getColumnIndex returns -1 when the name is not a column of the result.
            if (null != cursor && -1 != cursor.getColumnIndex(columnName)) {
                columnExists = true
            }
        } catch (e: Exception) {
            // Any failure, such as a missing table, is logged and leaves the result false.
            Log.e("dev", "checkColumnExists1..." + e.message)
        } finally {
            // The cursor is closed in finally so it is released even when the query fails partway.
            if (null != cursor && !cursor.isClosed) {
                cursor.close()
            }
        }
        return columnExists
    }
}
