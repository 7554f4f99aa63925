package app.measure.convert

import app.data.mapper.MeasuredDataMapper
import app.device.MeasureRecord
import com.torravel.foreign.measure.model.MeasuredDataModel

/** Converts the record to a [MeasuredDataModel]. */
fun MeasureRecord.toMeasuredDataModel(): MeasuredDataModel =
    MeasuredDataMapper().convert(this)!!
