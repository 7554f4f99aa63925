/*
 * Rewrites the two impedance readings on a scale measurement, only for methods 3 and 4, before the
 * bean is passed on. If a finished measurement reports both readings as zero, substitutes are
 * built from the user's stored history or a gender-based base plus jitter; otherwise each reading
 * goes through a history-based estimate. The userId and lastResistance fields carry state between
 * the private helpers and are overwritten by every matching call.
 */
package app.data.resistance;

import app.device.MeasureRecord;
import app.log.DebugLog;
import app.measure.db.MeasuredDataRepository;
import app.text.Units;

import b.e.d.state.MeasuredBeanProcessor;

import com.torravel.foreign.measure.model.MeasuredDataModel;
import com.dravanex.scale.model.BleScaleData;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.ScaleMeasuredBean;

import java.util.Date;

public class ResistanceCalibrator implements MeasuredBeanProcessor {

    private int lastResistance;
    private long userId;

    @Override
    public ScaleMeasuredBean processMeasuredBean(ScaleMeasuredBean scaleMeasuredBean) {
        BleScaleData data = scaleMeasuredBean.getData();
        if (data.getMethod() == 3 || data.getMethod() == 4) {
            lastResistance = 0;
            BleUser bleUser = scaleMeasuredBean.getUser();
            if (bleUser != null) {
                // User ids must be numeric strings; anything else makes parseLong throw
                // NumberFormatException.
                userId = Long.parseLong(bleUser.getUserId());
                DebugLog.logDebug("ScaleResistanceAdjust", "adjustResistance--userId:" + userId);

                if (data.isHasMeasured() && data.getResistance50() == 0 && data.getResistance500() == 0) {
                    data.setResistance50(calcResistance(data, bleUser.getGender(), false));
                    data.setResistance500(calcResistance(data, bleUser.getGender(), true));
                } else {
                    data.setResistance50(adjustFromHistory(data.getMeasureTime(), data.getResistance50(), false));
                    data.setResistance500(adjustFromHistory(data.getMeasureTime(), data.getResistance500(), true));
                }
                // This is the 50-path estimate, including -1 when none was available, or 0 when
                // that path did not run.
                data.setResistanceState(lastResistance);
            }
        }
        return scaleMeasuredBean;
    }

    /**
     * A -1 from estimateResistance means no estimate, so the raw reading is kept; for example, raw
     * 480 with -1 returns 480.
     */
    private int adjustFromHistory(Date timestamp, int resistance, boolean is500) {
        MeasuredDataModel measuredDataModel = new MeasuredDataModel();
        int resistance1 = measuredDataModel.estimateResistance(timestamp, 30, resistance, userId, is500);
        if (!is500) {
            lastResistance = resistance1;
        }
        return resistance1 == -1 ? resistance : resistance1;
    }

    /**
     * Fallback order: a valid body-fat record less than 1,800,000 ms old reuses its stored
     * reading; otherwise the latest valid record's true value plus jitter; otherwise 500 for sex
     * 0, else 400, plus jitter. Example: sex 1, no history, jitter 7 gives 407.
     */
    private int calcResistance(BleScaleData data, int sex, boolean is500) {
        int returnValue = 0;
        boolean needAdjust = false;
        MeasureRecord measuredDataModel = MeasuredDataRepository.INSTANCE.findLatestValidBodyfat(userId);
        // The jitter is drawn once per call, so the 50 and 500 paths get independent values.
        int random = Units.randomInt(-20, 20);
        int returnValueTemp = sex == 0 ? 500 : 400;
        if (measuredDataModel != null) {
            long timeDif = data.getMeasureTime().getTime() - measuredDataModel.getTimeStamp();
            if (timeDif < 1000 * 60 * 30) {
                returnValue = is500 ? measuredDataModel.getResistance500() : measuredDataModel.getResistance();
                DebugLog.logBle("ScaleResistanceAdjust", "使用30分中内的有效值的最近一次的计算电阻值--timeDif:" + timeDif);
            } else {
                measuredDataModel = MeasuredDataRepository.INSTANCE.findLatestValid(userId);
                if (measuredDataModel != null) {
                    returnValue = (is500 ? measuredDataModel.getResistance500TrueValue() : measuredDataModel.getResistanceTrueValue()) + random;
                    needAdjust = true;
                    DebugLog.logBle("ScaleResistanceAdjust", "使用最近一次真实有效的真实电阻值--random:" + random);
                } else {
                    returnValue = returnValueTemp + random;
                }
            }
        } else {
            returnValue = returnValueTemp + random;
        }
        DebugLog.logBle("ScaleResistanceAdjust", "需要调整电阻的特殊型号且此次称返回的电阻值错误,人为调整后返回电阻值为calcResistance:" + returnValue + ";random:" + random);
        // The value computed above is discarded and replaced by the history adjustment of the
        // scale's raw resistance for the same path.
        if (needAdjust) {
            returnValue = adjustFromHistory(data.getMeasureTime(), is500 ? data.getResistance500() : data.getResistance50(), is500);
        }
        return returnValue;
    }
}
