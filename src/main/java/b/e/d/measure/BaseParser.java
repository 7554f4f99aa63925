/*
 * Base for scale parsers that keeps the scale, user and listener they work with. It builds reading
 * and result objects for subclasses and forwards measurement state to the listener. Subclasses
 * still implement onNotify from DataCallback. The scale and user can be swapped through the
 * setters, and buildScaleData reads whichever scale is current at call time. mainHandler is bound
 * to the main looper, so work posted to it runs on the UI thread.
 */
package b.e.d.measure;

import android.os.Handler;
import android.os.Looper;

import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleScaleData;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.ScaleMeasuredBean;

import java.util.Date;

public abstract class BaseParser implements DataCallback {
    protected BleScale scale;
    protected BleUser user;
    /**
     * Starts at 1, so a first onStatusChanged(1) is swallowed and never reaches the listener.
     */
    protected int measureState = 1;
    protected MeasureListener listener;
    protected Handler mainHandler = new Handler(Looper.getMainLooper());
    protected int frameCount;
    protected int frameIndex;

    public BaseParser(BleScale scale, BleUser user, MeasureListener listener) {
        this.scale = scale;
        this.user = user;
        this.listener = listener;
    }

    protected ScaleMeasuredBean buildMeasuredBean(BleScaleData data, BleUser user) {
        ScaleMeasuredBean measuredBean = new ScaleMeasuredBean();
        measuredBean.setData(data);
        measuredBean.setUser(user);
        return measuredBean;
    }

    /**
     * Raw and true resistances receive the same values here, and mac and method are read from the
     * current scale, so scale must not be null.
     */
    protected BleScaleData buildScaleData(double weightKg, Date measureTime, int resistance50, int resistance500, boolean hasMeasured) {
        BleScaleData data = new BleScaleData();
        data.setHasMeasured(hasMeasured);
        data.setWeight(weightKg);
        data.setMeasureTime(measureTime);
        data.setResistance50(resistance50);
        data.setResistance500(resistance500);
        data.setTrueResistance50(resistance50);
        data.setTrueResistance500(resistance500);
        data.setMac(scale.getMac());
        data.setMethod(scale.getMethod());
        return data;
    }

    // divides, then shifts the decimal point until the value is at most 250
    protected double scaleDown(int value, double divisor) {
        // Example: value 30000 with divisor 10 gives 3000, then 300, then 30.0. Values already at
        // or below 250, negatives included, come back unshifted.
        double result = value / divisor;
        while (result > 250) {
            result /= 10.0;
        }
        return result;
    }

    protected void onStatusChanged(int newState) {
        // A repeated state is dropped, so the listener hears each change once; the field still
        // updates when no listener is set.
        if (measureState == newState) {
            return;
        }
        measureState = newState;
        if (listener != null) {
            listener.onStatusChanged(newState);
        }
    }

    public void setScale(BleScale scale) {
        this.scale = scale;
    }

    public void setUser(BleUser user) {
        this.user = user;
    }
}
