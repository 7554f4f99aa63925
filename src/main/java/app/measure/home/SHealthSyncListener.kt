/*
 * Receives Samsung Health insert results and logs every result whose status code is not 1,
 * together with the data it carried.
 */
package app.measure.home

import app.log.DebugLog
import app.shealth.HealthDataForInsert
import app.shealth.SHealthDataUtil

class SHealthSyncListener : SHealthDataUtil.InsertCallback {
    override fun onResult(code: Int, datas: List<HealthDataForInsert>) {
        if (code != 1) {
            DebugLog.logFitbit("sHealth--sync--fail,status:$code,datas:$datas")
        }
    }
}
