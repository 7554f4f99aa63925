/*
 * Base for classes that write data into Samsung Health. It keeps the data store, a resolver built
 * over that store, the source device and a callback that subclasses report insert results to. The
 * device starts null and is set through setDevice, which SHealthConnector calls once it connects
 * and the permissions are held.
 */
package app.shealth;

import sdk.ble.common.log.Logger;

import com.samsung.android.sdk.healthdata.HealthDataResolver;
import com.samsung.android.sdk.healthdata.HealthDevice;
import com.samsung.android.sdk.healthdata.HealthDataStore;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public abstract class SHealthDataUtil {
    public interface InsertCallback {
        void onResult(int code, List<HealthDataForInsert> list);
    }

    static {
        getTodayStartMillis();
    }

    /**
     * Gets the start of the current day in UTC as epoch millis by zeroing the hour, minute, second
     * and millisecond fields of a calendar set to the UTC zone.
     */
    private static long getTodayStartMillis() {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        Logger.d("SHealthDataUtil", "Today : "
                + calendar.getTimeInMillis());

        // HOUR_OF_DAY is the 24-hour field, so 0 means midnight whether the current time is before
        // or after noon.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTimeInMillis();
    }

    protected final HealthDataResolver resolver;
    protected HealthDevice device;
    protected HealthDataStore connection;
    protected final InsertCallback callback;

    public void setDevice(HealthDevice device) {
        this.device = device;
    }

    public SHealthDataUtil(HealthDataStore connection, InsertCallback callback) {
        this.resolver = new HealthDataResolver(connection, null);
        this.callback = callback;
        this.connection = connection;
    }

}
