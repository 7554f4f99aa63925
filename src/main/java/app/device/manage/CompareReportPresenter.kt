/*
 * Builds the comparison screen for two stored measurements of one user, or a single-report screen
 * when no comparison record is found. loadCompareReport loads records from MeasuredDataRepository
 * and converts each to a MeasuredDataModel. It wraps each in a ReportBuilder with its device info
 * and orders the two so the newer one is primary. It then fills one CompareHeadModel and a list of
 * CompareItemModel rows and passes them to the view's showCompareReport. The public text helpers
 * below each take the newer data first, so signs and increase or reduce wording describe change
 * from the older measurement to the newer.
 */
package app.device.manage

import com.etekcity.health.R
import app.data.device.DeviceInfoRepository
import app.datetime.DateUtils
import app.locale.WeightUnits
import app.measure.convert.toMeasuredDataModel
import app.measure.db.MeasuredDataRepository
import app.text.Units
import app.measure.detail.ReportBuilder
import app.measure.detail.ReportItemData
import app.device.MeasureRecord
import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.measure.model.CompareHeadModel
import com.torravel.foreign.measure.model.CompareItemModel
import com.torravel.foreign.measure.model.MeasuredDataModel
import kotlin.math.abs

class CompareReportPresenter(view: CompareReportView) : BasePresenter<CompareReportView>(view) {

    /**
     * Looked up for each record below; a null result is replaced by createDefaultDevice, so every
     * ReportBuilder gets device info.
     */
    private val deviceInfoProvider = DeviceInfoRepository()

    /**
     * 获取对比报告报告数据
     *
     * @param reportTime 测量数据id
     * @param vsReportTime 对比测量数据id
     * @param userId 用户id
     */
    fun loadCompareReport(reportTime: Long, vsReportTime: Long, userId: Long) {
        // Without the primary record the method returns at once and the view is never called.
        val reportDataRecord =
            MeasuredDataRepository.findByUserAndTime(userId, reportTime)
                ?: return
        var vsReportDataRecord: MeasureRecord? = null
        // -1 means no comparison was requested; a record missing for vsReportTime also leaves
        // vsReportDataRecord null, and both cases take the single-report branch.
        if (vsReportTime != -1L) {
            vsReportDataRecord = MeasuredDataRepository.findByUserAndTime(userId, vsReportTime)
        }
        if (vsReportDataRecord != null) {


            val reportMd = reportDataRecord.toMeasuredDataModel()
            val vsReportMd = vsReportDataRecord.toMeasuredDataModel()

            val reportDeviceInfo = deviceInfoProvider.getDeviceInfo(reportMd.scaleName, reportMd.internalModel)
                    ?: deviceInfoProvider.createDefaultDevice()

            val vsReportDeviceInfo = deviceInfoProvider.getDeviceInfo(vsReportMd.scaleName, vsReportMd.internalModel)
                    ?: deviceInfoProvider.createDefaultDevice()

            // 较早的数据作为对比数据，较新的作为报告数据
            var vsRb = ReportBuilder(reportMd, reportDeviceInfo, view.ctx)
            var rb = ReportBuilder(vsReportMd, vsReportDeviceInfo, view.ctx)
            // vsRb starts on the requested report and rb on the comparison record; they are
            // swapped when vsRb is strictly later, so rb ends up holding the newer measurement.
            // With equal timestamps there is no swap and rb keeps the comparison record.
            if (vsRb.md.timeDate.after(rb.md.timeDate)) {
                val temp = rb
                rb = vsRb
                vsRb = temp
            }
            // These indicators come from the newer measurement and vsReportItems from the older;
            // the header below counts days from the older date to the newer one.
            val reportItems = rb.indicators
            val vsReportItems = vsRb.indicators
            // Holds the type-0 pair, which the loops keep out of the regular rows so it can be
            // added as the last row.
            var weightItem: ReportItemData? = null
            var vsWeightItem: ReportItemData? = null

            // 比对头部
            var headModel = CompareHeadModel(
                    timeName = view.ctx.getString(R.string.time),//time
                    timeValue = DateUtils.getDaysBetweenDates(vsRb.md.timeDate, rb.md.timeDate).toString(),
                    timeUnit = view.ctx.getString(R.string.day),//day
                    weightName = weightChangeText(rb.md, vsRb.md),//体重
                    weightValue = weightDiffText(rb.md, vsRb.md),//差值
                    weightUnit = weightUnitText(rb.md, vsRb.md),//单位
                    fatName = bodyFatChangeText(rb.md, vsRb.md),//脂肪
                    fatValue = weightDiffValue(rb.md, vsRb.md),//差值
            	fatUnit = diffUnitText(rb.md, vsRb.md),//单位
                    measureDate = rb.md.timeDate,//报告A
                    vsMeasureDate = vsRb.md.timeDate)//对比报告B

            // 比对数据
            val itemList = ArrayList<CompareItemModel>()
            // The shorter list drives the loop and each entry is looked up by name in the other,
            // so only names present in both reports produce rows, in the driving list's order.
            // Example: 10 newer indicators against 12 older ones walks the newer 10; with equal
            // sizes the newer list drives.
            if (reportItems.size <= vsReportItems.size) { //B比对最新的数据，其他测量数据的值范围可能改变
                var reportBmi: ReportItemData? = null
                var vsReportBmi: ReportItemData? = null
                for (i in 0 until reportItems.size) {
                    val reportItem = reportItems[i]
                    // When a name repeats in the older list, lastOrNull picks the last match; a
                    // repeat in the driving list yields a repeated row.
                    val vsItem = vsReportItems.lastOrNull {
                        reportItem.name == it.name
                    } //查找与A测量数据同一项的对比数据
                    if (vsItem == null || reportItem == null) {
                        continue
                    }
                    // A pair is dropped if either side is marked invalid.
                    if (!reportItem.valid || !vsItem.valid) {
                        continue
                    }
                    // Type 0 does not become a row here; the last valid type-0 pair seen is kept
                    // and appended after the loop, so it is the final row.
                    if (reportItem.type === 0) {
                        reportBmi = reportItem
                        vsReportBmi = vsItem
                        continue
                    }
                    // The newer item supplies name, status, unit and primary color; sign and value
                    // come from newer against older.
                    val itemModel = CompareItemModel(
                            itemName = reportItem.name,//name
                            itemStatus = reportItem.levelName, //range-min
                            vsItemStatus = vsItem.levelName, //range-max
                            itemValueSymbol = diffSign(reportItem, vsItem), // +,-,
                            itemValue = diffValueText(reportItem, vsItem), //value
                            itemValueUnit = itemUnitText(reportItem),//unit
                            itemShapeColor = reportItem.pointerColor, //color
                            vsItemShapeColor = vsItem.pointerColor) //vsColor
                    itemList.add(itemModel)
                }
                weightItem = reportBmi
                vsWeightItem = vsReportBmi
            } else { //A比较早发行的数据，其他测量数据的值范围可能改变
                var vsReportBmi: ReportItemData? = null
                var reportBmi: ReportItemData? = null
                // Here the older list drives, but rows are still built with the newer item first,
                // so both branches render the same orientation.
                for (i in 0 until vsReportItems.size) {
                    val vsReportItem = vsReportItems[i]
                    val item = reportItems.lastOrNull {
                        vsReportItem!!.name == it.name
                    } //查找与A测量数据同一项的对比数据
                    if (item == null || vsReportItem == null) {
                        continue
                    }
                    if (!item.valid || !vsReportItem.valid) {
                        continue
                    }

                    // Same type-0 handling as the first branch, keyed on the newer item's type.
                    if (item.type === 0) {
                        reportBmi = item
                        vsReportBmi = vsReportItem
                        continue
                    }
                    val itemModel = CompareItemModel(
                            itemName = item.name,//name
                            itemStatus = item.levelName, //range-min
                            vsItemStatus = vsReportItem.levelName, //range-max
                            itemValueSymbol = diffSign(item, vsReportItem), // +,-,
                            itemValue = diffValueText(item, vsReportItem), //value
                            itemValueUnit = itemUnitText(item),//unit
                            itemShapeColor = item.pointerColor, //color
                            vsItemShapeColor = vsReportItem.pointerColor) //vsColor

                    itemList.add(itemModel)
                }
                weightItem = reportBmi
                vsWeightItem = vsReportBmi
            }
            // vsWeightItem is assigned in the same step as weightItem, so it is non-null here and
            // the !! cannot fail.
            if (weightItem != null) {
                // Only statuses and colors are set; sign, value and unit are left to
                // CompareItemModel's defaults for this row.
                val itemModel = CompareItemModel(
                        itemName = weightItem.name,//name
                        itemStatus = weightItem.levelName, //range-min
                        vsItemStatus = vsWeightItem!!.levelName, //range-max
                        itemShapeColor = weightItem.pointerColor, //color
                        vsItemShapeColor = vsWeightItem.pointerColor) //vsColor
                itemList.add(itemModel)

            }

            // Called once, with the type-0 row last when one was found.
            view.showCompareReport(headModel, itemList)
        } else {
            //不需要对比
            val reportMd = reportDataRecord.toMeasuredDataModel()
            val reportItemDevice = deviceInfoProvider.getDeviceInfo(reportMd.scaleName, reportMd.internalModel)
                    ?: deviceInfoProvider.createDefaultDevice()
            val rb = ReportBuilder(reportMd, reportItemDevice, view.ctx)
            //current data
            val reportItems = rb.indicators
            // All header texts are empty and both dates are this report's date, so the view gets
            // the same model shape as in comparison mode.
            val headModel = CompareHeadModel(
                    timeName = "",//time
                    timeValue = "",
                    timeUnit = "",//day
                    weightName = "" ,//体重
                    weightValue = "", //差值
                    weightUnit = "",//单位
                    fatName = "", //脂肪
                    fatValue = "", //差值
                    fatUnit = "",//单位
                    measureDate = rb.md.timeDate,// 报告A
                    vsMeasureDate = rb.md.timeDate)// 对比报告B
            var weightVsItem: ReportItemData? = null


            //compare items
            val itemList = ArrayList<CompareItemModel>()

            var vsReportBmi: ReportItemData? = null
            // Null or invalid indicators are skipped, as in comparison mode.
            for (i in 0 until reportItems.size) {
                val reportItem = reportItems.get(i)
                if (reportItem == null) {
                    continue
                }
                if (!reportItem.valid) {
                    continue
                }
                // The last valid type-0 indicator is kept back and appended as the final row.
                if (reportItem.type === 0) {
                    vsReportBmi = reportItem
                    continue
                }
                // With nothing to compare, the value is the indicator's own reading from
                // itemValueText, the sign and comparison status are empty, and both colors are
                // this indicator's color.
                val itemModel = CompareItemModel(
                        itemName = reportItem.name,//name
                        itemStatus = reportItem.levelName, //range-min
                        vsItemStatus = "", //range-max
                        itemValueSymbol = "", // +,-,
                        itemValue = itemValueText(reportItem), //value
                        itemValueUnit = itemUnitText(reportItem),//unit
                        itemShapeColor = reportItem.pointerColor, //color
                        vsItemShapeColor = reportItem.pointerColor) //vsColor
                itemList.add(itemModel)
            }
            weightVsItem = vsReportBmi
            // As in the comparison branch, this row carries only status and color.
            if (weightVsItem != null) {
                val itemModel = CompareItemModel(
                        itemName = weightVsItem.name,//name
                        itemStatus = weightVsItem.levelName, //range-min
                        vsItemStatus = "", //range-max
                        itemShapeColor = weightVsItem.pointerColor, //color
                        vsItemShapeColor = weightVsItem.pointerColor) //vsColor
                itemList.add(itemModel)
            }

            view.showCompareReport(headModel, itemList)
        }
    }

    /**
     * @param reportItemData A比对数据项
     * @param vsReportItemData B比对数据项
     *
     */
    fun diffValueText(reportItemData: ReportItemData, vsReportItemData: ReportItemData): String {

        // Branches are tested in order and the first match wins, all keyed on the first item's
        // type and unit. Type 2 in kilograms shows two decimals; for example 70.25 and 68.10 pass
        // 2.15 to formatTwoDecimal. A type 2 item in another unit falls through to the unit checks
        // below.
        if(reportItemData.type == 2 && (reportItemData.unit == view.ctx.getString(R.string.system_weight_kg))){
            return Units.formatTwoDecimal(abs(reportItemData.value - vsReportItemData.value))
        }else if(reportItemData.type == 13 || reportItemData.type == 6){
            // Types 13 and 6 show the absolute difference truncated by toInt, whatever the unit,
            // so 3.7 becomes 3.
            return abs(reportItemData.value - vsReportItemData.value).toInt().toString()
        }else if(reportItemData.unit == view.ctx.getString(R.string.system_weight_lb)){
            // Pound values each go through normalizeWeight before subtracting, then one decimal.
            return Units.formatOneDecimal(abs(Units.normalizeWeight(reportItemData.value) - Units.normalizeWeight(vsReportItemData.value)))
        }else{
        	if(reportItemData.unit == view.ctx.getString(R.string.system_weight_st)){
        		// Stone: the normalized difference is formatted to one decimal, parsed back to
        		// Float and handed to formatStonesPounds.
        		return Units.formatStonesPounds(Units.formatOneDecimal(abs(Units.normalizeWeight(reportItemData.value) - Units.normalizeWeight(vsReportItemData.value))).toFloat())
        	}else{
	        	// Any other unit: the plain absolute difference to one decimal, with no
	        	// normalization.
	        	return Units.formatOneDecimal(abs(reportItemData.value - vsReportItemData.value))
        	}

        }


    }

    /**
     * 差异值显示
     *
     * @param md 用户当前所在单位系统值
     * @param vsMd 用户当前所在单位系统值
     *
     */
    fun weightDiffValue(md: MeasuredDataModel, vsMd: MeasuredDataModel): String {
        // Works on body fat, not weight: the absolute difference to one decimal, or "--" when both
        // are exactly equal; diffUnitText uses the same test to add or drop the %.
        if (md.bodyfat != vsMd.bodyfat) {
            return Units.formatOneDecimal(abs(md.bodyfat - vsMd.bodyfat)).toString()
        } else {
            return "--"

        }
    }


    /**
     * 体重涨或跌显示处理
     *
     * @param md 用户当前所在单位系统值
     * @param vsMd 用户当前所在单位系统值
     *
     */
    fun weightChangeText(md: MeasuredDataModel, vsMd: MeasuredDataModel):String {
        // md is the newer measurement at the call site, so a higher md weight picks the increase
        // text; equal weights fall back to the plain weight label.
        if (md.weight > vsMd.weight) {
            return   view.ctx.getString(R.string.increaseWeight)
        } else if (md.weight < vsMd.weight) {
            return  view.ctx.getString(R.string.reduceWeight)
        } else {
            return   view.ctx.getString(R.string.weight)
        }
    }

    /**
     * 体重单位处理
     *
     * @param md 用户当前所在单位系统值
     * @param vsMd 用户当前所在单位系统值
     *
     */
    fun weightUnitText(md: MeasuredDataModel, vsMd: MeasuredDataModel):String {
        // The unit label appears only when weights differ and the unit is not stone; otherwise a
        // single space, matching weightDiffText's "--" and its stone formatting.
        if (md.weight != vsMd.weight && !WeightUnits.isStUnit) {
            return WeightUnits.getUnitLabel(view.ctx)
        } else {
            return  " "
        }
    }


    /**
     * 体重差值显示处理
     *
     * @param md 用户当前所在单位系统值
     * @param vsMd 用户当前所在单位系统值
     *
     */
    fun weightDiffText(md: MeasuredDataModel, vsMd: MeasuredDataModel):String {
        // Checked in the order pound, kilogram, stone; pound and stone go through normalizeWeight,
        // while kilogram shows two decimals of the raw difference.
        if (md.weight != vsMd.weight && WeightUnits.isLbUnit) {
            return  Units.formatOneDecimal(abs(Units.normalizeWeight(md.weight) - Units.normalizeWeight(vsMd.weight)))
        } else if (md.weight != vsMd.weight && WeightUnits.isKgUnit) {
            return   Units.formatTwoDecimal(abs(md.weight - vsMd.weight))
        } else
		if (md.weight != vsMd.weight && WeightUnits.isStUnit) {
			return   Units.formatStonesPounds(Units.formatOneDecimal(abs(Units.normalizeWeight(md.weight) - Units.normalizeWeight(vsMd.weight))).toFloat())
		}
	else{
            // Equal weights, or none of the three unit flags set, give "--".
            return  "--"
        }
    }

    /**
     * 文本格式化 st 特定处理
     *
     * @param reportItemData 模型
     *
     */
    fun itemUnitText(reportItemData: ReportItemData):String{

        // Items in the literal unit st get an empty unit string; every other unit is passed
        // through unchanged.
        if(reportItemData.unit == "st"){
            return ""
        }else{
            return reportItemData.unit
        }
    }

    /**
     * 显示body fat单位
     *
     * @param md md vsMd
     *
     */
    fun diffUnitText(md: MeasuredDataModel, vsMd: MeasuredDataModel):String{
        // Same equality test as weightDiffValue, so % appears only when a body-fat difference is
        // shown.
        if (md.bodyfat != vsMd.bodyfat) {
            return "%"
        } else {
            return " "
        }
    }

    /**
     * 文本格式化
     *
     */
    fun itemValueText(reportItemData: ReportItemData):String {
        // valueType 1 is shown as a truncated integer; every other value goes through
        // formatWeightValue with its unit normalized against the context.
        if (reportItemData.valueType == 1) {
            return reportItemData.value.toInt().toString()
        } else {
            return WeightUnits.formatWeightValue(reportItemData.value, WeightUnits.normalizeUnit(reportItemData.unit, view.ctx), reportItemData.type, view.ctx)
        }
    }


    /**
     * 涨跌符号处理
     *
     * @param  reportItemData 模型
     *
     */
    fun diffSign(reportItemData: ReportItemData, vsReportItemData: ReportItemData): String{
        // Called with the newer item first, so + means the value rose since the older measurement.
        // Equal values give "--", and so does NaN on either side, since every comparison with NaN
        // is false.
        if (reportItemData.value > vsReportItemData.value) {
            return "+"
        } else if (reportItemData.value < vsReportItemData.value) {
            return "-"
        } else {
            return "--"
        }
    }



    /**
     * 体脂涨或跌显示处理
     *
     * @param md 用户当前所在单位系统值
     * @param vsMd 用户当前所在单位系统值
     *
     */
    fun bodyFatChangeText(md: MeasuredDataModel, vsMd: MeasuredDataModel):String {
        // Same pattern as weightChangeText, applied to body fat; md is the newer measurement.
        if (md.bodyfat > vsMd.bodyfat) {
            return  view.ctx.getString(R.string.increaseBodyFat)
        } else if (md.bodyfat < vsMd.bodyfat) {
            return view.ctx.getString(R.string.reduceBodyFat)
        } else {
            return   view.ctx.getString(R.string.bodyfat)
        }
    }

}
