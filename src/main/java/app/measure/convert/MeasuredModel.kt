package app.measure.convert

import app.data.mapper.MeasuredDataMapper
import app.model.MeasureRecord
import com.torravel.foreign.measure.model.MeasuredDataModel

/** Converts the record to a [MeasuredDataModel]. */
fun MeasureRecord.model(): MeasuredDataModel =
    MeasuredDataMapper().toModel(this)!!
