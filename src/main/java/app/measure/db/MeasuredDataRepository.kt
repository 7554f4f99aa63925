/*
 * Stores measurement records in a local greenDAO table and keeps them in step with a remote
 * measurements API, using Retrofit and RxJava. Local reads filter by user, time and body-fat
 * range, either through query builders or through SQL text whose cursors are read column by
 * column. On a successful response, SynDataAction saves the per-user sync times in prefs, inserts
 * the previous and latest lists (normalised and skipped when their serverId already exists), then
 * deletes the rows the server lists. getSyncTimes reads those saved times for the next download or
 * upload, so each request depends on the previous one having finished.
 */
package app.measure.db

import android.content.Context
import app.base.ApiResult
import app.base.BaseApiService
import app.base.prepareThread
import app.broadcast.MeasuredDataSync
import app.data.mapper.MeasuredDataMapper
import app.datetime.DateUtils
import app.db.DbManager
import app.device.MeasureRecord
import app.log.DebugLog
import app.prefs.PrefsManager
import com.google.gson.GsonBuilder
import com.torravel.foreign.base.LoadingSubscriber
import com.torravel.foreign.domain.measure.dao.MeasuredDataDao
import com.torravel.foreign.domain.measure.dao.MeasuredDataListResult
import com.torravel.foreign.measure.model.MeasuredDataModel
import de.greenrobot.dao.query.CountQuery
import de.greenrobot.dao.query.Query
import de.greenrobot.dao.query.WhereCondition
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import rx.Observable
import rx.functions.Action1
import rx.schedulers.Schedulers
import java.util.Calendar
import java.util.Date

object MeasuredDataRepository : BaseApiService<MeasuredDataRepository.MeasuredDataService>() {
    /**
     * Builds the Retrofit service that BaseApiService hands out through getService(); every
     * network method below goes through it.
     */
    override fun createService(): () -> MeasuredDataService = { getRetrofit().create<MeasuredDataService>(MeasuredDataService::class.java) }

    /**
     * Resolved on first use, so DbManager.daoSession must be ready before any repository method
     * touches dao.
     */
    val dao by lazy { DbManager.daoSession.measuredDataDao }
    val converter: MeasuredDataMapper = MeasuredDataMapper()

    /**
     * Built once and reused; forCurrentThread() at the call site gives each thread its own copy of
     * the query, so the lazy instance can be shared.
     */
    private val offlineDataQuery: Query<MeasureRecord> by lazy {
        dao.queryBuilder().where(MeasuredDataDao.Properties.ServerId.eq(0)).build()
    }

    /**
     * Unsynced rows carry serverId 0, the same rule as offlineDataQuery.
     */
    private val unsyncedCountQuery: CountQuery<MeasureRecord> by lazy {
        dao.queryBuilder().where(MeasuredDataDao.Properties.ServerId.eq(0)).buildCount()
    }

    /**
     * Matches on both user and exact timestamp, and returns at most one row or null.
     */
    fun findByUserAndTime(userId: Long, timeStamp: Long): MeasureRecord? {
        return dao.queryBuilder().where(
            MeasuredDataDao.Properties.UserId.eq(userId),
            MeasuredDataDao.Properties.TimeStamp.eq(timeStamp)
        ).limit(1).unique()
    }

    /**
     * Matches on serverId only, with no user filter.
     */
    fun findByServerId(serverId: Long): MeasureRecord? {
        return dao.queryBuilder().where(MeasuredDataDao.Properties.ServerId.eq(serverId))
            .limit(1).unique()
    }

    /**
     * A stored value of 0 (and a missing key, which defaults to 0) becomes null. For a user who
     * has never synced, both request parameters are therefore null, and Retrofit leaves null query
     * and form values out of the request.
     */
    fun getSyncTimes(userId: Long): Pair<Long?, Long?> {
        val lastSynTime = PrefsManager.instanceOrNull().getLong("key_sp_last_syn_time_$userId", 0L, true)
        val previousTime = PrefsManager.instanceOrNull().getLong("key_sp_previous_time_$userId", 0L, true)
        return Pair(if (lastSynTime == 0L) null else lastSynTime,
            if (previousTime == 0L) null else previousTime)
    }

    fun listOfflineData(): List<MeasuredDataModel> {
        return converter.toModels(offlineDataQuery.forCurrentThread().list())
    }

    fun countUnsynced(): Long {
        return unsyncedCountQuery.forCurrentThread().count()
    }

    /**
     * Loads every matching row just to check whether the list is non-empty.
     */
    fun hasDataForUser(userId: Long): Boolean {
        return dao.queryBuilder().where(MeasuredDataDao.Properties.UserId.eq(userId)).build().list().size > 0
    }

    /**
     * Returns the newest row across all users.
     */
    fun findLatest(): MeasureRecord? {
        return dao.queryBuilder().orderDesc(MeasuredDataDao.Properties.TimeStamp).limit(1).unique()
    }

    /**
     * A row qualifies when its body fat is within 5..75 inclusive (SQL BETWEEN) and at least one
     * of water, resistance or resistance500 is positive. The newest qualifying row wins.
     */
    fun findLatestValid(userId: Long): MeasureRecord? {
        val qb = dao.queryBuilder()
        return qb
                .where(
                        MeasuredDataDao.Properties.UserId.eq(userId),
                        qb.or(
                        qb.and(MeasuredDataDao.Properties.Bodyfat.between(5, 75),
                        MeasuredDataDao.Properties.Water.gt(0)),

                        qb.and(MeasuredDataDao.Properties.Bodyfat.between(5, 75),
                        MeasuredDataDao.Properties.ResistanceTrueValue.gt(0)),

                        qb.and(MeasuredDataDao.Properties.Bodyfat.between(5, 75),
                        MeasuredDataDao.Properties.Resistance500TrueValue.gt(0))))
                .orderDesc(MeasuredDataDao.Properties.TimeStamp)
                .limit(1).unique()
    }

    /**
     * This uses only the water branch of findLatestValid, so its result may be older than
     * findLatestValid's or null when that one is not.
     */
    fun findLatestValidBodyfat(userId: Long): MeasureRecord? {
        return dao.queryBuilder().where(
            MeasuredDataDao.Properties.UserId.eq(userId),
            MeasuredDataDao.Properties.Bodyfat.between(5, 75),
            MeasuredDataDao.Properties.Water.gt(0)
        ).orderDesc(MeasuredDataDao.Properties.TimeStamp)
                .limit(1).unique()
    }

    /**
     * Finds the user's oldest row up to the end of the day before date. It also saves that row's
     * serverId under key_oldest_data_id before the checks that can still make it return null.
     */
    fun findPreviousValid(userId: Long, date: Date): MeasureRecord? {
        val calendar = Calendar.getInstance()
        calendar.time = date
        // Steps back one day; on the 1st, a day of 0 rolls over to the last day of the previous
        // month because Calendar is lenient by default. With date on the 10th, endDate becomes the
        // 9th at 23:59:59.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 1)
        calendar.set(Calendar.HOUR_OF_DAY, 23)
        calendar.set(Calendar.MINUTE, 59)
        calendar.set(Calendar.SECOND, 59)
        val endDate = calendar.time

        // The bounds here are strict (5 < body fat < 75), unlike the inclusive BETWEEN used
        // elsewhere. Sorting ascending with limit 1 picks the earliest match, not the latest.
        val measureData = dao.queryBuilder().where(
            MeasuredDataDao.Properties.UserId.eq(userId),
            MeasuredDataDao.Properties.TimeStamp.le(endDate.time),
            MeasuredDataDao.Properties.TimeStamp.gt(0),
            MeasuredDataDao.Properties.Bodyfat.gt(5),
            MeasuredDataDao.Properties.Bodyfat.lt(75)
        ).orderAsc(MeasuredDataDao.Properties.TimeStamp).limit(1).build().unique() ?: return null

        val editor = PrefsManager.instanceOrNull().editPersistent()
        editor.putLong("key_oldest_data_id", if (measureData == null) 0L else measureData.serverId)
        editor.commit()

        if (measureData.timeStamp == 0L) {
            return null
        }

        // Returns null when DateUtils.getYearsAgo of the row's parsed birthday is 10 or less.
        if (DateUtils.getYearsAgo(DateUtils.parseDate(measureData.birthday)) <= 10) {
            return null
        }

        return measureData
    }

    /**
     * Returns the user's rows newest first; the elvis turns a null list into an empty one.
     */
    fun listByUser(userId: Long): List<MeasureRecord> {
        return dao.queryBuilder().where(MeasuredDataDao.Properties.UserId.eq(userId))
            .orderDesc(MeasuredDataDao.Properties.TimeStamp)
            .list() ?: listOf()
    }

    /**
     * Returns a list holding at most the user's single newest row.
     */
    fun findLatestByUser(userId: Long): List<MeasureRecord> {
        return dao.queryBuilder().where(MeasuredDataDao.Properties.UserId.eq(userId))
            .orderDesc(MeasuredDataDao.Properties.TimeStamp)
            .limit(1)
            .build()
            .list() ?: listOf()
    }

    /**
     * Sends the stored sync times and applies the response through SynDataAction on the io
     * scheduler before subscribers see it, so local rows and prefs are already updated when onNext
     * reaches the caller.
     */
    fun syncFromServer(userId: Long): Observable<MeasuredDataListResult> {
        val (lastSynTime, previousTime) = getSyncTimes(userId)
        return getService().synMeasuredData(userId,
                previousCreatedAt = previousTime,
                lastAt = lastSynTime)
                .subscribeOn(Schedulers.io())
                .doOnNext(SynDataAction(userId))
    }

    /**
     * Both ends are inclusive and no user filter is applied.
     */
    fun findInRange(startTime: Long, endTime: Long): List<MeasureRecord> {
        return dao.queryBuilder()
            .where(
                MeasuredDataDao.Properties.TimeStamp.ge(startTime),
                MeasuredDataDao.Properties.TimeStamp.le(endTime))
            .orderDesc(MeasuredDataDao.Properties.TimeStamp)
            .build()
            .list() ?: listOf()
    }

    /**
     * Returns the user's rows from just after day 1 at 00:00:01 of date's month up to, but not
     * including, day 1 at 00:00:01 of the next month, oldest first. A December date rolls into
     * January of the next year through the lenient MONTH set.
     */
    fun listByMonth(userId: Long, date: Date): List<MeasuredDataModel> {
        val cal = Calendar.getInstance()
        cal.time = date

        val beginMonth = cal.get(Calendar.MONTH)
        cal[Calendar.DAY_OF_MONTH] = 1
        cal[Calendar.HOUR_OF_DAY] = 0
        cal[Calendar.MINUTE] = 0
        cal[Calendar.SECOND] = 1

        val firstDate = cal.time
        cal[Calendar.MONTH] = beginMonth + 1
        cal[Calendar.DAY_OF_MONTH] = 1

        val lastDate = cal.time

        val dataList = dao.queryBuilder().where(
            MeasuredDataDao.Properties.UserId.eq(userId),
            MeasuredDataDao.Properties.TimeStamp.gt(firstDate.time),
            MeasuredDataDao.Properties.TimeStamp.lt(lastDate.time)
        ).orderAsc(MeasuredDataDao.Properties.TimeStamp)
            .list()

        return converter.toModels(dataList)
    }

    /**
     * There is one row per INTERNAL_MODEL, mapped to its scale name (DeviceInfoHelper looks the
     * pair up in the device catalogue). forEach yields Unit, so the elvis
     * fires only when list() itself returns null.
     */
    fun getLatestByModel(userId: Long): Map<String, String> {
        val map = HashMap<String, String>()
        // The GROUP BY and ORDER BY clauses are appended to the WHERE text, so the builder runs
        // them as part of its condition.
        dao.queryBuilder().where(WhereCondition.StringCondition("USER_ID=$userId" + " group by  (INTERNAL_MODEL)" +
                "order by (TIME_STAMP)DESC")).build().list()?.forEach {
            map.put(it.internalModel, it.scaleName)
        } ?: return mapOf()

        return map
    }

    /**
     * A non-zero serverId pinned in prefs for this user takes priority, and the lookup by that id
     * does not check the user. When nothing is pinned or no row matches, the method falls back to
     * findPreviousValid, which also writes key_oldest_data_id.
     */
    fun findMeasureForFragment(userId: Long, date: Date): MeasureRecord? {
        val measureVsId = PrefsManager.instanceOrNull().getLong("key_measure_fragment_vs_id_$userId", 0L, true)
        val measureData = if (measureVsId != 0L)
            dao.queryBuilder().where(MeasuredDataDao.Properties.ServerId.eq(measureVsId))
                    .limit(1).unique()
        else null
        return measureData ?: findPreviousValid(userId, date)
    }

    /**
     * Returns weight, resistance, resistance500 and timestamp for the user's valid rows in the
     * same half-day as currentTime. The cutoff is todayStart minus 24h × hours, so hours = 3
     * reaches back 72 hours before the start of today.
     */
    fun listRecentHours(userId: Long, currentTime: Date, hours: Int): List<MeasureRecord> {
        val everyHourMilliseconds = 1000L * 60 * 60
        val everyDayMilliseconds = everyHourMilliseconds * 24

        //获取当前记录数据为上午数据还是下午数据
        // 数据点分两组(上午/下午)
        val dayPeriod = if ((currentTime.time + 8 * everyHourMilliseconds) % everyDayMilliseconds > 12 * everyHourMilliseconds)
            "afternoon"
        else
            "morning"

        val timezoneOffsetHours = DateUtils.getTimezoneOffsetHours()

        val queryRange = DateUtils.getTodayStart().time

        val sqlBuild = StringBuilder()
        sqlBuild.append(" select ")

        sqlBuild.append(MeasuredDataDao.Properties.Weight.columnName)

        sqlBuild.append(",")
        sqlBuild.append(MeasuredDataDao.Properties.Resistance.columnName)

        sqlBuild.append(",")
        sqlBuild.append(MeasuredDataDao.Properties.Resistance500.columnName)

        sqlBuild.append(",")
        sqlBuild.append(MeasuredDataDao.Properties.TimeStamp.columnName)

        sqlBuild.append(" from ")
        sqlBuild.append("MEASURED_DATA")
        sqlBuild.append(" where ")
        sqlBuild.append(MeasuredDataDao.Properties.UserId.columnName)
        sqlBuild.append(" = ")
        sqlBuild.append(userId)

        sqlBuild.append(" and ")
        sqlBuild.append(MeasuredDataDao.Properties.Bodyfat.columnName)
        sqlBuild.append(" > 5")

        sqlBuild.append(" and ")
        sqlBuild.append(MeasuredDataDao.Properties.Bodyfat.columnName)
        sqlBuild.append(" < 75")

        sqlBuild.append(" and ")
        sqlBuild.append(MeasuredDataDao.Properties.Water.columnName)
        sqlBuild.append(" > 0")

        //当前数据为上午记录，则查询范围在上午 0-12点
        if (dayPeriod == "morning") {
            sqlBuild.append(" and (")
            sqlBuild.append(MeasuredDataDao.Properties.TimeStamp.columnName)
            sqlBuild.append("+(")
            sqlBuild.append(timezoneOffsetHours)
            sqlBuild.append(" * 1000 * 60 * 60))")

            sqlBuild.append("%(1000*60*60*24) <= (1000*60*60*12)")
        } else if (dayPeriod == "afternoon") {
            sqlBuild.append(" and (")

            sqlBuild.append(MeasuredDataDao.Properties.TimeStamp.columnName)
            sqlBuild.append("+(")
            sqlBuild.append(timezoneOffsetHours)
            sqlBuild.append(" * 1000 * 60 * 60))")

            sqlBuild.append("%(1000*60*60*24) > (1000*60*60*12)")
        }

        // Both sides of this comparison carry the timezone shift: the shifted timestamp is
        // compared against the unshifted todayStart minus the window.
        sqlBuild.append(" and (")

        sqlBuild.append(MeasuredDataDao.Properties.TimeStamp.columnName)
        sqlBuild.append("+(")
        sqlBuild.append(timezoneOffsetHours)
        sqlBuild.append(" * 1000 * 60 * 60))")

        sqlBuild.append(" > (")
        sqlBuild.append(queryRange)
        sqlBuild.append(" - ")
        sqlBuild.append(everyHourMilliseconds)
        sqlBuild.append(" * 24 * ")
        sqlBuild.append(hours)
        sqlBuild.append(")")

        sqlBuild.append(" order by  ")
        sqlBuild.append(MeasuredDataDao.Properties.TimeStamp.columnName)
        sqlBuild.append(" desc ")

        // The positional reads below rely on the select order above: weight, resistance,
        // resistance500, timestamp. All other fields stay at MeasureRecord's defaults.
        val cursor = DbManager.daoSession.database.rawQuery(sqlBuild.toString(), null)
        val list = ArrayList<MeasureRecord>()
        while (cursor.moveToNext()) {
            val tempData = MeasureRecord()
            tempData.weight = cursor.getFloat(0)
            tempData.resistance = cursor.getInt(1)
            tempData.resistance500 = cursor.getInt(2)
            tempData.timeStamp = cursor.getLong(3)
            list.add(tempData)
        }
        cursor.close()

        return list
    }

    /**
     * The caller's SQL must return weight, bmi, bodyfat, water, muscle, bmr, ffm, subfat, visfat,
     * skeletal muscle, bone, protein and body age at positions 0–12, and a "yyyy-MM-dd HH:mm:ss"
     * time string at position 13. Heart rate, heart index, birthday, data type, scale name and
     * internal model are then found by column name.
     */
    fun queryBySql(sqlBuildStr: String): List<MeasureRecord> {
        val cursor = DbManager.daoSession.database.rawQuery(sqlBuildStr, null)
        val list = ArrayList<MeasureRecord>()
        while (cursor.moveToNext()) {
            val tempData = MeasureRecord()
            tempData.weight = cursor.getFloat(0)
            tempData.bmi = cursor.getFloat(1)
            tempData.bodyfat = cursor.getFloat(2)
            tempData.water = cursor.getFloat(3)
            tempData.muscle = cursor.getFloat(4)
            tempData.bmr = cursor.getFloat(5)
            tempData.ffm = cursor.getFloat(6)
            tempData.subfat = cursor.getFloat(7)
            tempData.visfat = cursor.getInt(8)
            tempData.skeletalMuscle = cursor.getFloat(9)
            tempData.bone = cursor.getFloat(10)
            tempData.protein = cursor.getFloat(11)
            tempData.bodyage = cursor.getInt(12)
            val date = DateUtils.parseDateWithPattern(cursor.getString(13),
                    "yyyy-MM-dd HH:mm:ss")
            tempData.timeStamp = date.time
            tempData.heartRate = cursor.getInt(cursor.getColumnIndex(MeasuredDataDao.Properties.HeartRate.columnName))
            tempData.heartIndex = cursor.getFloat(cursor.getColumnIndex(MeasuredDataDao.Properties.HeartIndex.columnName))

            tempData.birthday = cursor.getString(cursor.getColumnIndex(MeasuredDataDao.Properties.Birthday.columnName))

            tempData.dataType = cursor.getInt(cursor.getColumnIndex(MeasuredDataDao.Properties.DataType.columnName))

            tempData.scaleName = cursor.getString(cursor.getColumnIndex(MeasuredDataDao.Properties.ScaleName.columnName))
            tempData.internalModel = cursor.getString(cursor.getColumnIndex(MeasuredDataDao.Properties.InternalModel.columnName))

            list.add(tempData)
        }
        cursor.close()

        return list
    }

    /**
     * Applies a sync or upload response to local storage for one user; responses whose status is
     * not 20000 leave both prefs and rows unchanged.
     */
    private class SynDataAction(private val userId: Long) : Action1<MeasuredDataListResult> {
        override fun call(measuredDataListResult: MeasuredDataListResult) {
            if (measuredDataListResult.status != 20000) return

            // The previous time is stored one lower when previousFlag is 0; see saveSyncTimes.
            saveSyncTimes(userId, measuredDataListResult.lastSynTime, measuredDataListResult.previousTime,
                measuredDataListResult.previousFlag == 0)

            // Previous rows go in before the latest ones, and each insert is skipped when its
            // serverId already exists locally.
            measuredDataListResult.previousList?.forEach(MeasuredDataRepository::normalizeAndInsert)
            measuredDataListResult.lastList?.forEach(MeasuredDataRepository::normalizeAndInsert)

            // The deletion matches by serverId and runs after the inserts, so a row that is both
            // delivered and listed for deletion ends up removed.
            if (!measuredDataListResult.deleteArray.isNullOrEmpty()) {
                dao.queryBuilder()
                    .where(MeasuredDataDao.Properties.ServerId.`in`(measuredDataListResult.deleteArray))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities()
            }
        }
    }

    /**
     * Receives the user id emitted by saveAllInBackground and starts MeasuredDataSync for that
     * user; a failure is only logged.
     */
    class UploadCallback(private val context: Context) : LoadingSubscriber<Long>() {
        override fun onNext(t: Long) {
            MeasuredDataSync.start(context, t)
        }

        override fun onError(e: Throwable) {
            DebugLog.logFitbit("uploadMeasuredData:$e")
        }
    }

    /**
     * Converts units in place on the server record and then inserts it unless a row with the same
     * serverId exists.
     */
    private fun normalizeAndInsert(it: MeasureRecord) {
        // Timestamps stored in seconds are converted to milliseconds
        if (it.timeStamp < 50000000000L) {
            // A value of 1,000,000 becomes 1,000,000,000; values at or above 50,000,000,000 are
            // left alone.
            it.timeStamp = it.timeStamp * 1000
        }
        if (it.bmr < 400) {
            // A bmr of 150 becomes 1500.
            it.bmr = it.bmr * 10
        }
        // Records whose serverId is already stored are skipped
        if (dao.queryBuilder()
                .where(MeasuredDataDao.Properties.ServerId.eq(it.serverId))
                .buildCount().count() > 0) {
            return
        }
        dao.insert(it)
    }

    /**
     * lastSynTime is always written, but the previous time is written only when the result is
     * above 0. With previousTime 1 and decrementPrevious true, the result is 0, so the earlier
     * stored value stays.
     */
    fun saveSyncTimes(userId: Long, lastSynTime: Long, previousTime: Long, decrementPrevious: Boolean) {
        val previousTime2 = if (decrementPrevious) previousTime - 1 else previousTime

        val editor = PrefsManager.instanceOrNull().editPersistent()
        editor.putLong("key_sp_last_syn_time_$userId", lastSynTime)
        if (previousTime2 > 0) {
            editor.putLong("key_sp_previous_time_$userId", previousTime2)
        }
        editor.apply()
    }

    fun saveModel(context: Context, md: MeasuredDataModel) {
        saveAllInBackground(context, md.userId, listOf(md))
    }

    /**
     * Writes the models as local rows (insert-or-replace in one transaction) inside the observable
     * and then emits userId, so UploadCallback starts the sync only after the write has succeeded.
     */
    fun saveAllInBackground(context: Context, userId: Long, mdList: List<MeasuredDataModel>) {
        val obs = Observable.create<Long> {
            dao.insertOrReplaceInTx(mdList.map(converter::toScaleData))
            it.onNext(userId)
            it.onCompleted()
        }.prepareThread()

        obs.subscribe(UploadCallback(context))
    }

    @Suppress("MemberVisibilityCanBePrivate")
    fun assignInvalidData(ids: String, assignUserId: Long): Observable<Int> {
        return getService().assignInvalidIds(ids, assignUserId).prepareForStatus()
    }

    fun deleteHistories(ids: String): Observable<Int> {
        return getService().deleteInvalidData(ids).prepareForStatus()
    }

    /**
     * Only models with a non-zero serverId are sent to the server, but every model's local row is
     * deleted. This doOnNext sits before prepareForStatus, so it runs on each
     * response before prepareForStatus handles it.
     */
    fun deleteSyncedModels(list: List<MeasuredDataModel>): Observable<Int> {
        // With serverIds 0, 12 and 15, the ids field is "12,15". The local delete, by contrast,
        // uses every model's localId.
        return getService().deleteMeasuredData(list.filter { it.serverId != 0L }.map(MeasuredDataModel::serverId).joinToString(","))
                .doOnNext {
                    dao.queryBuilder().where(MeasuredDataDao.Properties.Id.`in`(list.map(MeasuredDataModel::localId)))
                            .buildDelete().executeDeleteWithoutDetachingEntities()
                }.prepareForStatus()
    }

    /**
     * Uploads the models and then applies the server's reply: it stores the returned serverIds on
     * the local rows and runs the same sync step as syncFromServer.
     */
    fun uploadModels(userId: Long, mdList: List<MeasuredDataModel>): Observable<MeasuredDataListResult> {
        val arrayList = mdList.map(converter::toUploadMap)

        // Date fields in the upload JSON are formatted as yyyy-MM-dd.
        val gson = GsonBuilder().setDateFormat("yyyy-MM-dd").create()

        val json = gson.toJson(arrayList)
        // These come back from getSyncTimes as (last, previous) and are sent under the matching
        // field names.
        val (lastAt, previousCreatedAt) = getSyncTimes(userId)
        val storageList = mdList.map(MeasuredDataModel::toStorageModel)

        return getService().uploadMeasuredData(measurements = json,
                userId = userId, lastAt = lastAt, previousCreatedAt = previousCreatedAt)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnNext {
                    // This relies on measuredDataList coming back in the same order and at least
                    // as long as mdList, because each serverId is assigned by index.
                    for ((index, item) in storageList.withIndex()) {
                        item.serverId = it.measuredDataList!![index].serverId
                    }
                    // Only the first model decides the path. If it has a local id, all rows are
                    // updated, and only when that first serverId is non-zero; if it has no local
                    // id, all rows are inserted.
                    if (storageList[0].id != null) {
                        if (storageList[0].serverId != 0L) {
                            DebugLog.logDebug("sync", "更新数据的serverId", storageList.map { "${it.id} ${it.serverId} ${it.userId}" })
                            dao.updateInTx(storageList)
                        } else {
                            DebugLog.logDebug("sync", "serverId 等于 0 不更新", storageList.map { "${it.id} ${it.serverId} ${it.userId}" })
                        }
                    } else {
                        DebugLog.logDebug("sync", "插入数据", storageList.map { "${it.id} ${it.serverId} ${it.userId}" })
                        dao.insertInTx(storageList)
                    }
                }
                .doOnNext(SynDataAction(userId))
    }

    /**
     * Each endpoint takes ids as one comma-separated form field, where it has one. Null time
     * parameters are left out of the request.
     */
    interface MeasuredDataService {
        @GET("measurements/list.json")
        fun synMeasuredData(@retrofit2.http.Query("user_id") userId: Long,
                            @retrofit2.http.Query("previous_created_at") previousCreatedAt: Long?,
                            @retrofit2.http.Query("last_at") lastAt: Long?): Observable<MeasuredDataListResult>

        @PUT("measurements/delete_histories.json")
        @FormUrlEncoded
        fun deleteMeasuredData(@Field(value = "ids") ids: String): Observable<ApiResult>

        @POST("measurements/assign_invalid_data.json")
        @FormUrlEncoded
        fun assignInvalidIds(@Field(value = "ids") ids: String,
                             @Field(value = "assign_user_id") assignUserId: Long): Observable<ApiResult>

        @POST("measurements/synchronize.json")
        @FormUrlEncoded
        fun uploadMeasuredData(@Field("measurements") measurements: String,
                               @Field("user_id") userId: Long,
                               @Field("previous_created_at") previousCreatedAt: Long?,
                               @Field("last_at") lastAt: Long?): Observable<MeasuredDataListResult>

        @PUT("measurements/delete_invalid_data.json")
        @FormUrlEncoded
        fun deleteInvalidData(@Field(value = "ids") ids: String): Observable<ApiResult>
    }
}
