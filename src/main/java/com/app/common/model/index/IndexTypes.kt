package com.app.common.model.index

import common.index.IndexConstant

/**
 * The chart's indicator types (indicator type ids, as ReportItemData.type) and which list each
 * one is drawn from: weight from every record of the day part, body shape and fat-free weight from
 * the records in the body-fat range, the others from the records whose own value is positive.
 */
object IndexTypes {
    fun allTypes(): IntArray = IndexConstant.indexArray

    fun firstDayPartType() = 0

    fun secondDayPartType() = IndexConstant.fatFreeWeightIndex

    fun statisticsType() = IndexConstant.weightIndex

    fun typeOfIndexValue3() = 3
    fun typeOfIndexValue4() = 4
    fun typeOfIndexValue5() = 5
    fun typeOfIndexValue6() = 6
    fun typeOfIndexValue7() = 7
    fun typeOfIndexValue8() = 8
    fun typeOfIndexValue9() = 9
    fun typeOfIndexValue10() = 10
    fun typeOfIndexValue11() = 11
    fun typeOfIndexValue12() = 12
}
