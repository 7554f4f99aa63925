/*
 * Builds raw SQL over MEASURED_DATA to fetch a user's measurements for charts. queryMeasuredData
 * filters by user, optional body-fat, water and heart ranges and morning or afternoon in local
 * time. For week, month or year periods it returns one row per local day. The rows are mapped to
 * models through MeasuredDataMapper. loadMeasuredData and loadBodyfatFilteredData are fixed flag
 * presets over that query. Period and day part are compared with localized resource strings, so
 * callers must pass exactly those texts.
 */
package app.chart.history

import app.datetime.DateUtils
import app.measure.db.MeasuredDataRepository
import app.data.mapper.MeasuredDataMapper
import com.etekcity.health.R
import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.domain.measure.dao.MeasuredDataDao
import com.torravel.foreign.measure.model.MeasuredDataModel

class MeasuredDataPresenter(view: MeasuredDataView) : BasePresenter<MeasuredDataView>(view) {
    /**
     * Despite its name this is a mapper, turning the raw query rows into models for the given
     * user.
     */
    private val repository = MeasuredDataMapper()
    
    fun hasData(userId: Long): Boolean {
        return MeasuredDataRepository.hasDataForUser(userId)
    }

    /**
     * Skips the body-fat and water filters and leaves the heart filter off, so only the user,
     * day-part and period rules apply.
     */
    fun loadMeasuredData(
        userId: Long,
        timeLimit: String,
        dayPartLimit: String
    ): List<MeasuredDataModel> {
        return queryMeasuredData(
            userId,
            timeLimit,
            dayPartLimit,
            true,
            false,
            true
        )
    }

    /**
     * Any timeLimit other than the week, month or year text adds no grouping, and any dayPartLimit
     * other than the am or pm text adds no day-part filter.
     */
    fun queryMeasuredData(
        userId: Long,
        timeLimit: String,
        dayPartLimit: String,
        ignoreBodyfatLimit: Boolean = false,
        withHeartLimit: Boolean = false,
        ignoreWaterLimit: Boolean = false
    ): List<MeasuredDataModel> {
        // Hours added to the UTC millisecond timestamps so day halves and day groups follow local
        // time.
        val timeZoneOffsetHours = DateUtils.getTimezoneOffsetHours()

        val text = with(StringBuilder()) {
            append(" select ")
            append(MeasuredDataDao.Properties.Weight.columnName)
            append(",")
            append(MeasuredDataDao.Properties.Bmi.columnName)
            append(",")
            append(MeasuredDataDao.Properties.Bodyfat.columnName)
            append(",")
            append(MeasuredDataDao.Properties.Water.columnName)
            append(",")
            append(MeasuredDataDao.Properties.Muscle.columnName)
            append(",")
            append(MeasuredDataDao.Properties.Bmr.columnName)
            append(",")
            append(MeasuredDataDao.Properties.Ffm.columnName)
            append(",")
            append(MeasuredDataDao.Properties.Subfat.columnName)
            append(",")
            append(MeasuredDataDao.Properties.Visfat.columnName)
            append(",")
            append(MeasuredDataDao.Properties.SkeletalMuscle.columnName)
            append(",")
            append(MeasuredDataDao.Properties.Bone.columnName)
            append(",")
            append(MeasuredDataDao.Properties.Protein.columnName)
            append(",")
            append(MeasuredDataDao.Properties.Bodyage.columnName)
            append(",")
            // Returns the millisecond timestamp as local datetime text, dividing by 1000 for
            // SQLite's unixepoch.
            append(" datetime(").append(MeasuredDataDao.Properties.TimeStamp.columnName)
                .append(" /1000 ,'unixepoch','localtime')")
            append(",")
            append(MeasuredDataDao.Properties.HeartRate.columnName)
            append(",")
            append(MeasuredDataDao.Properties.HeartIndex.columnName)
            append(",")
            append(MeasuredDataDao.Properties.DataType.columnName)
            append(",")
            append(MeasuredDataDao.Properties.Birthday.columnName)
            append(",")
            append(MeasuredDataDao.Properties.ScaleName.columnName)
            append(",")
            append(MeasuredDataDao.Properties.InternalModel.columnName)
            // A bare max() makes SQLite take the other bare columns from the row with the greatest
            // timestamp, so each grouped day yields its latest record.
            if (timeLimit == view.activityContext.resources.getString(R.string.ChartViewController_week) ||
                timeLimit == view.activityContext.resources.getString(R.string.ChartViewController_month) ||
                timeLimit == view.activityContext.resources.getString(R.string.ChartViewController_year)
            ) {
                append(",")
                append(" max (")
                append(MeasuredDataDao.Properties.TimeStamp.columnName)
                append(")")
            }
            append(" from ")
            append("MEASURED_DATA")
            // The user id is a Long, appended to the SQL as a plain number.
            append(" where ").append(MeasuredDataDao.Properties.UserId.columnName)
                .append(" = ").append(userId)

            // Keeps body fat strictly between 5 and 75.
            if (!ignoreBodyfatLimit) {
                append(" and ").append(MeasuredDataDao.Properties.Bodyfat.columnName)
                    .append(" > ").append("5")
                append(" and ").append(MeasuredDataDao.Properties.Bodyfat.columnName)
                    .append(" < ").append("75")
            }

            if (!ignoreWaterLimit) {
                append(" and ").append(MeasuredDataDao.Properties.Water.columnName)
                    .append(" > ").append("0")
            }

            // Heart rate must lie strictly between 0 and 200 and heart index strictly between 0
            // and 6.0.
            if (withHeartLimit) {
                append(" and ").append(MeasuredDataDao.Properties.HeartRate.columnName)
                    .append(" > ").append("0")
                append(" and ").append(MeasuredDataDao.Properties.HeartRate.columnName)
                    .append(" < ").append("200")
                append(" and ").append(MeasuredDataDao.Properties.HeartIndex.columnName)
                    .append(" > ").append("0")
                append(" and ").append(MeasuredDataDao.Properties.HeartIndex.columnName)
                    .append(" < ").append("6.0")
            }

            // timestamps are shifted by the local UTC offset before splitting into day halves / days
            if (dayPartLimit == view.activityContext.resources.getString(R.string.ChartViewController_am)) {
                // Example: offset +8 and a stamp at 03:00 UTC give 11:00 local, 11 h into the day,
                // so it counts as morning; exactly 12:00 also counts as morning.
                append(" and (")
                append(MeasuredDataDao.Properties.TimeStamp.columnName)
                append("+(").append(timeZoneOffsetHours).append(" * 1000 * 60 * 60)")
                append(")%(1000*60*60*24) <= (1000*60*60*12)")
            } else if (dayPartLimit == view.activityContext.resources.getString(R.string.ChartViewController_pm)) {
                append(" and (")
                append(MeasuredDataDao.Properties.TimeStamp.columnName)
                append("+(").append(timeZoneOffsetHours).append(" * 1000 * 60 * 60)")
                append(")%(1000*60*60*24) > (1000*60*60*12)")
            }

            // Integer division of the shifted stamp by one day numbers local days, so each group
            // is one calendar day.
            if (timeLimit == view.activityContext.resources.getString(R.string.ChartViewController_week) ||
                timeLimit == view.activityContext.resources.getString(R.string.ChartViewController_month) ||
                timeLimit == view.activityContext.resources.getString(R.string.ChartViewController_year)
            ) {
                append(" group by ")
                append(" (")
                append(MeasuredDataDao.Properties.TimeStamp.columnName)
                append("+(").append(timeZoneOffsetHours).append(" * 1000 * 60 * 60)")
                append(") / (1000*60*60*24)")
            }

            // Oldest first, which is the order the chart models are returned in.
            append(" order by  ").append(MeasuredDataDao.Properties.TimeStamp.columnName)
                .append(" asc ")
            toString()
        }

        val dataMappings = MeasuredDataRepository.queryBySql(text)
        return repository.toModelsForUser(userId, dataMappings)
    }

    /**
     * Applies the body-fat range, leaves the heart filter off and still skips the water filter.
     */
    fun loadBodyfatFilteredData(
        userId: Long,
        timeLimit: String,
        dayPartLimit: String
    ): List<MeasuredDataModel> {
        return queryMeasuredData(userId, timeLimit, dayPartLimit, false, false, true)
    }

}
