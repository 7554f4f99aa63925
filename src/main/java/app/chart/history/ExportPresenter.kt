/*
 * Builds a CSV export of a user's measurements, and loads, shows and deletes those measurements
 * for an export screen. buildShareText is the entry point: it picks the first record with heart
 * data and fills the device-info caches through cacheDeviceInfos. It then joins the header from
 * buildCsvHeader with the rows from buildCsv. The header stores its chosen indicator types in
 * selectedIndexes, and buildCsv reads both those types and the caches, so the cache fill must come
 * first and the header before the rows. Deletion uses the repository's sync path when a local user
 * exists, otherwise a direct DAO delete, and refreshes the view either way.
 */
package app.chart.history

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import app.base.ProgressSubscriber
import app.measure.detail.ReportBuilder
import app.measure.detail.ReportItemData
import app.report.indicator.BodyShapeIndicator
import app.util.ListUtils
import app.data.repository.UserRepository
import app.datetime.DateUtils
import app.log.DebugLog
import app.text.Units
import app.locale.WeightUnits
import app.measure.db.MeasuredDataRepository
import app.data.device.BleCase
import app.data.mapper.MeasuredDataMapper
import app.toast.ToastUtil
import com.etekcity.health.R
import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.domain.measure.dao.MeasuredDataDao
import com.torravel.foreign.measure.model.DeviceInfoModel
import com.torravel.foreign.measure.model.MeasuredDataModel
import java.util.Date

class ExportPresenter(view: ExportView) : BasePresenter<ExportView>(view) {

    /**
     * Consulted only by deleteMeasuredData, to choose between the sync delete and the direct
     * delete.
     */
    private val settings by lazy { UserRepository() }

    /**
     * Looked up once per distinct scale name and internal model pair inside cacheDeviceInfos.
     */
    private var deviceInfoRepository = BleCase()

    /**
     * Indicator type code to localized column title, filled in onAttach; its key order is the
     * column order of both the header and every row, and before attach it is empty, so no
     * indicator columns are written.
     */
    private var indexNames: Map<Int, String> = HashMap()

    /**
     * Row position in the exported list to its scaleName + internalModel key, rebuilt for each
     * export.
     */
    private var deviceKeys = HashMap<Int, String>()

    /**
     * One device-info entry per distinct key, so records from the same scale share a single
     * lookup.
     */
    private var deviceMap = HashMap<String, DeviceInfoModel>()

    /**
     * Position of the first record with heart rate or heart index above zero, or 0 when none has
     * either; that record's indicators decide the header columns.
     */
    private var firstValidIndex = 0

    /**
     * Types written in the header; buildCsv keeps an empty cell for these even when a row lacks
     * the indicator.
     */
    private var selectedIndexes: List<Int> = ArrayList()

    override fun onAttach() {
        super.onAttach()
        // mapOf keeps insertion order, so heart rate and heart index come first in the CSV, then
        // weight, BMI and body fat.
        indexNames = mapOf(
            Pair(15, view.activityContext.getString(R.string.heartRate)),
            Pair(16, view.activityContext.getString(R.string.calcHeartIndex)),
            Pair(2, view.activityContext.getString(R.string.weight)),
            Pair(3, view.activityContext.getString(R.string.bmi)),
            Pair(4, view.activityContext.getString(R.string.bodyfat)),
            Pair(0, view.activityContext.getString(R.string.bodyShape)),
            Pair(1, view.activityContext.getString(R.string.fatFreeWeight)),
            Pair(5, view.activityContext.getString(R.string.subfat)),
            Pair(6, view.activityContext.getString(R.string.visfat)),
            Pair(7, view.activityContext.getString(R.string.water)),
            Pair(8, view.activityContext.getString(R.string.muscle)),
            Pair(9, view.activityContext.getString(R.string.sinew)),
            Pair(10, view.activityContext.getString(R.string.bone)),
            Pair(11, view.activityContext.getString(R.string.protein)),
            Pair(12, view.activityContext.getString(R.string.bmr)),
            Pair(13, view.activityContext.getString(R.string.bodyage))
        )
    }

    /**
     * Pairs record i with the device info cached under deviceKeys[i], so cacheDeviceInfos must
     * have run on the same list; an uncached position gets a null device info.
     */
    fun buildDataRows(datas: List<MeasuredDataModel>): List<ReportBuilder> {
        val items = ArrayList<ReportBuilder>()
        for (i in 0..datas.size - 1) {
            val dataDeviceInfo = deviceMap[deviceKeys[i]]
            items.add(ReportBuilder(datas[i], dataDeviceInfo, view.activityContext))

        }
        return items
    }

    /**
     * Example: three records where two share scale and model give three deviceKeys entries but
     * only two deviceMap entries and two findDeviceInfo calls.
     */
    fun cacheDeviceInfos(datas: List<MeasuredDataModel>) {
        for (i in 0..datas.size - 1) {
            val tMdata = datas[i]
            val scaleName = tMdata.scaleName
            val internalModel = tMdata.internalModel
            deviceKeys[i] = scaleName + internalModel
            if (!deviceMap.containsKey(scaleName + internalModel)) {
                val dataDeviceInfo = deviceInfoRepository.findDeviceInfo(scaleName, internalModel)
                deviceMap[scaleName + internalModel] = dataDeviceInfo
            }
        }
        DebugLog.logDebug("getSelectedDataDeviceInfos", "deviceMap:" + deviceMap.size)
    }

    /**
     * Reads every stored record of the user and maps them to models.
     */
    fun loadMeasuredData(userId: Long): List<MeasuredDataModel> {
        val measuredDataRecords = MeasuredDataRepository.listByUser(userId)
        return MeasuredDataMapper().toModels(measuredDataRecords)
    }

    /**
     * Returns the month query's models unchanged, where showDataByDate hands the same result to
     * the view.
     */
    fun loadDataByDate(userId: Long, date: Date): List<MeasuredDataModel> {
        return MeasuredDataRepository.listByMonth(userId, date)
    }

    fun showDataByDate(userId: Long, date: Date) {
        val filterData = MeasuredDataRepository.listByMonth(userId, date)
        view.showMeasuredData(filterData)
    }

    /**
     * With a local user, deletion is asynchronous and the refresh waits for completion. Otherwise
     * all localIds go into one IN delete, which leaves already loaded entities attached in the DAO
     * session, and the view refreshes at once.
     */
    fun deleteMeasuredData(list: List<MeasuredDataModel>) {
        if (settings.hasLocalUser()) {
            syncMeasuredData(list)
        } else {
            val deleteIds = ArrayList<Long>(list.size)
            for (data in list) {
                deleteIds.add(data.localId)
            }
            MeasuredDataRepository.dao.queryBuilder()
                .where(MeasuredDataDao.Properties.Id.`in`(deleteIds))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities()
            view.refreshView()
        }
    }

    /**
     * The view refreshes only on completion; onError only defers to ProgressSubscriber, so a
     * failed delete leaves the screen as it was.
     */
    private fun syncMeasuredData(datas: List<MeasuredDataModel>) {
        MeasuredDataRepository.deleteSyncedModels(datas)
            .subscribe(object : ProgressSubscriber<Int>(view) {
                override fun onError(e: Throwable) {
                    super.onError(e)
                }

                override fun onCompleted() {
                    super.onCompleted()
                    view.refreshView()
                }
            })
    }


    /**
     * An empty list posts a toast on the main looper, so this can run off the main thread, and
     * returns an empty string.
     */
    fun buildShareText(datas: List<MeasuredDataModel>): String {
        if (datas.isEmpty()) {
            Handler(Looper.getMainLooper()).post {
                ToastUtil.showToast(
                    view.activityContext,
                    view.activityContext.getString(R.string.share_no_data_prompt)
                )
            }
            return ""
        }
        // Example: heart values 0/0 at position 0 and rate 72 at position 1 give firstValidIndex
        // 1.
        firstValidIndex = 0
        for (i in 0..datas.size - 1) {
            val tMdata = datas[i]
            if (tMdata.heartRate > 0 || tMdata.heartIndex > 0) {
                firstValidIndex = i
                break
            }
        }
        // Clearing first keeps keys and devices from an earlier export out of this one.
        deviceKeys.clear()
        deviceMap.clear()
        cacheDeviceInfos(datas)
        val build =
            buildCsvHeader(datas) + "\n" + buildCsv(datas)
        return build
    }

    /**
     * Builds one ReportBuilder for the record against every cached device and merges their
     * indicator types through ListUtils.merge; with an empty deviceMap the result is empty.
     */
    fun getAvailableIndexes(md: MeasuredDataModel): List<Int> {
        val deviceInfoModelList = deviceMap.values
        val items = ArrayList<ReportBuilder>(deviceMap.size)
        for (deviceInfoModel in deviceInfoModelList) {
            items.add(ReportBuilder(md, deviceInfoModel, view.activityContext))
        }
        var types = ArrayList<Int>()
        for (builder in items) {
            val builderTypes = builder.indicators.map { it.type }
            types = ListUtils.merge(builderTypes, types)
        }
        return types
    }

    /**
     * Requires a non-empty list and a prior buildShareText pass. Example: selectedIndexes [3, 2]
     * gives "<date title>,<weight>,<bmi>", following indexNames order rather than list order.
     */
    fun buildCsvHeader(datas: List<MeasuredDataModel>): String {
        selectedIndexes = getAvailableIndexes(datas[firstValidIndex])
        var headers = ""
        for (type in indexNames.keys) {
            if (selectedIndexes.contains(type)) {
                headers += "${indexNames[type]},"
            }
        }
        // When no type matches, headers stays empty and the result is the date title followed by a
        // lone comma.
        if (!TextUtils.isEmpty(headers)) {
            headers = headers.substring(0, headers.length - 1)
        }
        return view.activityContext.getString(R.string.measure_date) + "," + headers
    }

    /**
     * Each row starts with one quoted cell holding the date and the time separated by a space,
     * then one cell per indicator type in indexNames order.
     */
    private fun buildCsv(datas: List<MeasuredDataModel>): String {
        var csv = ""
        val items = buildDataRows(datas)
        for (item in items) {
            var rows = "\"${
                DateUtils.formatDateStyle(
                    item.measuredData.timeDate,
                    2
                )
            }\" \"${
                DateUtils.formatTimeStyle(
                    item.measuredData.timeDate,
                    2
                )
            }\""

            // A found indicator always gets a cell, filled only when valid; a missing one gets an
            // empty cell only if its type is in selectedIndexes; otherwise no cell is written at
            // all.
            var indexValues = ""
            for (index in indexNames.keys) {
                val find = findIndexValue(item.indicators, index)
                var showValue = false
                var hasColumn = false
                var value = ""
                val unit = WeightUnits.getUnitSymbol(index, view.activityContext)
                if (find != null) {
                    showValue = find.valid
                    // Kilogram mode formats two decimals, any other unit one.
                    if (WeightUnits.isKgUnit) {
                        value = "${Units.formatTwoDecimal(find.value)}"
                    } else {
                        value = "${Units.formatOneDecimal(find.value)}"
                    }
                    hasColumn = true
                } else if (selectedIndexes.contains(index)) {
                    hasColumn = true
                }
                if (showValue) {
                    // Body shape turns its value into a label by position. The four weight types
                    // go through formatWeightValue, with the unit appended only in kg or lb. Every
                    // other type is the decimal text plus its unit.
                    value = when(index){
                        0 -> BodyShapeIndicator.getShapeLabels(view.activityContext)[find!!.value.toInt()]
                        // fat free weight, weight, skeletal muscle and bone are weights
                        2, 1, 9, 10 -> {
                            var valueUnit = WeightUnits.formatWeightValue(find!!.value,unit,find.type,view.activityContext)
                            if(WeightUnits.isKgUnit || WeightUnits.isLbUnit){
                                valueUnit += unit
                            }
                            valueUnit
                        }
                        else -> {
                            value + unit
                        }
                    }
                    indexValues += "$value,"
                } else if (hasColumn) {
                    indexValues += ","
                }
            }
            // Drops the trailing comma left by the last cell.
            if (!TextUtils.isEmpty(indexValues)) {
                indexValues = indexValues.substring(0, indexValues.length - 1)
            }
            rows = "$rows,$indexValues"
            csv += "$rows\n"
        }
        return csv
    }

    /**
     * First indicator of the given type, or null when the builder produced none.
     */
    private fun findIndexValue(indicators: List<ReportItemData>, type: Int): ReportItemData? {
        return indicators.find { it.type == type }
    }
}
